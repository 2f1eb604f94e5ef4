package com.talnedor.videomaker.birthdayvideomaker.activity;

import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.AdManager;

/**
 * Runs after the ad: the song screen returns -1 (RESULT_OK) and closes.
 */
public class SongUseCallback implements AdManager.AdCallback {
    public final SongSelectActivity.SongAdapter adapter;

    public SongUseCallback(SongSelectActivity.SongAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onComplete() {
        adapter.getActivity().setResult(-1);
        adapter.getActivity().finish();
    }
}
