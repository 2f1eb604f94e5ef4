/*
 * Lists saved video files in a grid with two spans. onCreate sets the layout and loads the ad
 * banner once, while onResume calls bindViews, which rebinds the views, attaches the back listener
 * and calls loadVideos, so the list is rebuilt every time the screen returns to the front.
 * loadVideos gets the paths from getCreatedVideoPaths, which scans MyApplication.videoDirectory,
 * and hands them to a new CreationsAdapter, or clears the grid and shows a toast when nothing
 * qualifies.
 */
package com.talnedor.videomaker.birthdayvideomaker.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.birthdayvideomaker.birthdaylyricalvideomaker.R;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Ads.MyApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.BaseActivity;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.CreationsAdapter;

public class MyCreationsActivity extends BaseActivity {

    public ImageView backButton;
    public StaggeredGridLayoutManager layoutManager;
    /**
     * One list instance is cleared and refilled by getCreatedVideoPaths, which returns that same
     * instance.
     */
    public ArrayList<String> videoPaths;
    public RecyclerView videoList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_activity_creations);
        loadAdBanner();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilding on every resume means a file deleted on another screen is gone from the grid
        // when this screen returns.
        bindViews();
    }

    // Collects saved .mp4 files larger than 1 KB, newest entries first.
    public ArrayList<String> getCreatedVideoPaths() {
        // Needs a non-null list; loadVideos assigns a fresh one just before calling this.
        this.videoPaths.clear();
        File direct = new File(MyApplication.videoDirectory);
        // A missing folder is created first; listFiles can still return null if the path is not a
        // directory or an I/O error occurs, and the null check below covers that.
        if (!direct.exists()) {
            direct.mkdirs();
        }
        String path = direct.getPath();
        if (!new File(path).exists()) {
            new File(path).mkdirs();
        }
        File directory = new File(path);
        File[] listFiles = directory.listFiles();
        if (listFiles != null) {
            for (int i = 0; i < listFiles.length; i++) {
                if (listFiles[i].isFile()) {
                    // ".mp4" may appear anywhere in the name, and the size test is strict: a file
                    // of exactly 1024 bytes is skipped, while one of 1025 bytes is kept.
                    if (listFiles[i].getName().contains(".mp4") && new File(listFiles[i].getPath()).length() > 1024) {
                        this.videoPaths.add(listFiles[i].getPath());
                    }
                }
            }
        }
        // The result is simply the reverse of the order listFiles returned.
        Collections.reverse(this.videoPaths);
        return this.videoPaths;
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    public final void bindViews() {
        this.backButton = (ImageView) findViewById(R.id.back);
        this.videoList = (RecyclerView) findViewById(R.id.video_list);
        this.backButton.setOnClickListener(this::onBackClicked);
        loadVideos();
    }

    public void loadVideos() {
        this.videoPaths = new ArrayList<>();
        new ArrayList<>();
        this.videoPaths = getCreatedVideoPaths();
        if (this.videoPaths.size() > 0) {
            ArrayList<String> arrayList = this.videoPaths;
            if (arrayList != null && arrayList.size() > 0) {
                CreationsAdapter mAdapter = new CreationsAdapter(this, this.videoPaths);
                // Two spans; a new adapter and layout manager are created on each reload.
                this.layoutManager = new StaggeredGridLayoutManager(2, 1);
                this.videoList.setLayoutManager(this.layoutManager);
                this.videoList.setAdapter(mAdapter);
                return;
            }
            return;
        }
        // The last video deleted elsewhere leaves the grid empty, not showing the old list.
        this.videoList.setAdapter(null);
        // Shown again on every resume while the folder has no qualifying file.
        Toast.makeText(this, "No Any Creation Found.", Toast.LENGTH_SHORT).show();
    }

    public void loadAdBanner() {
        LinearLayout adBanner = findViewById(R.id.adBanner);
        adBanner.removeAllViews();
        ((MyApplication) getApplication()).loadBannerAd(this, adBanner);
    }
}
