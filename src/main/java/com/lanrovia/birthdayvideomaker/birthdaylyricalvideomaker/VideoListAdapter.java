/*
 * Shows saved video files as a RecyclerView list of tiles. onBindViewHolder takes one path per
 * position, shows its file name and a frame loaded by Glide, and wires a tap to open, which starts
 * MyCreationViewVideoActivity with that path.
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

import com.birthdayvideomaker.birthdaylyricalvideomaker.R;
import com.bumptech.glide.Glide;
import com.talnedor.videomaker.birthdayvideomaker.activity.MyCreationViewVideoActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * The saved videos as tiles with a frame and the file name; a tap opens the video's own screen.
 */
public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.VideoHolder> {
    protected final Activity activity;
    private final ArrayList<String> videoPaths;

    public VideoListAdapter(Activity activity, ArrayList<String> videoPaths) {
        this.activity = activity;
        this.videoPaths = videoPaths;
    }

    @Override
    public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoHolder(LayoutInflater.from(activity).inflate(R.layout.video_item_creation, parent, false));
    }

    @Override
    public void onBindViewHolder(VideoHolder holder, int position) {
        String path = videoPaths.get(position);
        // Only the last path segment is shown: for example, "/storage/Movies/party.mp4" gives
        // "party.mp4".
        holder.name.setText(new File(path).getName());
        Glide.with(activity).load(path).into(holder.thumbnail);
        // The listener is set again on every bind, so a recycled holder opens the path of its
        // current position rather than the one it was first bound to.
        holder.itemView.setOnClickListener(view -> open(path));
    }

    /**
     * Protected so that a subclass can change what a tap does. The path travels in the
     * "finalVideo" extra, and the opened screen has to read it under that same key.
     */
    protected void open(String path) {
        Intent intent = new Intent(activity, MyCreationViewVideoActivity.class);
        intent.putExtra("finalVideo", path);
        activity.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return videoPaths.size();
    }

    static class VideoHolder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;
        final TextView name;

        VideoHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.imgThumbnail);
            name = itemView.findViewById(R.id.txtVideoName);
        }
    }
}
