/*
 * Numbers and shows the editor's photos. A tap records which photo is being replaced, along with
 * its asset size, in static fields of VideoEditorActivity, then opens ImageActivity for a result
 * under PICK_IMAGE_REQUEST. Those statics are the only handoff, so the editor reads them when the
 * result arrives; this adapter does not handle it. After the editor changes imagePaths, it calls
 * refresh to redraw.
 */
package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.birthdayvideomaker.birthdaylyricalvideomaker.R;
import com.bumptech.glide.Glide;
import com.talnedor.videomaker.birthdayvideomaker.activity.ImageActivity;
import com.talnedor.videomaker.birthdayvideomaker.activity.VideoEditorActivity;

import java.util.ArrayList;

/**
 * The editor's photos in a strip. A tap picks a replacement for that photo: ImageActivity returns
 * it under request 1005, and the editor crops it to the photo's asset size.
 */
public class ImageStripAdapter extends RecyclerView.Adapter<ImageStripAdapter.PhotoHolder> {
    public static final int PICK_IMAGE_REQUEST = 1005;

    private final Activity activity;
    private final ArrayList<String> imagePaths;
    /**
     * Widths and heights are parallel to imagePaths by index and are kept as strings, parsed only
     * when a photo is tapped.
     */
    private final ArrayList<String> assetWidths;
    private final ArrayList<String> assetHeights;

    public ImageStripAdapter(Activity activity, ArrayList<String> imagePaths, ArrayList<String> assetWidths,
                             ArrayList<String> assetHeights, LottieAnimationView lottieView) {
        this.activity = activity;
        this.imagePaths = imagePaths;
        this.assetWidths = assetWidths;
        this.assetHeights = assetHeights;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public PhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PhotoHolder(LayoutInflater.from(activity).inflate(R.layout.video_item_slot, parent, false));
    }

    @Override
    public void onBindViewHolder(PhotoHolder holder, int position) {
        // Labels are 1-based: position 0 shows "1".
        holder.number.setText(String.valueOf(position + 1));
        Glide.with(activity).load(imagePaths.get(position)).centerCrop().into(holder.image);
        holder.itemView.setOnClickListener(view -> {
            // The position is captured at bind; refresh rebinds every row, so it stays current
            // after the list changes.
            VideoEditorActivity.selectedImageIndex = position;
            // A photo beyond the width list keeps whatever ratio the previous tap set.
            // Integer.parseInt throws NumberFormatException on a non-numeric size, and
            // assetHeights must be at least as long as assetWidths.
            if (position < assetWidths.size()) {
                VideoEditorActivity.aspectRatioWidth = Integer.parseInt(assetWidths.get(position));
                VideoEditorActivity.aspectRatioHeight = Integer.parseInt(assetHeights.get(position));
            }
            // The result comes back to the activity's onActivityResult with request code 1005.
            activity.startActivityForResult(new Intent(activity, ImageActivity.class), PICK_IMAGE_REQUEST);
        });
    }

    @Override
    public int getItemCount() {
        return imagePaths.size();
    }

    static class PhotoHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView number;

        PhotoHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.slot_image);
            number = itemView.findViewById(R.id.slot_number);
        }
    }
}
