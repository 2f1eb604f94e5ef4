/*
 * Keeps one shared MediaPlayer and the views that control it. load releases the previous song and
 * prepares the new one. play and pause toggle playback and swap which button is visible. While
 * playing, a Runnable on the main-thread Handler copies the position to the seek bar every 500 ms.
 * The bar and buttons live in the singleton until the next setter calls replace them. Calling load
 * before setSeekBar lets the bar's maximum be set from the song's duration.
 */
package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;

/**
 * Plays one local song with a play button, a pause button (only the one that applies shows) and a
 * seek bar that follows and moves the playback.
 */
public final class AudioPlayer {
    /**
     * Created eagerly, one per process, so every caller shares the same player and views.
     */
    private static final AudioPlayer instance = new AudioPlayer();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private SeekBar seekBar;
    private View playButton;
    private View pauseButton;
    /**
     * Reposts itself only while playing, so the loop ends after a pause or on completion, and play
     * starts it again.
     */
    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            if (player != null && seekBar != null) {
                seekBar.setProgress(player.getCurrentPosition());
                if (player.isPlaying()) {
                    handler.postDelayed(this, 500);
                }
            }
        }
    };

    private AudioPlayer() {
    }

    public static AudioPlayer getInstance() {
        return instance;
    }

    /** Stops any song loaded before and prepares this one. */
    public AudioPlayer load(Context context, Uri song) {
        stop();
        // MediaPlayer.create returns null when the song can't be opened. Every method here checks
        // for null, so a failed load leaves the controls inert.
        player = MediaPlayer.create(context, song);
        if (player != null) {
            // On completion the play button shows again; starting a completed MediaPlayer plays
            // from the beginning.
            player.setOnCompletionListener(done -> showPlay(true));
        }
        return this;
    }

    public AudioPlayer setSeekBar(SeekBar bar) {
        seekBar = bar;
        if (player != null) {
            // The maximum is in milliseconds, the same unit as getCurrentPosition and seekTo, so
            // bar values map straight to positions.
            bar.setMax(player.getDuration());
        }
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int value, boolean fromUser) {
                // Only drags by the user seek. The timer's setProgress calls arrive with fromUser
                // false, so they don't seek playback to where it already is.
                if (fromUser && player != null) {
                    player.seekTo(value);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        return this;
    }

    public AudioPlayer setPlayButton(View button) {
        playButton = button;
        button.setOnClickListener(view -> play());
        return this;
    }

    public AudioPlayer setPauseButton(View button) {
        pauseButton = button;
        button.setOnClickListener(view -> pause());
        return this;
    }

    public void play() {
        if (player != null) {
            player.start();
            showPlay(false);
            handler.post(progress);
        }
    }

    public void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
        showPlay(true);
    }

    /** Ends the song and lets it go. */
    public void stop() {
        // The pending update is removed before the player is released and nulled, so the Runnable
        // finds no player to read.
        handler.removeCallbacks(progress);
        if (player != null) {
            player.release();
            player = null;
        }
        showPlay(true);
    }

    private void showPlay(boolean paused) {
        if (playButton != null) {
            playButton.setVisibility(paused ? View.VISIBLE : View.GONE);
        }
        if (pauseButton != null) {
            pauseButton.setVisibility(paused ? View.GONE : View.VISIBLE);
        }
    }
}
