/*
 * Lets the user lay stickers over a picture and save the result as a JPEG. onCreate reads the
 * image path and a slot position from the launching Intent and shows the picture fitted over a
 * blurred, screen-filling copy of itself. It then wires the buttons and fills the sticker grid. A
 * grid tap adds a StickerView over the picture. The currentSticker field tracks which sticker is
 * in its edit state, and any touch on the background clears that state. Done captures the layout,
 * writes it out, records the saved path and a flag in SwapAndEditActivity's static fields, and
 * then leaves. Leaving returns result code 201 with the same position.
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
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.birthdayvideomaker.birthdaylyricalvideomaker.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Ads.MyApplication;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.BitmapSaver;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.BlurUtil;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.StickerView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.StickerAdapter;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import me.grantland.widget.AutofitTextView;

public class ImageEditActivity extends Activity {

    public ImageView backButton;
    public FloatingActionButton addStickersButton;
    public RelativeLayout stickerLayout,saveLayout,textLayout;
    public ImageView backStickerButton,doneButton,backTextButton;

    public ImageView editImageView;
    public String filePath;
    /**
     * The one sticker in its edit state, or null before the first sticker is added.
     * setActiveSticker and the onEdit callback switch the state off on the old sticker before
     * switching it on for the new one.
     */
    public StickerView currentSticker;
    public RecyclerView stickersRecyclerView;
    public StickerAdapter stickerAdapter;
    /**
     * Drawable ids in the order the sticker grid shows them, so a grid position is also an index
     * into this list.
     */
    public ArrayList<Integer> stickerIds;
    /**
     * Stickers in the order they were added, and the order onMoveToFront rearranges. Holds the
     * same views that are added as children of saveLayout.
     */
    public ArrayList<View> stickerViews;

    public FloatingActionButton addTextsButton;
    public AutofitTextView textView;
    public EditText editText;
    public RecyclerView textRecyclerView;

    public ImageLoader imageLoader;

    /**
     * Color strings in #RRGGBB hex form.
     */
    public String[] colors={"#000000", "#515A5A", "#AAB7B8", "#FFFFFF", "#873600", "#DC7633", "#9C640C", "#9A7D0A",
            "#0E6655", "#1D8348", "#52BE80", "#48C9B0", "#1A5276", "#2980B9", "#5DADE2","#5B2C6F", "#A569BD", "#C39BD3",
            "#7B241C", "#C0392B","#E74C3C","#FA8072","#F08080"};

    /**
     * Slot index received from the launching Intent, sent back unchanged in the result so the
     * caller knows which item was edited.
     */
    public int position = 0;

    @Override
    @SuppressLint("RestrictedApi")
    public void onBackPressed() {
        // While the sticker picker is open, Back only closes it and shows the add button again;
        // the screen finishes only when the picker is hidden.
        if(stickerLayout.getVisibility()==View.VISIBLE){
            addStickersButton.setVisibility(View.VISIBLE);
            stickerLayout.setVisibility(View.GONE);
        }else{
            Intent intent = new Intent();
            intent.putExtra("position", position);
            // Result code 201 is what the caller receives whether or not an image was saved;
            // SwapAndEditActivity.imageEdited is what tells the two cases apart.
            setResult(201, intent);
            finish();
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_image);

        // A missing "position" extra defaults to 0. A missing "FilePath" leaves filePath null, so
        // loadBackground shows nothing.
        filePath = getIntent().getStringExtra("FilePath");
        position = getIntent().getIntExtra("position", 0);
        // Uses the library's simple default display options. The loader is used only by the Done
        // handler to reload the image at filePath.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .build();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);

        backButton = (ImageView)findViewById(R.id.ivBack);
        doneButton = (ImageView)findViewById(R.id.ivDone);

        editImageView = findViewById(R.id.imgEditPic);
        saveLayout = findViewById(R.id.rvSavePic);
        // Must come after editImageView is looked up, because loadBackground writes straight into
        // that view.
        loadBackground(filePath);

        addStickersButton= (FloatingActionButton)findViewById(R.id.fabAddStickers);
        addTextsButton= (FloatingActionButton)findViewById(R.id.fabAddTexts);
        stickerLayout = findViewById(R.id.rlStickerView);
        backStickerButton = (ImageView)findViewById(R.id.imgBackSticker);
        stickersRecyclerView = findViewById(R.id.rlStickers);

        // Three columns, scrolling vertically.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(ImageEditActivity.this,3, RecyclerView.VERTICAL,false);
        stickersRecyclerView.setLayoutManager(gridLayoutManager);
        stickerViews = new ArrayList<>();

        textLayout = findViewById(R.id.rlTextView);
        backTextButton = (ImageView)findViewById(R.id.imgBackText);
        textRecyclerView = findViewById(R.id.rvtext);

        textView = findViewById(R.id.afltext);
        editText = (EditText) findViewById(R.id.edtext);

        // Opening the picker hides the add button. backStickerButton and onBackPressed reverse
        // both changes.
        addStickersButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onClick(View v) {
                addStickersButton.setVisibility(View.GONE);
                stickerLayout.setVisibility(View.VISIBLE);
            }
        });


        backStickerButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onClick(View v) {
                addStickersButton.setVisibility(View.VISIBLE);
                stickerLayout.setVisibility(View.GONE);
            }
        });

        // Returns false so the touch still goes on to normal handling; its only effect is to take
        // the current sticker out of its edit state.
        saveLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                deselectCurrent();
                return false;
            }
        });
        // Same deselect-and-pass-on rule for touches that reach the picture itself.
        editImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                deselectCurrent();
                return false;
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Saves the composed layout as a JPEG, then reloads the original image and leaves
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               try{
                   // Clears the edit state first so the selected sticker is captured in its plain
                   // state, not its editing state.
                   deselectCurrent();
                   long time = System.currentTimeMillis();
                   // Output folder on external storage, created on the first save; each file is
                   // named by the current time in milliseconds, for example 1700000000000.jpeg.
                   File file = new File(Environment.getExternalStorageDirectory(), "com.lanrovia.lyricalvideostatus/");
                   if (!file.exists()) {
                       file.mkdirs();
                   }

                   StringBuilder sb = new StringBuilder();
                   sb.append(file.getAbsoluteFile());
                   sb.append("/");
                   sb.append(time);
                   sb.append(".jpeg");

                   File sd = new File(sb.toString());

                   // The drawing cache is a bitmap of saveLayout as it is drawn, so it holds the
                   // picture plus every sticker child.
                   ImageEditActivity.this.saveLayout.setDrawingCacheEnabled(true);
                   ImageEditActivity.this.saveLayout.buildDrawingCache();
                   Bitmap drawingCache = ImageEditActivity.this.saveLayout.getDrawingCache();

                   // Forced to 1080x1920 whatever the layout's size or aspect. A 1080x2160
                   // capture, for example, is squeezed vertically to fit.
                   Bitmap finalBitmap = Bitmap.createScaledBitmap(drawingCache, 1080, 1920, true);
                   // Try-with-resources closes the stream even when compress or flush throws.
                   try (FileOutputStream fos = new FileOutputStream(sd)) {
                       finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                       fos.flush();
                   }

                   // Hands the same path and bitmap to BitmapSaver and stores whatever path it
                   // returns in the static field that SwapAndEditActivity reads.
                   SwapAndEditActivity.editedImagePath = BitmapSaver.saveBitmap(new File(sb.toString()).getAbsolutePath(),finalBitmap);
                   SwapAndEditActivity.imageEdited=true;


                   // Asks the media scanner to index the new file so it appears in gallery apps.
                   sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(sd)));

                   // Loads asynchronously the image at filePath, the one this screen was opened
                   // with, not the JPEG just written. Leaving happens only in onLoadingComplete,
                   // so a failed or cancelled load keeps the screen open.
                   imageLoader.loadImage("file://" + getFilePath(ImageEditActivity.this), new ImageLoadingListener() {
                       @Override
                       public void onLoadingStarted(String s, View view) {}

                       @Override
                       public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                           editImageView.setImageBitmap(bitmap);
                           SwapAndEditActivity.imageEdited=true;
                           // Finishes with result 201 unless the sticker picker is open, in which
                           // case this only closes the picker.
                           ImageEditActivity.this.onBackPressed();
                       }

                       @Override
                       public void onLoadingFailed(String s, View view, FailReason failReason) {}

                       @Override
                       public void onLoadingCancelled(String s, View view) {}
                   });


               }
               catch (Exception e){e.printStackTrace();}
            }
        });

        // The grid adapter is set only here, after all the click listeners above are in place.
        loadStickers();
    }

    public void loadBackground(String path)
    {
        try {
            Bitmap srcBmp;
            // A null result from decoding makes cropCenter catch the failure and return null, so
            // the view is left unchanged.
            srcBmp=decodeRotatedBitmap(path);

            // Cover-fits the photo to the screen size, cropping overflow; this fills the blurred
            // backdrop.
            Bitmap croppedBmp = cropCenter(srcBmp, MyApplication.screenWidth, MyApplication.screenHeight);
            if (croppedBmp != null) {
                // The blurred backdrop gets the uncropped photo drawn on top, fitted inside it. If
                // this returns null, the scaling call below throws and the catch leaves the view
                // unchanged.
                Bitmap dest = blurBackground(srcBmp, croppedBmp, MyApplication.screenWidth, MyApplication.screenHeight, this);
                // Rescaling guarantees the view gets a bitmap of exactly the screen size, whatever
                // size the blur step returns.
                croppedBmp = Bitmap.createScaledBitmap(dest, MyApplication.screenWidth, MyApplication.screenHeight, false);
                editImageView.setImageBitmap(croppedBmp);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Draws the source image, fitted and centered, over a blurred copy of the background
    public Bitmap blurBackground(Bitmap srcBmp, Bitmap destBmp, int destWidth, int destHeight, Activity mAct) {
        try {
            // Blurs destBmp with radius 25; the true argument is passed through to BlurUtil, whose
            // meaning is set there. The photo is then drawn into the bitmap this returns.
            Bitmap b = BlurUtil.blur(destBmp, 25, true, mAct);
            Canvas canvas = new Canvas(b);
            Paint paint = new Paint();

            float srcWidth = srcBmp.getWidth();
            float srcHeight = srcBmp.getHeight();

            // Fit-inside scaling. First try matching the width (scaleX) and centering vertically;
            // if the height then overflows, y goes negative and the height is matched instead.
            float scaleX = destWidth / srcWidth;
            float scaleY = destHeight / srcHeight;
            float x = 0;
            // Example: a 1000x500 source on 1080x1920 gives scaleX 1.08, so it is 540 tall and y =
            // (1920 - 540) / 2 = 690.
            float y = (destHeight - srcHeight * scaleX) / 2;

            // Example: a 500x1000 source gives scaleX 2.16, so it is 2160 tall and y = -120.
            // Switching to scaleY 1.92 makes it 960x1920 at x = (1080 - 960) / 2 = 60.
            if (y < 0) {
                x = (destWidth - srcWidth * scaleY) / 2;
                y = 0;
                scaleX = scaleY;
            }

            Matrix m = new Matrix();
            m.postTranslate(x, y);
            // preScale after postTranslate makes the matrix translate times scale. Each pixel is
            // therefore scaled first and then shifted by (x, y), so x and y stay in destination
            // pixels.
            m.preScale(scaleX, scaleX);
            canvas.drawBitmap(srcBmp, m, paint);

            return b;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public final void addSticker(final int position) {
        // position indexes stickerIds, the same index the grid reports.
        final StickerView sticker = new StickerView(this);
        sticker.setImageResource(stickerIds.get(position));
        sticker.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDelete() {
                // Removes the sticker from both the list and the layout, so it is no longer drawn
                // or saved.
                getStickerViews(ImageEditActivity.this).remove(sticker);
                ImageEditActivity.this.saveLayout.removeView(sticker);
            }

            @Override
            public void onEdit(StickerView stickerView) {
                // Turns off editing on the previous current sticker before the tapped one becomes
                // current.
                getCurrentSticker(ImageEditActivity.this).setInEdit(false);
                ImageEditActivity.this.currentSticker = setCurrentSticker(ImageEditActivity.this, stickerView);
                getCurrentSticker(ImageEditActivity.this).setInEdit(true);
            }

            @Override
            public void onMoveToFront(StickerView stickerView) {
                // Already last means already at the front of the list, so nothing moves.
                int position=getStickerViews(ImageEditActivity.this).indexOf(stickerView);
                if(position==getStickerViews(ImageEditActivity.this).size()-1){
                    return;
                }
                // Moves the sticker to the end of stickerViews. This changes only the list order;
                // the child order in saveLayout is left as is.
                StickerView stickerView2 = (StickerView) getStickerViews(ImageEditActivity.this).remove(position);
                getStickerViews(ImageEditActivity.this).add(getStickerViews(ImageEditActivity.this).size(), stickerView2);
            }
        });
        // -1 is MATCH_PARENT, so each sticker view covers the whole saveLayout area.
        saveLayout.addView(sticker, new RelativeLayout.LayoutParams(-1, -1));
        stickerViews.add(sticker);
        // The new sticker becomes the one in edit state, and the previous one leaves it.
        setActiveSticker(sticker);
        // Closes the picker and shows the add button again, so the user sees the newly placed
        // sticker.
        backStickerButton.performClick();
    }

    public void loadStickers()
    {
        // Builds a fresh list on each call, so the grid order follows exactly the order of the add
        // calls below.
        stickerIds = new ArrayList<>();
        stickerIds.add(R.drawable.sticker_1);
        stickerIds.add(R.drawable.sticker_2);
        stickerIds.add(R.drawable.sticker_3);
        stickerIds.add(R.drawable.sticker_4);
        stickerIds.add(R.drawable.sticker_5);
        stickerIds.add(R.drawable.sticker_6);
        stickerIds.add(R.drawable.sticker_7);
        stickerIds.add(R.drawable.sticker_8);
        stickerIds.add(R.drawable.sticker_9);
        stickerIds.add(R.drawable.sticker_10);
        stickerIds.add(R.drawable.sticker_11);
        stickerIds.add(R.drawable.sticker_12);
        stickerIds.add(R.drawable.sticker_13);
        stickerIds.add(R.drawable.sticker_14);
        stickerIds.add(R.drawable.sticker_15);
        stickerIds.add(R.drawable.sticker_16);
        stickerIds.add(R.drawable.sticker_17);
        stickerIds.add(R.drawable.sticker_18);
        stickerIds.add(R.drawable.sticker_19);
        stickerIds.add(R.drawable.sticker_20);
        stickerIds.add(R.drawable.sticker_21);
        stickerIds.add(R.drawable.sticker_23);
        stickerIds.add(R.drawable.sticker_24);
        stickerIds.add(R.drawable.sticker_25);
        stickerIds.add(R.drawable.sticker_26);
        stickerIds.add(R.drawable.sticker_27);
        stickerIds.add(R.drawable.sticker_28);
        stickerIds.add(R.drawable.sticker_29);
        stickerIds.add(R.drawable.sticker_30);
        stickerIds.add(R.drawable.sticker_31);
        stickerIds.add(R.drawable.sticker_32);
        stickerIds.add(R.drawable.sticker_33);
        stickerIds.add(R.drawable.sticker_34);
        stickerIds.add(R.drawable.sticker_35);
        stickerIds.add(R.drawable.sticker_36);
        stickerIds.add(R.drawable.sticker_37);
        stickerIds.add(R.drawable.sticker_38);
        stickerIds.add(R.drawable.sticker_39);
        stickerIds.add(R.drawable.sticker_40);
        stickerIds.add(R.drawable.sticker_41);
        stickerIds.add(R.drawable.sticker_42);
        stickerIds.add(R.drawable.sticker_43);
        stickerIds.add(R.drawable.sticker_44);
        stickerIds.add(R.drawable.sticker_45);
        stickerIds.add(R.drawable.sticker_46);
        stickerIds.add(R.drawable.sticker_47);
        stickerIds.add(R.drawable.sticker_48);
        stickerIds.add(R.drawable.sticker_49);
        stickerIds.add(R.drawable.sticker_50);
        stickerIds.add(R.drawable.sticker_51);
        stickerIds.add(R.drawable.sticker_52);
        stickerIds.add(R.drawable.sticker_53);
        stickerIds.add(R.drawable.sticker_54);
        stickerIds.add(R.drawable.sticker_55);
        stickerIds.add(R.drawable.sticker_56);
        stickerIds.add(R.drawable.sticker_57);
        stickerIds.add(R.drawable.sticker_58);
        stickerIds.add(R.drawable.sticker_59);
        stickerIds.add(R.drawable.sticker_60);
        stickerIds.add(R.drawable.sticker_61);
        stickerIds.add(R.drawable.sticker_62);
        stickerIds.add(R.drawable.sticker_63);
        stickerIds.add(R.drawable.sticker_64);
        stickerIds.add(R.drawable.sticker_65);
        stickerIds.add(R.drawable.sticker_66);
        stickerIds.add(R.drawable.sticker_67);
        stickerIds.add(R.drawable.sticker_68);
        stickerIds.add(R.drawable.sticker_69);
        stickerIds.add(R.drawable.sticker_70);
        stickerIds.add(R.drawable.sticker_71);
        stickerIds.add(R.drawable.sticker_72);
        stickerIds.add(R.drawable.sticker_73);
        stickerIds.add(R.drawable.sticker_74);
        stickerIds.add(R.drawable.sticker_75);
        stickerIds.add(R.drawable.sticker_76);
        stickerIds.add(R.drawable.sticker_77);
        stickerIds.add(R.drawable.sticker_78);
        stickerIds.add(R.drawable.sticker_79);
        stickerIds.add(R.drawable.sticker_80);
        stickerIds.add(R.drawable.sticker_81);
        stickerIds.add(R.drawable.sticker_82);
        stickerIds.add(R.drawable.sticker_83);
        stickerIds.add(R.drawable.sticker_84);
        stickerIds.add(R.drawable.sticker_85);
        stickerIds.add(R.drawable.sticker_86);
        stickerIds.add(R.drawable.sticker_87);
        stickerIds.add(R.drawable.sticker_88);
        stickerIds.add(R.drawable.sticker_89);
        stickerIds.add(R.drawable.sticker_90);
        stickerIds.add(R.drawable.sticker_91);
        stickerIds.add(R.drawable.sticker_92);
        stickerIds.add(R.drawable.sticker_93);
        stickerIds.add(R.drawable.sticker_94);
        stickerIds.add(R.drawable.sticker_95);
        stickerIds.add(R.drawable.sticker_96);
        stickerIds.add(R.drawable.sticker_97);
        stickerIds.add(R.drawable.sticker_98);
        stickerIds.add(R.drawable.sticker_99);
        stickerIds.add(R.drawable.sticker_100);
        stickerIds.add(R.drawable.sticker_101);
        stickerIds.add(R.drawable.sticker_102);
        stickerIds.add(R.drawable.sticker_103);
        stickerIds.add(R.drawable.sticker_104);
        stickerIds.add(R.drawable.sticker_105);
        stickerIds.add(R.drawable.sticker_106);
        stickerIds.add(R.drawable.sticker_107);
        stickerIds.add(R.drawable.sticker_108);
        stickerIds.add(R.drawable.sticker_109);
        stickerIds.add(R.drawable.sticker_110);
        stickerIds.add(R.drawable.sticker_111);
        stickerIds.add(R.drawable.sticker_112);
        stickerIds.add(R.drawable.sticker_113);
        stickerIds.add(R.drawable.sticker_114);
        stickerIds.add(R.drawable.sticker_115);
        stickerIds.add(R.drawable.sticker_116);
        stickerIds.add(R.drawable.sticker_117);
        stickerIds.add(R.drawable.sticker_118);
        stickerIds.add(R.drawable.sticker_119);
        stickerIds.add(R.drawable.sticker_120);
        stickerIds.add(R.drawable.sticker_121);
        stickerIds.add(R.drawable.sticker_122);
        stickerIds.add(R.drawable.sticker_123);
        stickerIds.add(R.drawable.sticker_124);
        stickerIds.add(R.drawable.sticker_125);
        stickerIds.add(R.drawable.sticker_126);
        stickerIds.add(R.drawable.sticker_127);
        stickerIds.add(R.drawable.sticker_128);
        stickerIds.add(R.drawable.sticker_129);
        stickerIds.add(R.drawable.sticker_130);
        stickerIds.add(R.drawable.sticker_131);
        stickerIds.add(R.drawable.sticker_132);
        stickerIds.add(R.drawable.sticker_133);
        stickerIds.add(R.drawable.sticker_134);
        stickerIds.add(R.drawable.sticker_135);
        stickerIds.add(R.drawable.sticker_136);
        stickerIds.add(R.drawable.sticker_137);
        stickerIds.add(R.drawable.sticker_138);
        stickerIds.add(R.drawable.sticker_139);
        stickerAdapter = new StickerAdapter(stickerIds,ImageEditActivity.this);
        stickersRecyclerView.setAdapter(stickerAdapter);
        // The reported grid position goes straight to addSticker as an index into stickerIds.
        stickerAdapter.setOnItemClickListener(new StickerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                addSticker(position);
            }
        });
    }

    public final void setActiveSticker(StickerView view) {
        // Null before the first sticker, so only an existing current sticker is turned off.
        StickerView stickerView = this.currentSticker;
        if (stickerView != null) {
            stickerView.setInEdit(false);
        }
        this.currentSticker = view;
        // view must not be null, since setInEdit is called on it straight away.
        this.currentSticker.setInEdit(true);
    }

    // Decodes the file and rotates it upright according to its EXIF orientation
    public Bitmap decodeRotatedBitmap(String strPath) {
        try {

            BitmapFactory.Options o = new BitmapFactory.Options();
            // The bounds-only pass allocates no pixels; it just fills o.outWidth and o.outHeight,
            // which the crop rectangle below uses.
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(strPath, o);
            // Full decode with default options, so no subsampling, and its size matches the bounds
            // read above.
            Bitmap bitmap = BitmapFactory.decodeFile(strPath, new BitmapFactory.Options());
            try {
                ExifInterface exif = new ExifInterface(strPath);
                String orientString = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
                // A missing orientation tag counts as normal. A non-numeric tag makes parseInt
                // throw, the inner catch handles it, and the method returns null.
                int orientation = orientString != null ? Integer.parseInt(orientString) :  ExifInterface.ORIENTATION_NORMAL;
                int rotationAngle = 0;
                // Only the three pure rotations are handled. Every other orientation value,
                // mirrored ones included, leaves the angle at 0.
                if (orientation == ExifInterface.ORIENTATION_ROTATE_90) rotationAngle = 90;
                else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) rotationAngle = 180;
                else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) rotationAngle = 270;

                Matrix matrix = new Matrix();
                // Rotates about the bitmap's center. createBitmap then maps the whole rectangle
                // through the matrix, so 90 or 270 degrees swaps width and height, for example
                // 4000x3000 becomes 3000x4000.
                matrix.setRotate(rotationAngle, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);
                // filter true smooths the rotated pixels; with angle 0 the image is returned the
                // same size and unrotated.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, o.outWidth, o.outHeight, matrix, true);
                return bitmap;
            }
            catch (Exception e){e.printStackTrace();}
        }catch (Exception e){e.printStackTrace();}
        // Reached after any failure in decoding, reading the tags or rotating; callers treat null
        // as "no image".
        return null;
    }

    /**
     * Raw-typed accessor, which is why callers cast the removed element back to StickerView.
     */
    public static ArrayList getStickerViews(ImageEditActivity imageEditActivity) {
        return imageEditActivity.stickerViews;
    }

    // Scales the bitmap to cover the target size and centers it, cropping the overflow
    public Bitmap cropCenter(Bitmap srcBmp, int destWidth, int destHeight) {
        try {
            int width = srcBmp.getWidth();
            int height = srcBmp.getHeight();
            // An exact size match returns the source object itself, not a new bitmap.
            if (width == destWidth && height == destHeight) {
                return srcBmp;
            }
            // The larger of the two ratios makes the scaled image cover both sides. Example:
            // 1000x500 into 1080x1920 gives ratios 1.08 and 3.84, so 3.84 is used, giving
            // 3840x1920.
            float ratio = Math.max(((float) destWidth) / ((float) width), ((float) destHeight) / ((float) height));
            float nWidth = ((float) width) * ratio;
            float nHeight = ((float) height) * ratio;
            // Centered target rectangle, which may extend past the edges. For the example it is
            // left -1380, top 0, right 2460, bottom 1920, and the canvas clips the overflow.
            RectF nDim = new RectF((((float) destWidth) - nWidth) / 2.0f, (((float) destHeight) - nHeight) / 2.0f, (((float) destWidth) - nWidth) / 2.0f + nWidth, (((float) destHeight) - nHeight) / 2.0f + nHeight);

            // Uses the source's pixel config so the copy keeps the same format.
            Bitmap croppedBmp = Bitmap.createBitmap(destWidth, destHeight, srcBmp.getConfig());
            Canvas canvas = new Canvas(croppedBmp);
            // A null source rect means the whole bitmap, stretched into nDim.
            canvas.drawBitmap(srcBmp, null, nDim, null);
            return croppedBmp;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Unlike setActiveSticker, this keeps currentSticker set, so a later onEdit can still turn it
     * off.
     */
    public final void deselectCurrent() {
        StickerView stickerView = this.currentSticker;
        if (stickerView != null) {
            stickerView.setInEdit(false);
        }
    }

    /**
     * Static wrapper that calls deselectCurrent on the given activity.
     */
    public static void deselectSticker(ImageEditActivity imageEditActivity) {
        imageEditActivity.deselectCurrent();
    }

    public static StickerView getCurrentSticker(ImageEditActivity imageEditActivity) {
        return imageEditActivity.currentSticker;
    }

    /**
     * Returns its argument so the call can sit on the right-hand side of an assignment, as onEdit
     * does.
     */
    public static StickerView setCurrentSticker(ImageEditActivity imageEditActivity, StickerView stickerView) {
        imageEditActivity.currentSticker = stickerView;
        return stickerView;
    }

    /**
     * Returns the path received in the Intent, which the Done handler loads before leaving.
     */
    public static String getFilePath(ImageEditActivity imageEditActivity) {
        return imageEditActivity.filePath;
    }

    /**
     * Static wrapper that calls addSticker with the same index into stickerIds.
     */
    public static void addStickerAt(ImageEditActivity imageEditActivity, int position) {
        imageEditActivity.addSticker(position);
    }

}
