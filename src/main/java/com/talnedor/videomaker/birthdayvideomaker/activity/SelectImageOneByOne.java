/*
 * Shows the device's MediaStore images in a three-column grid backed by FolderImageGridAdapter,
 * with a drawer list of albums that opens from the menu icon. onCreate binds the views and loads
 * the ad banner, then loadImages groups image paths by folder name and puts an "All" album holding
 * every image first. The album list here is a static field separate from SelectImageActivity's and
 * is rebuilt on each loadImages call.
 */
package com.talnedor.videomaker.birthdayvideomaker.activity;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talnedor.videomaker.birthdayvideomaker.model.ModelImages;
import com.birthdayvideomaker.birthdaylyricalvideomaker.R;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Ads.MyApplication;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.FolderImageGridAdapter;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.AlbumListAdapter;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.AdManager;

import java.util.ArrayList;

public class SelectImageOneByOne extends AppCompatActivity {

    public DrawerLayout drawerLayout;
    public ImageView backButton;
    public LinearLayout contentLayout;
    public RecyclerView imageGrid;
    public RecyclerView albumRecycler;
    public CardView hamburgerIcon;

    public FolderImageGridAdapter gridAdapter;
    public TextView selectedFolderNameView;
    /**
     * Assigned in onCreate after initViews, so it is still null while initViews loads the banner;
     * that call does not use this field.
     */
    public Activity activity;
    /**
     * Static, so it outlives the activity; loadImages clears it before rebuilding.
     */
    public static ArrayList<ModelImages> albums = new ArrayList<>();
    /**
     * Set by the folder search in loadImages and read straight after it to choose between
     * appending to an album and creating one.
     */
    public boolean boolean_folder;
    public AlbumListAdapter albumAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_activity_select_image_one_by_one);

        initViews();
        activity = this;
        backButton.setOnClickListener(this::onBackClicked);

        // Must run after initViews, because it attaches adapters to imageGrid and albumRecycler.
        loadImages();
        hamburgerIcon.setOnClickListener(this::onMenuClicked);
    }

    /**
     * Groups each image row into the album whose folder name matches, found by a linear scan, or
     * starts a new album. Rows come newest first, so rows A/1, B/2, A/3 give A:[1,3] and B:[2],
     * and then [All, A, B] once "All" is inserted at index 0.
     */
    public ArrayList<ModelImages> loadImages() {
        albums.clear();
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {
                MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
                MediaStore.MediaColumns.DATE_TAKEN
        };
        Cursor cursor = getApplicationContext().getContentResolver().query(uri, projection, null, null, MediaStore.MediaColumns.DATE_TAKEN + " DESC");
        int columnIndexData = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
        int columnIndexFolderName = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME);
        int index = 0;

        while (cursor.moveToNext()) {
            String imagePath = cursor.getString(columnIndexData);
            // Look for an existing album with this image's folder name
            for (int i = 0; i < albums.size(); i++) {
                try {
                    // A failed comparison, such as a null stored folder name, is printed and the
                    // scan continues with the next album.
                    if (albums.get(i).getStr_folder().equals(cursor.getString(columnIndexFolderName))) {
                        boolean_folder = true;
                        index = i;
                        break;
                    } else {
                        boolean_folder = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (boolean_folder) {
                // The album's list is copied into a new list, the path appended, and the copy
                // stored back.
                ArrayList<String> images = new ArrayList<>();
                images.addAll(albums.get(index).getAlImagepath());
                images.add(imagePath);
                albums.get(index).setAlImagepath(images);
            } else {
                ArrayList<String> images = new ArrayList<>();
                images.add(imagePath);
                ModelImages obj_model = new ModelImages();
                obj_model.setStr_folder(cursor.getString(columnIndexFolderName));
                obj_model.setAlImagepath(images);
                albums.add(obj_model);
            }
        }
        cursor.close();

        // Runs a separate query with the same ordering, so "All" holds every path newest first.
        ArrayList<String> allImages = getAllImagePaths(this);
        albums.add(0, new ModelImages("All", allImages));

        // Set up grid adapter

        gridAdapter = new FolderImageGridAdapter(this, albums);
        imageGrid.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
        imageGrid.setAdapter(gridAdapter);

        // Set up album adapter
        albumAdapter = new AlbumListAdapter(getApplicationContext(), albums, gridAdapter, drawerLayout, selectedFolderNameView);
        albumRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        albumRecycler.setAdapter(albumAdapter);

        return albums;
    }

    /**
     * Returns every image's DATA path, newest first by DATE_TAKEN; only the DATA column is read.
     */
    public final ArrayList<String> getAllImagePaths(Activity activity) {
        ArrayList<String> imagePaths = new ArrayList<>();
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATE_TAKEN
        };
        Cursor cursor = activity.getContentResolver().query(uri, projection, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
        int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        while (cursor.moveToNext()) {
            imagePaths.add(cursor.getString(columnIndex));
        }
        cursor.close();
        return imagePaths;
    }

    /**
     * The folder-name view id here is "selectedFolderName", which differs in case from the id used
     * by the slot screen's layout.
     */
    public final void initViews() {
        drawerLayout = findViewById(R.id.drawerLayout);
        contentLayout = findViewById(R.id.content);
        hamburgerIcon = findViewById(R.id.ham_burger_icon);
        imageGrid = findViewById(R.id.rv_gallery_images);
        albumRecycler = findViewById(R.id.rv_gallery_album);
        selectedFolderNameView = findViewById(R.id.selectedFolderName);
        backButton = findViewById(R.id.imgBack);

        TextView titleTextView = findViewById(R.id.txtTitle);
        titleTextView.setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.titleFontPath));
        selectedFolderNameView.setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.textFontPath));

        loadAdBanner();
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    private void onMenuClicked(View view) {
        drawerLayout.openDrawer(GravityCompat.START);
    }

    public void loadAdBanner() {
        LinearLayout adBannerLayout = findViewById(R.id.adBanner);
        // Clearing the container first means a repeated call replaces the banner instead of adding
        // a second one.
        adBannerLayout.removeAllViews();
        AdManager.getInstance().loadBanner(SelectImageOneByOne.this, adBannerLayout);
    }
}
