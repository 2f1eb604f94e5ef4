/*
 * Binds each album to a row showing its folder name and, when it has photos, its first photo
 * loaded through Glide with center-crop. A tap on a row drives three views handed in at
 * construction: the photo grid is told to show that album's index, the title TextView takes the
 * folder name, and the drawer closes from its start edge. The adapter keeps the album list it is
 * given and reads it on every bind.
 */
package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.birthdayvideomaker.birthdaylyricalvideomaker.R;
import com.bumptech.glide.Glide;
import com.talnedor.videomaker.birthdayvideomaker.model.ModelImages;

import java.util.ArrayList;

/**
 * The albums in the drawer, each with its first photo; a tap shows that album in the photo grid,
 * names it and closes the drawer.
 */
public class AlbumListAdapter extends RecyclerView.Adapter<AlbumListAdapter.AlbumHolder> {
    private final Context context;
    private final ArrayList<ModelImages> albums;
    private final ImageGridAdapter grid;
    private final DrawerLayout drawer;
    private final TextView albumName;

    public AlbumListAdapter(Context context, ArrayList<ModelImages> albums, ImageGridAdapter grid, DrawerLayout drawer, TextView albumName) {
        this.context = context;
        this.albums = albums;
        this.grid = grid;
        this.drawer = drawer;
        this.albumName = albumName;
    }

    @Override
    public AlbumHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AlbumHolder(LayoutInflater.from(context).inflate(R.layout.video_item_album_name, parent, false));
    }

    @Override
    public void onBindViewHolder(AlbumHolder holder, int position) {
        ModelImages album = albums.get(position);
        holder.name.setText(album.getStr_folder());
        // Albums with no photos skip the Glide load, so this bind sets no thumbnail.
        if (!album.getAlImagepath().isEmpty()) {
            Glide.with(context).load(album.getAlImagepath().get(0)).centerCrop().into(holder.thumbnail);
        }
        // The listener keeps the position from this bind and passes it to the grid as the album's
        // index.
        holder.itemView.setOnClickListener(view -> {
            grid.showAlbum(position);
            albumName.setText(album.getStr_folder());
            drawer.closeDrawer(GravityCompat.START);
        });
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    static class AlbumHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final ImageView thumbnail;

        AlbumHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.album_video_name);
            thumbnail = itemView.findViewById(R.id.album_thumb_image);
        }
    }
}
