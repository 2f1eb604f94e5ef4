/*
 * Lets the user reorder and edit the picked photos, then renders them into eight numbered JPEG
 * frames and opens the video editor. The photo paths come in through the launching intent. They
 * are shown in a two-column grid where items can be dragged to reorder, and tapping one opens
 * ImageEditActivity and swaps in the edited path when it returns. Pressing next takes the
 * adapter's current order, clears the external images folder and starts ImageSaveTask. For each
 * slot that task decodes, rotates, center-crops and blurs a photo, writes the slot's file, then
 * shows an interstitial before VideoEditActivity.
 */
package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.birthdayvideomaker.birthdaylyricalvideomaker.R;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Ads.MyApplication;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.AdManager;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.AdapterTouchCallback;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.BlurUtil;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.DragStartListener;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.SwapImageAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Acts as its own click, drag-start and item-tap listener, so the adapter and buttons all call
 * back into this one instance.
 */
public class SwapAndEditActivity extends AppCompatActivity implements SwapImageAdapter.ImageClickListener, DragStartListener, View.OnClickListener {
    public SwapImageAdapter imageAdapter;
    public ItemTouchHelper itemTouchHelper;
    public ImageView nextButton;
    /**
     * Read after the edit screen returns; applied only when imageEdited is true and this path is
     * non-empty.
     */
    public static String editedImagePath;
    public static Boolean imageEdited = false;
    /**
     * Working order of photo paths, replaced from the adapter whenever a drag starts and again
     * right before saving.
     */
    public ArrayList<String> imagePaths = new ArrayList<>();
    public ArrayList<Bitmap> bitmaps = new ArrayList<>();
    /**
     * Absolute paths of the frame files written in the current save run, in the order the slots
     * were written.
     */
    public ArrayList<String> savedPaths = new ArrayList<>();
    public RelativeLayout loadingLayout;

    @Override
    public void onItemClick(int position) {
        // The position goes along in the request so the result can say which grid entry to
        // replace.
        Intent intent = new Intent(this, ImageEditActivity.class);
        intent.putExtra("FilePath", imagePaths.get(position));
        intent.putExtra("position", position);
        startActivityForResult(intent, 201);
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        try {
            itemTouchHelper.startDrag(viewHolder);
            // Reads the list again here and also in onClick just before saving, so the saved order
            // follows the last drag.
            imagePaths = imageAdapter.getImagePaths();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Blurs the cropped frame into a backdrop, then draws the whole original over it scaled to
     * fit, so nothing of the photo is cut off. Returns null on any failure, and saveImageFile then
     * falls back to the unblurred photo.
     */
    public Bitmap createBlurredBackground(Bitmap originalBitmap, Bitmap croppedBitmap, int targetWidth, int targetHeight, Activity context) {
        try {
            Bitmap blurredBitmap = BlurUtil.blur(croppedBitmap, 25, true, context);
            Canvas canvas = new Canvas(blurredBitmap);
            Paint paint = new Paint();

            // Fit the original inside the target by width, centered vertically
            float scale = (float) targetWidth / (float) originalBitmap.getWidth();
            float dx = 0;
            // Example: a 1000x500 photo into an 800x800 frame gives scale 0.8, height 400, dy =
            // (800 - 400) / 2 = 200.
            float dy = (targetHeight - originalBitmap.getHeight() * scale) / 2;
            // Example: a 500x1000 photo into 800x800 first gives dy = (800 - 1600) / 2 = -400, so
            // it switches to scale 0.8, width 400, dx = 200.
            if (dy < 0) {
                // Too tall for the target: fit by height and center horizontally instead.
                dx = (targetWidth - originalBitmap.getWidth() * ((float) targetHeight / (float) originalBitmap.getHeight())) / 2;
                scale = (float) targetHeight / (float) originalBitmap.getHeight();
                dy = 0;
            }

            Matrix matrix = new Matrix();
            matrix.postTranslate(dx, dy);
            // preScale puts the scale before the translation, so each pixel is scaled first and
            // then shifted by dx and dy, which are already in target coordinates.
            matrix.preScale(scale, scale);

            canvas.drawBitmap(originalBitmap, matrix, paint);
            return blurredBitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Runs the slot writing off the main thread; as an inner class it reads and replaces the
     * activity's lists directly.
     */
    @SuppressLint("StaticFieldLeak")
    public class ImageSaveTask extends AsyncTask<String, String, String> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(String... strArr) {

            bitmaps.clear();
            bitmaps = new ArrayList<>();
            savedPaths = new ArrayList<>();
            // Fills slots 0 to 7 in every handled case, cycling through the photos when there are
            // fewer than eight. Example: three photos give 0,1,2,0,1,2,0,1, and two photos
            // alternate 0,1.
            if (imagePaths.size() == 1) {
                saveImageFile(0, 0);
                saveImageFile(1, 0);
                saveImageFile(2, 0);
                saveImageFile(3, 0);
                saveImageFile(4, 0);
                saveImageFile(5, 0);
                saveImageFile(6, 0);
            } else if (imagePaths.size() == 2) {
                saveImageFile(0, 0);
                saveImageFile(1, 1);
                saveImageFile(2, 0);
                saveImageFile(3, 1);
                saveImageFile(4, 0);
                saveImageFile(5, 1);
                saveImageFile(6, 0);
                saveImageFile(7, 1);
                return null;
            } else if (imagePaths.size() == 3) {
                saveImageFile(0, 0);
                saveImageFile(1, 1);
                saveImageFile(2, 2);
                saveImageFile(3, 0);
                saveImageFile(4, 1);
                saveImageFile(5, 2);
                saveImageFile(6, 0);
                saveImageFile(7, 1);
                return null;
            } else if (imagePaths.size() == 4) {
                saveImageFile(0, 0);
                saveImageFile(1, 1);
                saveImageFile(2, 2);
                saveImageFile(3, 3);
                saveImageFile(4, 0);
                saveImageFile(5, 1);
                saveImageFile(6, 2);
                saveImageFile(7, 3);
                return null;
            } else if (imagePaths.size() == 5) {
                saveImageFile(0, 0);
                saveImageFile(1, 1);
                saveImageFile(2, 2);
                saveImageFile(3, 3);
                saveImageFile(4, 4);
                saveImageFile(5, 0);
                saveImageFile(6, 1);
                saveImageFile(7, 2);
                return null;
            } else if (imagePaths.size() == 6) {
                saveImageFile(0, 0);
                saveImageFile(1, 1);
                saveImageFile(2, 2);
                saveImageFile(3, 3);
                saveImageFile(4, 4);
                saveImageFile(5, 5);
                saveImageFile(6, 0);
                saveImageFile(7, 1);
                return null;
            } else if (imagePaths.size() == 7) {
                saveImageFile(0, 0);
                saveImageFile(1, 1);
                saveImageFile(2, 2);
                saveImageFile(3, 3);
                saveImageFile(4, 4);
                saveImageFile(5, 5);
                saveImageFile(6, 6);
            } else if (imagePaths.size() == 8) {
                saveImageFile(0, 0);
                saveImageFile(1, 1);
                saveImageFile(2, 2);
                saveImageFile(3, 3);
                saveImageFile(4, 4);
                saveImageFile(5, 5);
                saveImageFile(6, 6);
                saveImageFile(7, 7);
                return null;
            } else {
                return null;
            }
            // One or seven images leave the last slot to be filled from the first image
            saveImageFile(7, 0);
            return null;
        }

        @Override
        public void onPostExecute(String str) {
            super.onPostExecute(str);
            // savedPaths was reassigned in doInBackground, so the navigation depends only on there
            // being photos, not on how many files were written.
            if (imagePaths.size() != 0 && savedPaths != null) {
                // The video editor is started through a callback handed to the ad manager rather
                // than directly.
                AdManager.getInstance().showInterstitial(SwapAndEditActivity.this, this::launchVideoEditor);
            }
        }

        private void launchVideoEditor() {
            startActivity(new Intent(getApplicationContext(), VideoEditActivity.class));
        }
    }

    /**
     * Returns the full-size decoded photo turned upright by its EXIF orientation, or null if
     * decoding or any EXIF step fails.
     */
    public Bitmap decodeRotatedBitmap(String filePath) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);

            // A fresh Options object is used, and the full decode refills outWidth and outHeight,
            // which the createBitmap call below relies on.
            options = new BitmapFactory.Options();
            Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);

            Matrix matrix = new Matrix();
            try {
                ExifInterface exif = new ExifInterface(filePath);
                String orientString = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
                // A missing orientation tag counts as normal. Only 90, 180 and 270 are turned into
                // a rotation; any other value leaves the angle at 0.
                int orientation = (orientString != null ? Integer.parseInt(orientString) : ExifInterface.ORIENTATION_NORMAL);

                int rotationAngle = 0;
                if (orientation == ExifInterface.ORIENTATION_ROTATE_90) rotationAngle = 90;
                if (orientation == ExifInterface.ORIENTATION_ROTATE_180) rotationAngle = 180;
                if (orientation == ExifInterface.ORIENTATION_ROTATE_270) rotationAngle = 270;

                matrix.setRotate(rotationAngle, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);
                // createBitmap applies the rotation and sizes the result to the rotated bounds, so
                // 90 and 270 swap width and height.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, options.outWidth, options.outHeight, matrix, true);
            } catch (Exception e) {
                e.printStackTrace();
                // An EXIF or rotation failure drops the photo entirely instead of keeping the
                // unrotated bitmap.
                return null;
            }
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Writes frame slot index from the photo at position, overwriting index.jpg. The fallbacks
     * are: blurred fit when possible, else the raw rotated photo. If decoding failed, compress
     * throws inside a catch, so no file or path is recorded for that slot.
     */
    public void saveImageFile(int index, int position) {
        try {
            Bitmap bitmap = decodeRotatedBitmap(imagePaths.get(position));
            // A null bitmap makes cropToSize throw internally and return null, which sends control
            // to the last branch.
            Bitmap squareBitmap = cropToSize(bitmap, MyApplication.imageWidth, MyApplication.imageHeight);;
            if (squareBitmap != null) {

                try {
                    Bitmap squareBlurBitmap = createBlurredBackground(bitmap,squareBitmap,MyApplication.imageWidth,MyApplication.imageHeight,this);
                    if (squareBlurBitmap != null) {

                        // Rescales to the exact frame size, because the blur output size is not
                        // fixed here. Filtering is off.
                        Bitmap resizedBitmap = Bitmap.createScaledBitmap(squareBlurBitmap, MyApplication.imageWidth, MyApplication.imageHeight, false);
                        File imageDirectory = new File(MyApplication.imagesDirectory);
                        if (!imageDirectory.exists()) {
                            imageDirectory.mkdirs();
                            imageDirectory.mkdir();
                        }

                        // Slot files are named by index, such as 0.jpg to 7.jpg, so each run
                        // replaces the files from the previous one.
                        File imageFile = new File(imageDirectory, String.format("%d.jpg", index));
                        if (imageFile.exists()) {
                            imageFile.delete();
                        }
                        try (FileOutputStream fileOutputStream = new FileOutputStream(imageFile)) {
                            resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                        }
                        // Recorded only once written, so a slot that failed is not passed on as saved.
                        savedPaths.add(imageFile.getAbsolutePath());
                    }else {

                        // Blur failed, so the uncropped rotated photo is written at its own size
                        // instead.
                        File imageDirectory = new File(MyApplication.imagesDirectory);
                        if (!imageDirectory.exists()) {
                            imageDirectory.mkdirs();
                            imageDirectory.mkdir();
                        }

                        File imageFile = new File(imageDirectory, String.format("%d.jpg", index));
                        if (imageFile.exists()) {
                            imageFile.delete();
                        }
                        try (FileOutputStream fileOutputStream = new FileOutputStream(imageFile)) {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                        }
                        // Recorded only once written, so a slot that failed is not passed on as saved.
                        savedPaths.add(imageFile.getAbsolutePath());
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                // Cropping failed, so the rotated photo is written as is.
                try {

                    File imageDirectory = new File(MyApplication.imagesDirectory);
                    if (!imageDirectory.exists()) {
                        imageDirectory.mkdirs();
                        imageDirectory.mkdir();
                    }

                    File imageFile = new File(imageDirectory, String.format("%d.jpg", index));
                    if (imageFile.exists()) {
                        imageFile.delete();
                    }
                    try (FileOutputStream fileOutputStream = new FileOutputStream(imageFile)) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                    }
                    // Recorded only once written, so a slot that failed is not passed on as saved.
                    savedPaths.add(imageFile.getAbsolutePath());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        if (i == 201) {
            // The position extra is expected back on the result intent; it defaults to 0 when
            // absent.
            int index = intent.getIntExtra("position", 0);
            // Nothing changes unless the static flag is set and a non-empty path is present; the
            // result code itself is not checked.
            if (imageEdited) {
                if (editedImagePath != null && !editedImagePath.equalsIgnoreCase("") && !editedImagePath.isEmpty()) {
                    imagePaths.set(index, editedImagePath);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            imageAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.iv_back) {
            if (v.getId() == R.id.iv_next) {
                // Swaps the next button for the loading view so it cannot be pressed twice;
                // onResume undoes this when the screen is shown again.
                loadingLayout.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.GONE);
                imagePaths = imageAdapter.getImagePaths();
                File file = new File(String.valueOf(getExternalFilesDir("images")));
                if (!file.exists()) {
                    file.mkdirs();
                }
                // Clears the previous run's entries from the app's external images folder before
                // new frames are written.
                deleteFiles(file);
                new ImageSaveTask().execute();
            }
        }else finish();
    }
    /**
     * Deletes only the direct entries of the folder; File.delete fails on a subdirectory that is
     * not empty, so such a folder stays.
     */
    public void deleteFiles(File file) {
        File[] listFiles = file.listFiles();
        for (File delete : listFiles) {
            delete.delete();
        }
    }

    /**
     * Center-crops by scaling until the frame is fully covered and drawing centered, so the
     * overflow on one axis falls outside. Returns the same bitmap if it already matches, or null
     * on failure.
     */
    public Bitmap cropToSize(Bitmap originalBitmap, int targetWidth, int targetHeight) {
        try {
            if (originalBitmap.getWidth() == targetWidth && originalBitmap.getHeight() == targetHeight) {
                // No need to resize or crop, return the original bitmap
                return originalBitmap;
            }

            // Example: 1000x500 into 800x800 gives scale max(0.8, 1.6) = 1.6 and a 1600x800 image.
            float scale = Math.max((float) targetWidth / originalBitmap.getWidth(), (float) targetHeight / originalBitmap.getHeight());
            float newWidth = originalBitmap.getWidth() * scale;
            float newHeight = originalBitmap.getHeight() * scale;

            // Continuing the example: left = (800 - 1600) / 2 = -400 and top = 0, so the middle
            // 800 columns land in the frame.
            float left = (targetWidth - newWidth) / 2;
            float top = (targetHeight - newHeight) / 2;
            RectF targetRect = new RectF(left, top, left + newWidth, top + newHeight);

            Bitmap croppedBitmap = Bitmap.createBitmap(targetWidth, targetHeight, originalBitmap.getConfig());
            Canvas canvas = new Canvas(croppedBitmap);
            canvas.drawBitmap(originalBitmap, null, targetRect, null);

            return croppedBitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Gives every grid cell the same padding on all sides, in pixels.
     */
    public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        public int spacing;

        public SpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Both neighbors add their own padding, so the gap between cells is twice spacing
            // while the outer edges get spacing once.
            outRect.set(spacing, spacing, spacing, spacing);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_swap_and_edit);

// Initialize the views
        ImageView back = (ImageView) findViewById(R.id.iv_back);
        nextButton = findViewById(R.id.iv_next);
        // The picked paths arrive under the "stringarray" extra; their count is also published to
        // MyApplication.imageCount.
        imagePaths = getIntent().getStringArrayListExtra("stringarray");
        MyApplication.imageCount = imagePaths.size();

        loadingLayout = findViewById(R.id.rlLoading);
        RecyclerView recyclerView = findViewById(R.id.rv_image);

// Setup RecyclerView with custom item decoration and grid layout manager
        recyclerView.invalidateItemDecorations();
        // With 8 on every side, neighboring cells end up 16 pixels apart.
        recyclerView.addItemDecoration(new SpacingItemDecoration(8));
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));

// Setup ImageGridAdapter with the list of selected image paths
        imageAdapter = new SwapImageAdapter(this, this, imagePaths, this);
        imageAdapter.setHasStableIds(false);
        recyclerView.setAdapter(imageAdapter);

// Setup ItemTouchHelper for drag and drop functionality
        AdapterTouchCallback callback = new AdapterTouchCallback(imageAdapter);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

// Set onClickListener for back and next buttons
        nextButton.setOnClickListener(this);
        back.setOnClickListener(this);


// Load banner ad
        loadBannerAd();
    }


    @Override
    public void onResume() {
        super.onResume();
        try {
            // Brings back the next button and hides the loading view, for example after returning
            // from the video editor. The catch also covers a call before the views are bound.
            loadingLayout.setVisibility(View.GONE);
            nextButton.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void loadBannerAd() {
        LinearLayout adView = (LinearLayout) findViewById(R.id.adBanner);
        // Clears the banner container first so a repeated load does not stack banners.
        adView.removeAllViews();
        AdManager.getInstance().loadBanner(this, adView);;
    }
}
