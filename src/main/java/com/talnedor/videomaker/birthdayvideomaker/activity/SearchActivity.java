/*
 * Searches a remote video list for one term and shows the results in a two-column grid with
 * paging. onCreate binds the views, takes the term from the "tag_search" extra, and
 * setupRecyclerView fetches page 1 through searchVideos only when a network is connected.
 * Scrolling to the end raises page and calls loadMoreVideos, which appends results to the shared
 * videos list, while the loading flag stops overlapping page requests. Pull-to-refresh resets page
 * and the list and searches again. Both loaders insert null entries between groups of videos
 * before handing the list to VideoGridAdapter.
 */
package com.talnedor.videomaker.birthdayvideomaker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.birthdayvideomaker.birthdaylyricalvideomaker.R;

import java.util.ArrayList;

import retrofit2.Callback;
import retrofit2.Call;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.ApiClient;
import retrofit2.Response;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Ads.MyApplication;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.BaseActivity;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.RequestParams;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.VideoGridAdapter;
import com.talnedor.videomaker.birthdayvideomaker.model.VideoItem;
import com.talnedor.videomaker.birthdayvideomaker.network.response.VideoListResponse;

public class SearchActivity extends BaseActivity {

    public TextView searchedTermView;
    public Activity activity;
    public VideoGridAdapter adapter;
    public StaggeredGridLayoutManager layoutManager;
    public SwipeRefreshLayout refreshLayout;
    public LinearLayout noDataLayout;
    public RecyclerView videoList;
    public LottieAnimationView animationView;
    public ImageView backButton;
    public ArrayList<VideoItem> videos = new ArrayList<>();
    public LinearLayout progressLayout;
    /**
     * Used as the search term when the intent carries no extras.
     */
    public String searchTerm = "Latest";
    /**
     * One-based page number sent with each request; the scroll listener raises it before each
     * load-more call.
     */
    public int page = 1;
    /**
     * Set true when the scroll listener starts a page request and set back to false only after a
     * load-more response that succeeds with a body, so no further page is requested until then.
     */
    public boolean loading = false;
    public int visibleItemCount;
    public int totalItemCount;
    public int firstVisibleItem;


    /**
     * A refresh starts again from the first page.
     */
    private void refreshVideos() {
        // The page and the list are reset before the request, so searchVideos fetches page 1
        // again.
        this.page = 1;
        this.videos = new ArrayList<>();
        searchVideos(this.searchTerm);
        // Stops the pull spinner at once while the request is still running; progressLayout is
        // what shows the request in progress.
        this.refreshLayout.setRefreshing(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_activity_search);
        bindViews();
        // Assigned before setupRecyclerView, which uses it for the network check and the adapter
        // context.
        this.activity = this;
        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            this.searchedTermView.setText(intent.getStringExtra("tag_search"));
            // The label shows the term as given, while the request uses the trimmed copy.
            this.searchTerm = intent.getStringExtra("tag_search").trim();
        }
        this.refreshLayout.setOnRefreshListener(() -> refreshVideos());
        this.backButton.setOnClickListener(this::onBackClicked);
        setupRecyclerView();
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    public void searchVideos(String searchTerm) {
        this.progressLayout.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams();
        params.addString("app", "com.birthdayvideomaker.birthdaylyricalvideomaker");
        params.addString("search", searchTerm);
        // Sends whatever page currently holds; loadMoreVideos sends the same field after the
        // scroll listener has raised it.
        params.addNumber("page", this.page);
        try {
            ApiClient.getService().search(params).enqueue(new Callback<VideoListResponse>() {
                @Override
                public void onResponse(Call<VideoListResponse> call, Response<VideoListResponse> response) {
                    try {
                        // A null body throws inside this try, and the no-data layout is shown.
                        VideoListResponse videoResponse = response.body();
                        noDataLayout.setVisibility(View.GONE);
                        progressLayout.setVisibility(View.GONE);
                        videoList.setVisibility(View.VISIBLE);
                        // The previous results are discarded, so this path always shows just the
                        // returned page.
                        videos = new ArrayList<>();
                        int k = 0;
                        while (k < videoResponse.getVideos().size()) {
                            // A null entry is placed after every five videos.
                            if (!(k % 5 != 0 || k == 0)) {
                                videos.add(null);
                            }
                            videos.add(videoResponse.getVideos().get(k));
                            k++;
                        }
                        // A new adapter and layout manager replace any earlier ones, so the grid
                        // starts again from the top.
                        adapter = new VideoGridAdapter(activity, videos);
                        layoutManager = new StaggeredGridLayoutManager(2, 1);
                        videoList.setLayoutManager(layoutManager);
                        videoList.setAdapter(adapter);
                    } catch (Exception ex) {
                        // Any exception while reading the body is routed to onFailure, which hides
                        // the progress view and shows the no-data layout.
                        onFailure(call, ex);
                    }
                }

                @Override
                public void onFailure(Call<VideoListResponse> call, Throwable t) {
                    // Neither page nor loading is changed here.
                    progressLayout.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void bindViews() {
        this.backButton = (ImageView) findViewById(R.id.back);
        this.searchedTermView = (TextView) findViewById(R.id.searched_term);
        this.refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
        this.videoList = (RecyclerView) findViewById(R.id.all_videos);
        this.noDataLayout = (LinearLayout) findViewById(R.id.no_data);
        LottieAnimationView lottieAnimationView = (LottieAnimationView) findViewById(R.id.lottiAnimationNodata);
        this.progressLayout = (LinearLayout) findViewById(R.id.progreee);
        this.animationView = (LottieAnimationView) findViewById(R.id.animationView);
    }

    /**
     * Relies on the adapter created by an earlier successful searchVideos, and uses the page value
     * the scroll listener already raised.
     */
    public final void loadMoreVideos(String searchTerm) {
        RequestParams params = new RequestParams();
        params.addString("app", "com.birthdayvideomaker.birthdaylyricalvideomaker");
        params.addString("search", searchTerm);
        params.addNumber("page", this.page);
        try {
            ApiClient.getService().searchMore(params).enqueue(new Callback<VideoListResponse>() {
                @Override
                public void onResponse(Call<VideoListResponse> call, Response<VideoListResponse> response) {
                    // An unsuccessful response or a null body only shows the toast; loading stays
                    // true, so scrolling requests no further pages.
                    if (response.isSuccessful() && response.body() != null) {
                        VideoListResponse videoResponse = response.body();
                        SearchActivity.this.noDataLayout.setVisibility(View.GONE);
                        SearchActivity.this.progressLayout.setVisibility(View.GONE);
                        SearchActivity.this.videoList.setVisibility(View.VISIBLE);
                        // The index restarts at 0 for each page, so nulls follow every five videos
                        // within a page but none is added at the page boundary: 7 new videos after
                        // 14 entries append v0..v4, null, v5, v6.
                        for (int i = 0; i < videoResponse.getVideos().size(); i++) {
                            if (!(i % 5 != 0 || i == 0)) {
                                SearchActivity.this.videos.add(null);
                            }
                            SearchActivity.this.videos.add(videoResponse.getVideos().get(i));
                        }
                        // The activity's own list is passed back to the adapter before the full
                        // refresh notification.
                        SearchActivity.this.adapter.updateVideos(SearchActivity.this.videos);
                        SearchActivity.this.adapter.notifyDataSetChanged();
                        SearchActivity.this.loading = false;
                        return;
                    }
                    Toast.makeText(SearchActivity.this.activity, "No More videos Found", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(Call<VideoListResponse> call, Throwable ex) {
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void setupRecyclerView() {
        this.layoutManager = new StaggeredGridLayoutManager(2, 1);
        this.videoList.setLayoutManager(this.layoutManager);
        this.videoList.setHasFixedSize(true);
        this.videoList.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // The progress view is hidden right after the request is queued, not when its response
            // arrives.
            private void loadMoreDelayed() {
                loadMoreVideos(searchTerm);
                progressLayout.setVisibility(View.GONE);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The end test uses only the first span's first visible position: with 14 items, 4
                // children and a first visible position of 10, 4 + 10 >= 14 triggers a load.
                visibleItemCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                int[] lastSeenFirstPositions = layoutManager.findFirstVisibleItemPositions(null);
                if (lastSeenFirstPositions != null && lastSeenFirstPositions.length > 0) {
                    firstVisibleItem = lastSeenFirstPositions[0];
                }
                // Requests the next page once the end of the list is reached.
                if (!loading && visibleItemCount + firstVisibleItem >= totalItemCount) {
                    loading = true;
                    page++;
                    progressLayout.setVisibility(View.VISIBLE);
                    // The request runs 100 ms later on the main looper, while loading already
                    // blocks further triggers.
                    new Handler(SearchActivity.this.getMainLooper()).postDelayed(() -> loadMoreDelayed(), 100);
                }
            }
        });
        // Without a connection only the animation is shown, and no request is made until a
        // pull-to-refresh.
        if (MyApplication.isNetworkConnected(this.activity)) {
            this.animationView.setVisibility(View.GONE);
            this.animationView.cancelAnimation();
            searchVideos(this.searchTerm);
        } else {
            this.animationView.setVisibility(View.VISIBLE);
            this.animationView.playAnimation();
        }
    }
}
