package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker;

/** Where albums are listed for picking. */
public final class AlbumSource {
    private AlbumSource() {
    }

    public interface AlbumSelectedListener {
        void onAlbumClicked(int position);
    }
}
