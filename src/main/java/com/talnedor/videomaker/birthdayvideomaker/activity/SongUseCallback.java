/*
 * Adapter-scoped callback passed to the interstitial call in useSong; it reaches the outer
 * activity through the adapter's getActivity.
 */
package com.talnedor.videomaker.birthdayvideomaker.activity;

import android.app.Activity;

import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.AdManager;

/**
 * Runs after the ad: the song screen returns RESULT_OK and closes.
 */
public class SongUseCallback implements AdManager.AdCallback {
    public final SongSelectActivity.SongAdapter adapter;

    public SongUseCallback(SongSelectActivity.SongAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onComplete() {
        adapter.getActivity().setResult(Activity.RESULT_OK);
        adapter.getActivity().finish();
    }
}
