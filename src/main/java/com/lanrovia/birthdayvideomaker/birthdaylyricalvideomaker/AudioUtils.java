package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker;

/** Positions in a song as AudioCutter counts them: samples over all channels. */
public final class AudioUtils {
    private AudioUtils() {
    }

    public static int secondsToOffset(double seconds, int sampleRate, int channels) {
        return (int) Math.round(seconds * sampleRate * channels);
    }

    static double offsetToSeconds(int offset, int sampleRate, int channels) {
        return (double) offset / ((double) sampleRate * channels);
    }
}
