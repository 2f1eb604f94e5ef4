/*
 * Shows the image paths of one album from the shared album list as a grid. A tap starts UCrop on
 * that photo with the aspect ratio of the slot being filled. The slot comes from the static
 * SelectImageActivity.currentImageIndex, so that index must be set before a photo is tapped. The
 * crop result goes to the hosting activity, not to this adapter. Subclasses override onPhotoClick
 * to use the photo differently, as FolderImageGridAdapter does, which passes null slots.
 */
package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.birthdayvideomaker.birthdaylyricalvideomaker.R;
import com.bumptech.glide.Glide;
import com.talnedor.videomaker.birthdayvideomaker.activity.SelectImageActivity;
import com.talnedor.videomaker.birthdayvideomaker.model.ModelImages;
import com.talnedor.videomaker.birthdayvideomaker.model.SelectImageModel;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;

/**
 * The photos of one album in a grid; a tap crops the photo to the size of the slot being filled
 * (SelectImageActivity.currentImageIndex), and the crop result fills that slot.
 */
public class ImageGridAdapter extends RecyclerView.Adapter<ImageGridAdapter.PhotoHolder> {
    protected final Activity activity;
    private final ArrayList<ModelImages> albums;
    /**
     * May be null; only the base onPhotoClick reads it.
     */
    private final ArrayList<SelectImageModel> slots;
    /**
     * Starts at 0, so the first album shows until showAlbum is called.
     */
    private int albumIndex;

    public ImageGridAdapter(Activity activity, ArrayList<ModelImages> albums, ArrayList<SelectImageModel> slots) {
        this.activity = activity;
        this.albums = albums;
        this.slots = slots;
    }

    /** Shows the album at this position of the album list. */
    public void showAlbum(int index) {
        albumIndex = index;
        // The whole grid rebinds because the item count changes with the album.
        notifyDataSetChanged();
    }

    @Override
    public PhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PhotoHolder(LayoutInflater.from(activity).inflate(R.layout.video_item_gallery, parent, false));
    }

    @Override
    public void onBindViewHolder(PhotoHolder holder, int position) {
        String path = albums.get(albumIndex).getAlImagepath().get(position);
        Glide.with(activity).load(path).centerCrop().into(holder.image);
        // The listener is set again on every bind, so a recycled row always captures its current
        // path.
        holder.itemView.setOnClickListener(view -> onPhotoClick(path));
    }

    protected void onPhotoClick(String path) {
        SelectImageModel slot = slots.get(SelectImageActivity.currentImageIndex);
        // The slot index and the current time in the name give each crop a new cache file, for
        // example slot_2_ followed by the millis and .jpg.
        Uri output = Uri.fromFile(new File(activity.getCacheDir(), "slot_" + SelectImageActivity.currentImageIndex + "_" + System.currentTimeMillis() + ".jpg"));
        // The slot's width and height set the crop ratio; UCrop returns its result through the
        // activity's onActivityResult.
        UCrop.of(Uri.fromFile(new File(path)), output).withAspectRatio(slot.getWidth(), slot.getHeight()).start(activity);
    }

    @Override
    public int getItemCount() {
        // An empty album list gives 0 rows, so onBindViewHolder never indexes into it.
        return albums.isEmpty() ? 0 : albums.get(albumIndex).getAlImagepath().size();
    }

    static class PhotoHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        PhotoHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.album_image);
        }
    }
}
