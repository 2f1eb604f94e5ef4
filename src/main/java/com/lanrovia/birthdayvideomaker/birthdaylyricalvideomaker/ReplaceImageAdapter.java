/*
 * Shows one numbered cell per slot in the list it is given, loading each filled slot's photo with
 * Glide and an empty-slot image otherwise. The slot to fill is kept in the static
 * SelectImageActivity.currentImageIndex. The constructor sets it and a tap overwrites it, so the
 * activity reads the same index the strip highlights. A tap redraws every cell so the old and new
 * marks both update.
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
import com.talnedor.videomaker.birthdayvideomaker.activity.SelectImageActivity;
import com.talnedor.videomaker.birthdayvideomaker.model.SelectImageModel;

import java.util.ArrayList;

/**
 * The template's photo slots in a strip, numbered, each with its photo once filled; the slot being
 * filled is marked, and a tap makes another slot the one to fill.
 */
public class ReplaceImageAdapter extends RecyclerView.Adapter<ReplaceImageAdapter.SlotHolder> {
    private final Context context;
    private final ArrayList<SelectImageModel> slots;

    public ReplaceImageAdapter(Context context, ArrayList<SelectImageModel> slots, int currentIndex) {
        this.context = context;
        this.slots = slots;
        // This is written into shared static state rather than a field, so the last adapter built
        // decides the starting slot.
        SelectImageActivity.currentImageIndex = currentIndex;
    }

    @Override
    public SlotHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SlotHolder(LayoutInflater.from(context).inflate(R.layout.video_item_slot, parent, false));
    }

    @Override
    public void onBindViewHolder(SlotHolder holder, int position) {
        // An empty path means the slot has no photo yet.
        String path = slots.get(position).getPath();
        holder.number.setText(String.valueOf(position + 1));
        if (path.isEmpty()) {
            // Clearing first stops a Glide load begun for a recycled cell from landing after the
            // empty image is set.
            Glide.with(context).clear(holder.image);
            holder.image.setImageResource(R.drawable.ic_empty_slot);
        } else {
            Glide.with(context).load(path).centerCrop().into(holder.image);
        }
        // The selected state lets the layout draw the mark, and it is recomputed on every bind.
        holder.itemView.setSelected(position == SelectImageActivity.currentImageIndex);
        holder.itemView.setOnClickListener(view -> {
            SelectImageActivity.currentImageIndex = position;
            // Every row is rebound because both the previously marked slot and this one change.
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return slots.size();
    }

    static class SlotHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView number;

        SlotHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.slot_image);
            number = itemView.findViewById(R.id.slot_number);
        }
    }
}
