/*
 * Shows the user's finished videos from the app's output folder in a two-column staggered grid.
 * The list and the ad banner are rebuilt on every onResume, so videos saved while the screen was
 * away appear on return. An empty result only shows a toast. The back arrow runs the normal back
 * path, and the animated pro badge opens SubscriptionActivity.
 */
package com.talnedor.videomaker.birthdayvideomaker.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.airbnb.lottie.LottieAnimationView;
import com.birthdayvideomaker.birthdaylyricalvideomaker.R;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Ads.MyApplication;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.ActivityHelper;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.AdManager;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.ToastUtil;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.VideoListAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class MyCreationVideoActivity extends AppCompatActivity {

    /**
     * Shared list that loadVideoPaths clears and refills in place and that showVideos passes to
     * the adapter.
     */
    public ArrayList<String> videoPaths = new ArrayList<>();
    public StaggeredGridLayoutManager layoutManager;
    public ImageView backImage;
    public RecyclerView videoList;
    public LottieAnimationView proBadge;
    public Activity activity;

    private void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * Opens the subscription screen on top, leaving this activity in the back stack to return to.
     */
    private void onProClick(View view) {
        Intent i = new Intent(MyCreationVideoActivity.this, SubscriptionActivity.class);
        startActivity(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_activity_album);
        initViews();
        activity = this;
        backImage.setOnClickListener(view -> onBackClick(view));
        proBadge.setOnClickListener(view -> onProClick(view));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        LinearLayout linearLayout = findViewById(R.id.adBanner);
        AdManager.getInstance().loadBanner(this, linearLayout);
        showVideos();
    }

    /**
     * Collects files in the output folder whose names contain .mp4 anywhere and whose size exceeds
     * 1024 bytes, which skips empty or nearly empty outputs. listFiles returns null when the
     * folder is missing or unreadable, and that gives an empty list. The field itself is returned,
     * not a copy.
     */
    public ArrayList<String> loadVideoPaths() {
        videoPaths.clear();
        String dirPath = ActivityHelper.getOutputDir();
        File dir = new File(dirPath);
        File[] filePaths = new File(dir.getAbsolutePath()).listFiles();
        if (filePaths != null) {
            for (int index = 0; index < filePaths.length; index++) {
                if (filePaths[index].isFile()) {
                    filePaths[index].getName();
                    if (filePaths[index].getName().contains(".mp4") && new File(filePaths[index].getPath()).length() > 1024) {
                        videoPaths.add(filePaths[index].getPath());
                    }
                } else if (filePaths[index].isDirectory()) {
                    filePaths[index].getName();
                }
            }
        }
        return videoPaths;
    }

    public final void initViews() {
        backImage = findViewById(R.id.imgBack);
        videoList = findViewById(R.id.video_list);
        proBadge = findViewById(R.id.lottieAppPro);
        TextView albumTitle = findViewById(R.id.txtTitle);
        albumTitle.setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.fontPath));
    }

    /**
     * Collections.reverse flips whatever order listFiles produced, and File.listFiles promises no
     * particular order. A new adapter and layout manager are built on each call, so the grid is
     * replaced rather than updated.
     */
    public void showVideos() {
        videoPaths.clear();
        videoPaths = loadVideoPaths();
        if (videoPaths.size() > 0) {
            Collections.reverse(videoPaths);
            VideoListAdapter myVideoAdapter = new VideoListAdapter(this, videoPaths);
            // Two spans with vertical scrolling, so items fill two columns of uneven height.
            layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            videoList.setLayoutManager(layoutManager);
            videoList.setAdapter(myVideoAdapter);
        } else {
            ToastUtil.makeToast(this, getString(R.string.no_any_creation_found), 1, true).show();
        }
    }
}
