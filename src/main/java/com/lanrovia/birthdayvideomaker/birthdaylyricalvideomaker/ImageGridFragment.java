/*
 * Shows a list of Image entries as a three-column grid and marks those whose isClicked is true.
 * The host owns the list and the selection and learns the position of each tap through
 * DialogHelper.ResultListener. setImages and setListener are meant to be called before the view
 * exists; refreshImages swaps in a new list and redraws after a selection change. The adapter
 * reads the images field at bind time, so a newly assigned list takes effect on the next notify.
 */
package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.birthdayvideomaker.birthdaylyricalvideomaker.R;
import com.bumptech.glide.Glide;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Model.Image;

import java.util.ArrayList;

/** The photos of one folder in a grid, the picked ones marked; a tap is passed on to pick or unpick. */
public class ImageGridFragment extends Fragment {
    /**
     * Starts empty, so the grid has 0 rows if no list is ever set.
     */
    private ArrayList<Image> images = new ArrayList<>();
    private DialogHelper.ResultListener listener;
    private RecyclerView grid;

    public void setImages(ArrayList<Image> images) {
        this.images = images;
    }

    public void setListener(DialogHelper.ResultListener listener) {
        this.listener = listener;
    }

    public void refreshImages(ArrayList<Image> images) {
        this.images = images;
        // Before onCreateView, grid is null and only the field is updated; the first layout then
        // reads the new list.
        if (grid != null) {
            grid.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The grid is built in code, so the fragment has no layout file of its own.
        grid = new RecyclerView(inflater.getContext());
        grid.setLayoutManager(new GridLayoutManager(inflater.getContext(), 3));
        grid.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(inflater.inflate(R.layout.adepter_image, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                Image image = images.get(position);
                Glide.with(holder.itemView).load(image.getPath()).centerCrop().into((ImageView) holder.itemView.findViewById(R.id.imageview));
                holder.itemView.findViewById(R.id.lv_selected).setVisibility(image.isClicked() ? View.VISIBLE : View.GONE);
                // The position is read at click time, so it stays correct if rows have shifted
                // since binding; it can be RecyclerView.NO_POSITION (-1) if the row is being
                // removed.
                holder.itemView.setOnClickListener(view -> listener.onImageClicked(holder.getAdapterPosition()));
            }

            @Override
            public int getItemCount() {
                return images.size();
            }
        });
        return grid;
    }
}
