/*
 * Shows each picked Image as a centre-cropped Glide thumbnail and reports taps on its remove mark
 * by index. The adapter reads the caller's list directly and never removes anything itself, so the
 * listener must change the list and notify the adapter.
 */
package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.birthdayvideomaker.birthdaylyricalvideomaker.R;
import com.bumptech.glide.Glide;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Model.Image;

import java.util.ArrayList;

/** The picked photos in a strip; each one's remove mark takes it out again. */
public class PickedImageAdapter extends RecyclerView.Adapter<PickedImageAdapter.PickedHolder> {
    private final ArrayList<Image> picked;
    private final Context context;
    private final PickedImageListener listener;

    public interface PickedImageListener {
        void onPickedImageRemoved(int position);
    }

    public PickedImageAdapter(ArrayList<Image> picked, Context context, PickedImageListener listener) {
        this.picked = picked;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the Image object's identity, not its index, so an item keeps its id
        // when earlier items are removed.
        return System.identityHashCode(picked.get(position));
    }

    @Override
    public PickedHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        return new PickedHolder(LayoutInflater.from(context).inflate(R.layout.adepter_image_recycle, parent, false));
    }

    @Override
    public void onBindViewHolder(PickedHolder holder, int position) {
        Glide.with(context).load(picked.get(position).getPath()).centerCrop().into(holder.image);
        // The position is read at tap time, not bind time, so after earlier removals it still
        // matches the current item; it can be RecyclerView.NO_POSITION (-1) while the item is
        // leaving.
        holder.remove.setOnClickListener(view -> listener.onPickedImageRemoved(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return picked.size();
    }

    static class PickedHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final View remove;

        PickedHolder(View itemView) {
            super(itemView);
            // Both views are found once per holder and reused on every bind.
            image = itemView.findViewById(R.id.imageview);
            remove = itemView.findViewById(R.id.iv_remove);
        }
    }
}
