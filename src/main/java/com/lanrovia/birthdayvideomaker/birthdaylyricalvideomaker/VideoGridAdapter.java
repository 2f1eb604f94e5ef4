/*
 * Binds a list of VideoItem to a RecyclerView in which each null entry becomes an ad slot and each
 * other entry a tile. getItemViewType picks the type from the entry at that position.
 * onCreateViewHolder builds either a bare FrameLayout holder or an inflated tile holder, and
 * onBindViewHolder either fills the tile or starts an ad load into the slot. The list is shared
 * with the caller by reference and can be swapped through updateVideos.
 */
package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.birthdayvideomaker.birthdaylyricalvideomaker.R;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Ads.MyApplication;
import com.talnedor.videomaker.birthdayvideomaker.model.VideoItem;

import java.util.ArrayList;

/**
 * Videos as tiles with their picture and title. A null entry is an ad slot: it holds a native ad
 * when the ad config asks for Google's, and is hidden otherwise.
 */
public class VideoGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes. getItemViewType returns AD for null entries, so the list order decides
     * where ads appear: for example, [a, null, b] gives a tile, an ad and a tile.
     */
    private static final int VIDEO = 0;
    private static final int AD = 1;
    private final Activity activity;
    private ArrayList<VideoItem> videos;

    public VideoGridAdapter(Activity activity, ArrayList<VideoItem> videos) {
        this.activity = activity;
        this.videos = videos;
    }

    public void updateVideos(ArrayList<VideoItem> videos) {
        this.videos = videos;
    }

    @Override
    public int getItemViewType(int position) {
        return videos.get(position) == null ? AD : VIDEO;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == AD) {
            // The ad slot needs no layout file, because the loaded ad view is added into this
            // FrameLayout later.
            return new RecyclerView.ViewHolder(new FrameLayout(activity)) {
            };
        }
        return new VideoHolder(LayoutInflater.from(activity).inflate(R.layout.video_adapter_theme, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VideoItem video = videos.get(position);
        if (video == null) {
            FrameLayout slot = (FrameLayout) holder.itemView;
            // Hidden first so that an empty slot takes no room in the grid. It becomes visible
            // only in the ad callback, and it stays hidden when the network setting is not
            // "Google", compared ignoring case.
            slot.setVisibility(View.GONE);
            if (MyApplication.nativeAdNetwork.equalsIgnoreCase("Google")) {
                // Every bind of an ad slot builds and starts a fresh AdLoader with the ad unit
                // from the google_native string. The removeAllViews call in the callback drops any
                // ad view that a recycled slot already held.
                new AdLoader.Builder(activity, activity.getString(R.string.google_native)).forNativeAd(ad -> {
                    NativeAdView adView = (NativeAdView) LayoutInflater.from(activity).inflate(R.layout.video_native_ad_grid, slot, false);
                    AdManager.getInstance().populateNativeAd(ad, adView);
                    slot.removeAllViews();
                    slot.addView(adView);
                    slot.setVisibility(View.VISIBLE);
                }).build().loadAd(new AdRequest.Builder().build());
            }
            return;
        }
        VideoHolder tile = (VideoHolder) holder;
        tile.title.setText(video.getTitle());
        Glide.with(activity).load(video.getImage()).into(tile.picture);
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    static class VideoHolder extends RecyclerView.ViewHolder {
        final ImageView picture;
        final TextView title;

        VideoHolder(View itemView) {
            super(itemView);
            picture = itemView.findViewById(R.id.theme_thumb_image);
            title = itemView.findViewById(R.id.theme_video_name);
        }
    }
}
