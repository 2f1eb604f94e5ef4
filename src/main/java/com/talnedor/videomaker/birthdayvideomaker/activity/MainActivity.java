/*
 * Shows a horizontal row of video categories and a two-column staggered grid of one category's
 * videos, loaded from a remote API through ApiClient. onCreate binds views, loads a banner ad,
 * copies the blankimage.jpg asset into the cache folder and calls setupLayout. setupLayout
 * requests categories only when the network is connected, and plays an animation when it is not.
 * The Retrofit callback parses the JSON into CategoryItem and VideoItem objects, stores them in
 * categories and builds both adapters; tapping a category swaps in a new video adapter. Static
 * getters and setters give the anonymous callback access to the activity's fields.
 */
package com.talnedor.videomaker.birthdayvideomaker.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.airbnb.lottie.LottieAnimationView;
import com.birthdayvideomaker.birthdaylyricalvideomaker.R;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Ads.MyApplication;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.ApiClient;
import retrofit2.Response;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.BaseActivity;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.CategoryAdapter;
import com.talnedor.videomaker.birthdayvideomaker.model.CategoryItem;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.VideoGridAdapter;
import com.talnedor.videomaker.birthdayvideomaker.model.VideoItem;

public class MainActivity extends BaseActivity {
    public ImageView btnBack;
    public LinearLayout progressLayout;
    public StaggeredGridLayoutManager gridLayoutManager;
    /**
     * Null until a successful response fills it; the response handler and the category click both
     * index into it.
     */
    public ArrayList<CategoryItem> categories;
    public RecyclerView categoryRecycler = null;
    public RecyclerView videoRecycler = null;
    public LinearLayout noDataLayout = null;
    /**
     * Set only in onCategorySelected, so it stays null while the first category is shown at start.
     */
    public String selectedCategory;
    public VideoGridAdapter videoAdapter;
    public LottieAnimationView animationView;

    public Activity activity;

    /**
     * Copies the asset byte for byte to getCacheDir()/assetName in 1024-byte chunks; a read of -1
     * marks end of stream and closes both streams. An existing cache file of that name is
     * overwritten, since FileOutputStream truncates it. Any exception is swallowed, so a missing
     * asset leaves no file and no visible error.
     */
    public final void copyAssetToCache(String assetName) {
        try {
            InputStream open = getAssets().open(assetName);
            FileOutputStream fileOutputStream = new FileOutputStream(getCacheDir() + "/" + assetName);
            byte[] buffer = new byte[1024];
            while (true) {
                int read = open.read(buffer);
                if (read != -1) {
                    fileOutputStream.write(buffer, 0, read);
                } else {
                    open.close();
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    return;
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * The progress layout is hidden after a response that passes the status check and parses
     * fully, or when the no-data layout is shown instead.
     */
    public final void loadCategories() {
        progressLayout.setVisibility(View.VISIBLE);
        JsonObject generateKey = new JsonObject();
        generateKey.addProperty("app", "com.birthdayvideomaker.birthdaylyricalvideomaker");
        generateKey.addProperty("cat", "Latest");
        ApiClient.getInstance().getApi().fetchCategories(new Callback<JsonObject>() {

            // Called from the category adapter's click listener with the tapped index. Each tap
            // builds a fresh adapter over that category's videos and a new
            // StaggeredGridLayoutManager with two spans and orientation 1 (VERTICAL).
            private void onCategorySelected(int index, ArrayList categories) {
                selectedCategory = ((CategoryItem) categories.get(index)).getName();
                videoAdapter = new VideoGridAdapter(getActivity(MainActivity.this), ((CategoryItem) getCategories(MainActivity.this).get(index)).getVideos());
                gridLayoutManager = new StaggeredGridLayoutManager(2, 1);
                getVideoRecycler(MainActivity.this).setLayoutManager(getGridLayoutManager(MainActivity.this));
                getVideoRecycler(MainActivity.this).setAdapter(getVideoAdapter(MainActivity.this));
            }

            // A failed request shows the no-data layout, not an endless spinner.
            @Override
            public void onFailure(Call<JsonObject> call, Throwable th) {
                progressLayout.setVisibility(View.GONE);
                getNoDataLayout(MainActivity.this).setVisibility(View.VISIBLE);
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Any exception, such as from a null body or a missing JSON key, goes to the
                // catch, which only logs; if it happens before the progress layout is hidden, the
                // spinner stays up.
                try {
                    JSONObject asJSONObject = new JSONObject(((JsonElement) response.body()).toString());
                    // Both are case-insensitive compares, so status must read "1" and message
                    // "Success" in any letter case.
                    if (asJSONObject.getString("status").equalsIgnoreCase("1")
                            && asJSONObject.getString("message").equalsIgnoreCase("Success")
                    ) {

                        // A new list is made on each successful response, so categories from an
                        // earlier call are dropped.
                        categories = new ArrayList<>();
                        JSONArray asJSONArray = asJSONObject.getJSONArray("data");
                        int i = 0;
                        while (true) {
                            if (i >= asJSONArray.length()) {
                                break;
                            }
                            // Each element needs Cat_Id, Category_Name, Icon and a videos array;
                            // getInt and getString throw on a missing key, which abandons the
                            // whole response.
                            JSONObject categoryJson = asJSONArray.getJSONObject(i);
                            CategoryItem cat = new CategoryItem();
                            cat.setId(categoryJson.getInt("Cat_Id"));
                            cat.setName(categoryJson.getString("Category_Name"));
                            cat.setIcon(categoryJson.getString("Icon"));
                            // The first category starts out selected
                            if (i == 0) {
                                cat.setSelected(true);
                            } else {
                                cat.setSelected(false);
                            }
                            ArrayList<VideoItem> videos = new ArrayList<>();
                            JSONArray videosJson = categoryJson.getJSONArray("videos");
                            for (int j = 0; j < videosJson.length(); j++) {
                                JSONObject videoJson = videosJson.getJSONObject(j);
                                VideoItem vid = new VideoItem();
                                vid.setId(videoJson.getInt("Id"));
                                vid.setCatId(videoJson.getInt("Cat_Id"));
                                // Each single quote is doubled; e.g. the title Mom's Day is stored
                                // as Mom''s Day.
                                vid.setTitle(videoJson.getString("Title").replaceAll("'", "''"));
                                vid.setImage(videoJson.getString("Image"));
                                vid.setVideo(videoJson.getString("Video"));
                                vid.setZip(videoJson.getString("Zip"));
                                videos.add(vid);
                            }
                            cat.setVideos(videos);
                            getCategories(MainActivity.this).add(cat);
                            i++;
                        }
                        getNoDataLayout(MainActivity.this).setVisibility(View.GONE);
                        CategoryAdapter categoryAdapter = new CategoryAdapter(getActivity(MainActivity.this), getCategories(MainActivity.this));
                        // One span with orientation 0 (HORIZONTAL) lays the categories out in a
                        // single scrolling row.
                        getCategoryRecycler(MainActivity.this).setLayoutManager(new GridLayoutManager(getActivity(MainActivity.this), 1, 0, false));
                        getCategoryRecycler(MainActivity.this).setAdapter(categoryAdapter);
                        categoryAdapter.setOnCategoryClickListener((index, categories) -> onCategorySelected(index, categories));
                        progressLayout.setVisibility(View.GONE);
                        getVideoRecycler(MainActivity.this).setVisibility(View.VISIBLE);
                        // The first category's videos fill the grid at start. With an empty data
                        // array, get(0) throws here after the progress layout is already hidden,
                        // and the grid stays empty.
                        videoAdapter = new VideoGridAdapter(MainActivity.this, ((CategoryItem) getCategories(MainActivity.this).get(0)).getVideos());
                        gridLayoutManager = new StaggeredGridLayoutManager(2, 1);
                        getVideoRecycler(MainActivity.this).setLayoutManager(getGridLayoutManager(MainActivity.this));
                        getVideoRecycler(MainActivity.this).setAdapter(getVideoAdapter(MainActivity.this));
                        return;
                    }
                    // Reached when the status check fails, replacing the spinner with the no-data
                    // layout.
                    progressLayout.setVisibility(View.GONE);
                    getNoDataLayout(MainActivity.this).setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Looks up the views of video_activity_videos; it must run before setupLayout, which uses
     * videoRecycler and animationView.
     */
    public final void bindViews() {
        this.animationView =  findViewById(R.id.animationView);
        this.progressLayout =  findViewById(R.id.progreee);
        this.noDataLayout =  findViewById(R.id.no_data);
        this.videoRecycler =  findViewById(R.id.all_videos);
        this.categoryRecycler =  findViewById(R.id.all_category);
        LottieAnimationView lottieAnimationView = (LottieAnimationView) findViewById(R.id.lottiAnimationNodata);
        ImageView imageView = (ImageView) findViewById(R.id.btnBack);
        this.btnBack = imageView;
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.this.onBackPressed();
            }
        });
    }

    public void loadBannerAd(){
        LinearLayout adBanner =  findViewById(R.id.adBanner);
        // Clears the container first, so a repeated call doesn't keep the earlier ad view beside
        // the new one.
        adBanner.removeAllViews();
        ((MyApplication)this.getApplication()).loadBannerAd(this,adBanner);
    }

    public final void setupLayout() {
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, 1);
        this.gridLayoutManager = staggeredGridLayoutManager;
        this.videoRecycler.setLayoutManager(staggeredGridLayoutManager);
        // Tells RecyclerView its own size doesn't depend on adapter content, so item changes don't
        // trigger a full re-layout of the list's bounds.
        this.videoRecycler.setHasFixedSize(true);
        // Offline, no request is made and the animation plays in place of the content.
        if (MyApplication.isNetworkConnected(activity)) {
            this.animationView.setVisibility(View.GONE);
            this.animationView.cancelAnimation();
            loadCategories();
            return;
        }
        this.animationView.setVisibility(View.VISIBLE);
        this.animationView.playAnimation();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    @SuppressLint({"WrongConstant"})
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.video_activity_videos);
        this.activity = this;
        bindViews();
        loadBannerAd();
        // Replaces the process's VM policy with one built with no checks enabled.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        // Runs on the main thread before the request starts, and is repeated on every create.
        copyAssetToCache("blankimage.jpg");
        setupLayout();
    }

    /**
     * Static accessors that read or write one field of the given activity; the anonymous Callback
     * in loadCategories reads fields through the getters. Each setter returns the value it stored.
     */
    public static LinearLayout getNoDataLayout(MainActivity mainActivity) {
        return mainActivity.noDataLayout;
    }

    public static LinearLayout getProgressLayout(MainActivity mainActivity) {
        return mainActivity.progressLayout;
    }

    public static String setSelectedCategory(MainActivity mainActivity, String category) {
        mainActivity.selectedCategory = category;
        return category;
    }

    public static RecyclerView getVideoRecycler(MainActivity mainActivity) {
        return mainActivity.videoRecycler;
    }

    public static VideoGridAdapter getVideoAdapter(MainActivity mainActivity) {
        return mainActivity.videoAdapter;
    }

    public static VideoGridAdapter setVideoAdapter(MainActivity mainActivity, VideoGridAdapter videoAdapter) {
        mainActivity.videoAdapter = videoAdapter;
        return videoAdapter;
    }

    public static Activity getActivity(MainActivity mainActivity) {
        return mainActivity.activity;
    }

    public static ArrayList getCategories(MainActivity mainActivity) {
        return mainActivity.categories;
    }

    public static ArrayList setCategories(MainActivity mainActivity, ArrayList arrayList) {
        mainActivity.categories = arrayList;
        return arrayList;
    }

    public static RecyclerView getCategoryRecycler(MainActivity mainActivity) {
        return mainActivity.categoryRecycler;
    }

    public static StaggeredGridLayoutManager getGridLayoutManager(MainActivity mainActivity) {
        return mainActivity.gridLayoutManager;
    }

    public static StaggeredGridLayoutManager setGridLayoutManager(MainActivity mainActivity, StaggeredGridLayoutManager staggeredGridLayoutManager) {
        mainActivity.gridLayoutManager = staggeredGridLayoutManager;
        return staggeredGridLayoutManager;
    }
}
