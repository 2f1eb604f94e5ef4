/*
 * Turns a flat photo list into per-folder albums and shows them in a two-column grid built in
 * code. setImages rebuilds the albums list, which the inline adapter reads on every bind; each
 * cell shows the folder name, its photo count and its first photo through Glide. A tap reports the
 * cell's position to the listener given to setListener, and that position indexes the list
 * returned by getAlbums.
 */
package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.birthdayvideomaker.birthdaylyricalvideomaker.R;
import com.bumptech.glide.Glide;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Model.Album;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Model.Image;

import java.util.ArrayList;
import java.util.List;

/** The photo folders in a grid, each with its first photo and its count; a tap opens the folder. */
public class AlbumListFragment extends Fragment {
    private final List<Album> albums = new ArrayList<>();
    private AlbumSource.AlbumSelectedListener listener;

    public void setListener(AlbumSource.AlbumSelectedListener listener) {
        this.listener = listener;
    }

    /** Groups the photos by folder, in the order the folders first appear. */
    public void setImages(ArrayList<Image> images) {
        // Clearing first makes each call a full rebuild, so a second call does not add the same
        // photos again to old albums.
        albums.clear();
        for (Image image : images) {
            Album album = null;
            // The scan has no break, but names stay unique because a new Album is made only when
            // none matches; for buckets A, B, A the result is A with 2 photos, then B with 1.
            for (Album known : albums) {
                if (known.getName().equals(image.getBucket())) {
                    album = known;
                }
            }
            if (album == null) {
                album = new Album(image.getBucket());
                albums.add(album);
            }
            album.getArrImage().add(image);
        }
    }

    public List<Album> getAlbums() {
        return albums;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new GridLayoutManager(inflater.getContext(), 2));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(inflater.inflate(R.layout.adepter_folder, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                Album album = albums.get(position);
                ((TextView) holder.itemView.findViewById(R.id.tv_foldername)).setText(album.getName());
                ((TextView) holder.itemView.findViewById(R.id.tv_count)).setText(String.valueOf(album.getArrImage().size()));
                // get(0) cannot be empty for albums built by setImages, since each album is
                // created together with its first photo.
                Glide.with(holder.itemView).load(album.getArrImage().get(0).getPath()).centerCrop()
                        .into((ImageView) holder.itemView.findViewById(R.id.imageview));
                // The position is read at tap time, and the listener must already be set or the
                // tap throws NullPointerException.
                holder.itemView.setOnClickListener(view -> listener.onAlbumClicked(holder.getAdapterPosition()));
            }

            @Override
            public int getItemCount() {
                return albums.size();
            }
        });
        return list;
    }
}
