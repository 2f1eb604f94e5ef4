/*
 * Shows the paths it is given as numbered Glide thumbnails and hands taps and long presses to the
 * two listeners. The list is kept as passed, not copied. onItemMove's reordering is therefore seen
 * by whoever holds it, and getImagePaths returns that same list.
 */
package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.birthdayvideomaker.birthdaylyricalvideomaker.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The chosen photos in their order; a tap opens a photo for editing, a long press starts dragging
 * it to another place (AdapterTouchCallback moves it).
 */
public class SwapImageAdapter extends RecyclerView.Adapter<SwapImageAdapter.PhotoHolder> {
    private final Context context;
    private final ImageClickListener clickListener;
    private final ArrayList<String> imagePaths;
    private final DragStartListener dragListener;

    public interface ImageClickListener {
        void onItemClick(int position);
    }

    public SwapImageAdapter(Context context, ImageClickListener clickListener, ArrayList<String> imagePaths, DragStartListener dragListener) {
        this.context = context;
        this.clickListener = clickListener;
        this.imagePaths = imagePaths;
        this.dragListener = dragListener;
    }

    public ArrayList<String> getImagePaths() {
        return imagePaths;
    }

    /** Moves the photo at from to to, keeping the others in order. */
    public void onItemMove(int from, int to) {
        // Removing then inserting shifts the photos in between; moving 0 to 2 in [A, B, C] gives
        // [B, C, A].
        imagePaths.add(to, imagePaths.remove(from));
        // notifyItemMoved animates the single move rather than redrawing the whole list.
        notifyItemMoved(from, to);
    }

    @Override
    public PhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PhotoHolder(LayoutInflater.from(context).inflate(R.layout.adepter_image, parent, false));
    }

    @Override
    public void onBindViewHolder(PhotoHolder holder, int position) {
        // Number labels are 1-based from the bound position.
        holder.number.setText(String.valueOf(position + 1));
        Glide.with(context).load(imagePaths.get(position)).centerCrop().into(holder.image);
        // The position is read at tap time, so it reflects moves made since binding.
        holder.itemView.setOnClickListener(view -> clickListener.onItemClick(holder.getAdapterPosition()));
        holder.itemView.setOnLongClickListener(view -> {
            // Returning true consumes the long press, so no click follows it.
            dragListener.onStartDrag(holder);
            return true;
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
            image = itemView.findViewById(R.id.imageview);
            number = itemView.findViewById(R.id.tv_count);
        }
    }
}
