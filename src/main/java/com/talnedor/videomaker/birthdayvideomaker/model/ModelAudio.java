/*
 * Holds one audio entry, filled field by field through its setters. The getters, spelled with a
 * lowercase "a" after get and set, return the same values unchanged.
 */
package com.talnedor.videomaker.birthdayvideomaker.model;

import android.net.Uri;

/**
 * One audio file on the device: title, artist, where it is and its length in milliseconds.
 */
public class ModelAudio {
    private String audioTitle;
    private String audioArtist;
    private Uri audioUri;
    /**
     * Kept as text, so a caller must parse it before comparing or adding lengths.
     */
    private String audioDuration;

    public String getaudioTitle() {
        return audioTitle;
    }

    public void setaudioTitle(String audioTitle) {
        this.audioTitle = audioTitle;
    }

    public void setaudioArtist(String audioArtist) {
        this.audioArtist = audioArtist;
    }

    public Uri getaudioUri() {
        return audioUri;
    }

    public void setaudioUri(Uri audioUri) {
        this.audioUri = audioUri;
    }

    public String getaudioDuration() {
        return audioDuration;
    }

    public void setaudioDuration(String audioDuration) {
        this.audioDuration = audioDuration;
    }
}
