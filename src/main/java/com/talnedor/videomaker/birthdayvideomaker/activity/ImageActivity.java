/*
 * Lets the user pick one image from device storage and returns its file Uri to the calling
 * activity. On create it asks for storage permission. LoadAlbumsTask then scans MediaStore once on
 * a background thread to build three parallel album lists, and its onPostExecute calls
 * setupAdapters to show them in a two-column grid. Tapping an album runs LoadImagesTask, which
 * queries the paths under that album's folder and swaps the RecyclerViews so the three-column
 * image grid shows; back returns to the albums. Tapping an image ends the activity with RESULT_OK
 * and the image Uri as data, and a static LoadingDialog is shared by the static helpers and the
 * album task.
 */
package com.talnedor.videomaker.birthdayvideomaker.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.birthdayvideomaker.birthdaylyricalvideomaker.R;
import com.bumptech.glide.Glide;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Ads.MyApplication;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.BaseActivity;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.LoadingDialog;

import java.io.File;
import java.util.ArrayList;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class ImageActivity extends BaseActivity {
    /**
     * Static, so each onCreate replaces it; it must exist before LoadAlbumsTask.onPreExecute,
     * since showLoadingDialog calls show on it directly.
     */
    public static LoadingDialog loadingDialog;
    public AlbumAdapter albumAdapter;
    public RecyclerView albumRecycler;
    /**
     * Parallel lists with one entry per album at the same index: the folder key used to query
     * images, the bucket name shown (which may be null), and the first image path seen, used as
     * the thumbnail. Only LoadAlbumsTask fills them.
     */
    public ArrayList<String> albumKeys = new ArrayList<>();
    public ArrayList<String> albumNames = new ArrayList<>();
    public ArrayList<String> albumThumbs = new ArrayList<>();
    public ImageAdapter imageAdapter;
    /**
     * Paths shown in the image grid; each LoadImagesTask replaces the whole list.
     */
    public ArrayList<String> imagePaths = new ArrayList<>();
    public String selectedAlbum;
    /**
     * Index into albumKeys of the last tapped album, read by loadImagesFromAlbum.
     */
    public int selectedAlbumIndex = 0;
    public Context context;
    public DisplayMetrics displayMetrics;
    public RecyclerView imageRecycler;
    public int spacing;
    public Typeface typeface;
    public ImageView backButton;

    /**
     * True while the image grid is visible; onBackPressed uses it to step back to the albums
     * instead of leaving.
     */
    public boolean showingImages = false;

    /**
     * Does nothing if the dialog was never created or is already hidden.
     */
    public static void hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public static void createLoadingDialog(Context context, String message) {
        loadingDialog = new LoadingDialog(context, message);
    }

    public static void showLoadingDialog() {
        loadingDialog.show();
    }

    /**
     * Passes the album's folder key, not its name, so two albums with the same bucket name in
     * different folders load separately.
     */
    public void loadImagesFromAlbum() {
        new LoadImagesTask().execute(albumKeys.get(selectedAlbumIndex));
    }

    /**
     * Only one of the two RecyclerViews is visible at a time, and showingImages records which.
     */
    public void showAlbumList() {
        showingImages = false;
        imageRecycler.setVisibility(View.GONE);
        albumRecycler.setVisibility(View.VISIBLE);
    }

    public void showImageList() {
        showingImages = true;
        albumRecycler.setVisibility(View.GONE);
        imageRecycler.setVisibility(View.VISIBLE);
    }

    // Asks for storage access first; the albums are read once it is granted.
    public void loadAlbums() {
        // A grant that arrives through onRequestPermissionsResult re-enters this method and takes
        // the else branch.
        if (ContextCompat.checkSelfPermission(context, String.valueOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            new LoadAlbumsTask().execute();
        }
    }

    /**
     * Runs from LoadAlbumsTask.onPostExecute on the main thread, after the album lists are filled;
     * the image adapter starts over an empty imagePaths. Closes the dialog opened in the task's
     * onPreExecute.
     */
    public void setupAdapters() {
        showAlbumList();

        albumAdapter = new AlbumAdapter();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this.context, 2);
        albumRecycler.setLayoutManager(gridLayoutManager);
        albumRecycler.setAdapter(albumAdapter);

        imageAdapter = new ImageAdapter();
        GridLayoutManager imageLayoutManager = new GridLayoutManager(this.context, 3);
        imageRecycler.setLayoutManager(imageLayoutManager);
        imageRecycler.setAdapter(imageAdapter);

        hideLoadingDialog();
    }

    @Override
    public void onBackPressed() {
        if (showingImages) {
            showAlbumList();
        } else {
            // Leaves without calling setResult, so the caller receives RESULT_CANCELED.
            super.onBackPressed();
            finish();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.video_activity_image);
        this.context = this;
        this.displayMetrics = getResources().getDisplayMetrics();
        // Must come before loadAlbums at the end of onCreate, because the album task shows this
        // dialog.
        createLoadingDialog(this.context, "Fetching Images Plz Wait");
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so 5 dp becomes pixels; at density 3.0 that is
        // 15.
        this.spacing = (int) TypedValue.applyDimension(1, 5.0f, this.displayMetrics);
        this.spacing = (int) TypedValue.applyDimension(1, 5.0f, this.displayMetrics);
        // Width per column after two spacings for each of three columns; e.g. 1080 px wide with
        // spacing 15 gives (1080 - 90) / 3 = 330.
        int i = (this.displayMetrics.widthPixels - ((this.spacing * 2) * 3)) / 3;
        this.albumRecycler = (RecyclerView) findViewById(R.id.album_recycler);
        this.imageRecycler = (RecyclerView) findViewById(R.id.image_recycler);
        new LinearLayoutManager(this.context).setOrientation(RecyclerView.HORIZONTAL);

        backButton = findViewById(R.id.img_select_back);
        backButton.setOnClickListener(view -> onBackPressed());
        LinearLayout adBanner =  findViewById(R.id.creation_banner);
        ((MyApplication)this.getApplication()).loadBannerAd(this,adBanner);
        loadAlbums();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees Glide's in-memory cache of loaded thumbnails when the picker is destroyed.
        Glide.get(getApplicationContext()).clearMemory();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request code 1 matches the request in loadAlbums. Only a grant reads the albums; a
        // refusal is not asked again.
        if (requestCode == 1 && grantResults.length > 0) {
            boolean granted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (granted) {
                loadAlbums();
            }
        }
    }

    /**
     * Binds the album lists to the two-column grid; the item count follows albumNames, which grows
     * in step with albumKeys and albumThumbs.
     */
    public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder> {
        public class AlbumViewHolder extends RecyclerView.ViewHolder {
            public TextView albumName;
            public ImageView albumThumb;

            public AlbumViewHolder(View view) {
                super(view);
                this.albumName =  view.findViewById(R.id.album_video_name);
                this.albumThumb =  view.findViewById(R.id.album_thumb_image);
            }
        }

        public AlbumAdapter() {
        }

        final ImageActivity getImageActivity() {
            return ImageActivity.this;
        }

        @Override
        public void onBindViewHolder(@NonNull AlbumViewHolder albumViewHolder, final int position) {
            albumViewHolder.albumName.setTypeface(typeface, 0);
            // A null bucket name shows the fallback label "Images".
            if (albumNames.get(position) != null) {
                albumViewHolder.albumName.setText(albumNames.get(position).toString());
            } else {
                albumViewHolder.albumName.setText("Images");
            }
            Glide.with(context).load(albumThumbs.get(position)).into(albumViewHolder.albumThumb);
            albumViewHolder.albumName.setSelected(true);
            albumViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Rebinds the row at the old index and the one at the new index, then loads
                    // that album's images; position is the value captured at bind time.
                    selectedAlbum = albumNames.get(position);
                    notifyItemChanged(selectedAlbumIndex);
                    getImageActivity().selectedAlbumIndex = position;
                    notifyItemChanged(position);
                    loadImagesFromAlbum();
                }
            });
        }

        @NonNull
        @Override
        public AlbumViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            return new AlbumViewHolder(LayoutInflater.from(context).inflate(R.layout.video_item_album_name, viewGroup, false));
        }

        @Override
        public int getItemCount() {
            return albumNames.size();
        }
    }

    /**
     * Binds imagePaths to the three-column grid, each cell loading its file path through Glide.
     */
    public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {
        public boolean isScrolling;

        public class ImageViewHolder extends RecyclerView.ViewHolder {
            public ImageView thumbnail;

            public ImageViewHolder(View view) {
                super(view);
                this.thumbnail =  view.findViewById(R.id.album_image);
                CardView galleryLayout =  view.findViewById(R.id.gallery_rl);
            }
        }

        public ImageAdapter() {
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    isScrolling = false;
                    super.onScrollStateChanged(recyclerView, newState);
                }
            });
            super.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public void onBindViewHolder(@NonNull ImageViewHolder imageViewHolder, final int position) {
            Glide.with(context).load(imagePaths.get(position)).into(imageViewHolder.thumbnail);
            imageViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setData(Uri.fromFile(new File(imagePaths.get(position))));
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }

        @NonNull
        @Override
        public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            return new ImageViewHolder(LayoutInflater.from(context).inflate(R.layout.video_item_gallery, viewGroup, false));
        }

        @Override
        public int getItemCount() {
            return imagePaths.size();
        }
    }

    /**
     * Scans all external images once on a background thread and groups them into albums. The
     * returned string is ignored, and onPostExecute calls setupAdapters whatever it holds.
     */
    public class LoadAlbumsTask extends AsyncTask<String, Integer, String> {
        public LoadAlbumsTask() {
        }

        @Override
        public String doInBackground(String... params) {
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            // "_data" holds the file path and "bucket_display_name" the folder name MediaStore
            // reports for each image.
            String[] projection = {"_data", "_display_name", "bucket_display_name", "bucket_id"};
            Cursor query = context.getContentResolver().query(uri, projection, null, null, null);
            try {
                if (query.moveToFirst()) {
                    do {
                        String displayName = query.getString(query.getColumnIndexOrThrow("_display_name"));
                        String bucketName = query.getString(query.getColumnIndexOrThrow("bucket_display_name"));
                        String imagePath = query.getString(query.getColumnIndexOrThrow("_data"));
                        // Album key: the image's folder path, ending with the bucket name and a slash;
                        // an image whose path doesn't hold its bucket's name is keyed by its folder.
                        int bucketEnd = imagePath.lastIndexOf(bucketName + "/");
                        // E.g. path /storage/emulated/0/DCIM/Camera/a.jpg with bucket Camera:
                        // lastIndexOf finds "Camera/", giving the key
                        // /storage/emulated/0/DCIM/Camera/. A null bucket name concatenates as
                        // "null/"; if that is not found, the parent folder plus a slash is used.
                        String albumKey = bucketEnd < 0 ? new File(imagePath).getParent() + "/" : imagePath.substring(0, bucketEnd) + bucketName + "/";
                        // The first image seen for a key becomes the album thumbnail, and later
                        // images from the same folder add nothing. contains is a linear search, so
                        // the scan grows with images times albums.
                        if (!albumKeys.contains(albumKey)) {
                            albumThumbs.add(imagePath);
                            albumKeys.add(albumKey);
                            albumNames.add(bucketName);
                        }
                    } while (query.moveToNext());
                }
                // Reached only after a full scan. Any exception, including one from a null cursor,
                // jumps to the catch, and onPostExecute still shows whatever albums were collected
                // so far.
                if (query != null) {
                    query.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return "hello";
            }
            return "hello";
        }

        @Override
        public void onPostExecute(String result) {
            setupAdapters();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            ImageActivity.showLoadingDialog();
        }
    }

    /**
     * Loads the image paths of one album, whose key arrives as params[0].
     */
    public class LoadImagesTask extends AsyncTask<String, Integer, String> {
        private final ArrayList<String> foundPaths = new ArrayList<>();

        public LoadImagesTask() {
        }

        @Override
        public String doInBackground(String... params) {
            // Collected apart from the shown list, which onPostExecute replaces on the main thread.
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String[] projection = {"_data", "_display_name"};
            // LIKE "%key%" matches any path containing the folder key, newest first by date_added;
            // e.g. key /sdcard/Pics/ matches both /sdcard/Pics/a.jpg and /sdcard/Pics/old/b.jpg.
            Cursor query = getContentResolver().query(uri, projection, "_data like ? ", new String[]{"%" + params[0] + "%"}, "date_added DESC");
            try {
                if (query.moveToFirst()) {
                    do {
                        foundPaths.add(query.getString(query.getColumnIndexOrThrow("_data")));
                    } while (query.moveToNext());
                }
                if (query != null) {
                    query.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return "hello";
            }
            return "hello";
        }

        @Override
        public void onPostExecute(String result) {
            // Replaces the list on the main thread and notifies the adapter. It then scrolls back
            // to the top so an earlier album's offset isn't kept, and only then shows the grid.
            imagePaths.clear();
            imagePaths.addAll(foundPaths);
            imageAdapter.notifyDataSetChanged();
            imageRecycler.scrollToPosition(0);
            showImageList();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }
    }
}
