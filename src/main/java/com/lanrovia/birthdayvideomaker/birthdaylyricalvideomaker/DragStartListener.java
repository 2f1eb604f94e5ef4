package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker;

import androidx.recyclerview.widget.RecyclerView;

/** Told when a photo is held to be dragged to another place. */
public interface DragStartListener {
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
