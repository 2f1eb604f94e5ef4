package com.talnedor.videomaker.birthdayvideomaker.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;

import com.birthdayvideomaker.birthdaylyricalvideomaker.TestMediaStore;
import com.birthdayvideomaker.birthdaylyricalvideomaker.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SongSelectPhoneStorageActivityTest {

    private static void addSong(TestMediaStore store, String name, int seconds) throws Exception {
        File song = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "Music/" + name);
        song.getParentFile().mkdirs();
        assertEquals(0, new ProcessBuilder("ffmpeg", "-loglevel", "error", "-y", "-f", "lavfi", "-i", "sine=duration=" + seconds,
                song.getPath()).inheritIO().start().waitFor());
        ContentValues row = new ContentValues();
        row.put("is_music", 1);
        row.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg");
        row.put(MediaStore.Audio.Media.DISPLAY_NAME, name);
        row.put(MediaStore.Audio.Media.DURATION, String.valueOf(seconds * 1000));
        row.put(MediaStore.Audio.Media.DATA, song.getPath());
        store.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row);
    }

    @Test
    public void aThirtySecondWindowOfADeviceMp3IsCutAndReturned() throws Exception {
        TestMediaStore store = TestMediaStore.install();
        addSong(store, "long.mp3", 40);
        addSong(store, "short.mp3", 3);
        SongSelectPhoneStorageActivity activity = Robolectric.buildActivity(SongSelectPhoneStorageActivity.class).setup().get();
        assertEquals("[long.mp3]", activity.songTitles.toString());
        assertEquals("00 : 00 - 00 : 30", activity.rangeText.getText().toString());

        // dragging the end thumb to the end keeps the window 30 s long: 10 to 40 s
        activity.rangeSeekBar.layout(0, 0, 1000, 100);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            activity.rangeSeekBar.onTouchEvent(MotionEvent.obtain(now, now, action, 990, 50, 0));
        }
        assertEquals("00 : 10 - 00 : 40", activity.rangeText.getText().toString());

        TestSupport.layout(activity.songRecycler);
        activity.songRecycler.findViewHolderForAdapterPosition(0).itemView.findViewById(com.birthdayvideomaker.birthdaylyricalvideomaker.R.id.download_icon).performClick();
        TestSupport.await(activity::isFinishing, 20000);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(30.0, Double.parseDouble(VideoEditorActivityTest.ffprobe(new File(VideoEditorActivity.musicPath), "format=duration")), 0.5);
    }
}
