/*
 * Cuts part of a song found through the media store. ffmpeg writes a real 10 s tone, a media store
 * row points at it, and the picker's range bar is dragged to keep the first 5 s. Selecting returns
 * RESULT_OK, and VideoEditorActivity.musicPath names the cut file in the cache folder, whose
 * length ffprobe then checks. The test needs ffmpeg on the path.
 */
package com.talnedor.videomaker.birthdayvideomaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import com.birthdayvideomaker.birthdaylyricalvideomaker.TestMediaStore;
import com.birthdayvideomaker.birthdaylyricalvideomaker.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MusicSelectActivityTest {

    @Test
    public void theChosenRangeOfADeviceSongIsCutAndReturned() throws Exception {
        // Every media source reports a 10000 ms duration with no preparation delay, so the player
        // sees the same length as the tone.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        // an AAC song, which the cut copies as it is into a file of its own type
        File song = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "Music/ten.m4a");
        song.getParentFile().mkdirs();
        assertEquals(0, new ProcessBuilder("ffmpeg", "-loglevel", "error", "-y", "-f", "lavfi", "-i", "sine=frequency=440:duration=10",
                song.getPath()).inheritIO().start().waitFor());
        TestMediaStore store = TestMediaStore.install();
        ContentValues row = new ContentValues();
        row.put(MediaStore.Audio.Media.TITLE, "Ten Seconds");
        row.put(MediaStore.Audio.Media.ARTIST, "Tone");
        // The duration is stored as text, 10000 ms, matching the tone's 10 s.
        row.put(MediaStore.Audio.Media.DURATION, "10000");
        row.put(MediaStore.Audio.Media.DATA, song.getPath());
        row.put(MediaStore.Audio.Media.DATE_ADDED, 1);
        store.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row);

        MusicSelectActivity activity = Robolectric.buildActivity(MusicSelectActivity.class).setup().get();
        assertEquals(1, activity.adapter.getItemCount());
        TestSupport.layout(activity.songList);
        activity.songList.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(activity.dialog.isShowing());
        assertEquals("Ten Seconds", activity.musicTitle.getText().toString());

        // drag the end thumb to the middle: 0 to 5 s
        activity.rangeSeekBar.layout(0, 0, 1000, 100);
        long now = SystemClock.uptimeMillis();
        activity.rangeSeekBar.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 975, 50, 0));
        activity.rangeSeekBar.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 500, 50, 0));
        activity.rangeSeekBar.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 500, 50, 0));
        assertEquals(0, activity.startPosition);
        // The end may land within 100 ms of 5000.
        assertEquals(5000, activity.endPosition, 100);

        activity.selectCard.performClick();
        // The cut must finish and the activity close within 20 s.
        TestSupport.await(activity::isFinishing, 20000);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        File cut = new File(VideoEditorActivity.musicPath);
        assertTrue(cut.getPath().startsWith(activity.getCacheDir().getPath()));
        // ffprobe reads the cut file's format duration, which must be 5 s give or take 0.3 s.
        assertEquals(5.0, Double.parseDouble(VideoEditorActivityTest.ffprobe(cut, "format=duration")), 0.3);
    }
}
