/*
 * Robolectric test of SongSelectPhoneStorageActivity using real MP3s that ffmpeg generates and a
 * TestMediaStore registers, so ffmpeg and ffprobe must be on the PATH. addSong creates a sine tone
 * of a given length and adds its audio row, and cut lays out the list and clicks a row's download
 * icon, which serves as the cut button. The test covers which songs are listed, a failed cut on a
 * corrupt file, the 30 s window shown in the range text and moved with the seek bar, and a final
 * cut that ffprobe measures at about 30 s.
 */
package com.talnedor.videomaker.birthdayvideomaker.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import com.birthdayvideomaker.birthdaylyricalvideomaker.R;
import com.birthdayvideomaker.birthdaylyricalvideomaker.TestMediaStore;
import com.birthdayvideomaker.birthdaylyricalvideomaker.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SongSelectPhoneStorageActivityTest {

    private static void addSong(TestMediaStore store, String name, int seconds) throws Exception {
        File song = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "Music/" + name);
        song.getParentFile().mkdirs();
        // ffmpeg's lavfi sine source makes a tone of the given length, -y overwrites an earlier
        // file, and the exit code must be 0.
        assertEquals(0, new ProcessBuilder("ffmpeg", "-loglevel", "error", "-y", "-f", "lavfi", "-i", "sine=duration=" + seconds,
                song.getPath()).inheritIO().start().waitFor());
        ContentValues row = new ContentValues();
        row.put("is_music", 1);
        row.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg");
        row.put(MediaStore.Audio.Media.DISPLAY_NAME, name);
        // The duration is stored in milliseconds as a string, so 40 s is stored as "40000".
        row.put(MediaStore.Audio.Media.DURATION, String.valueOf(seconds * 1000));
        row.put(MediaStore.Audio.Media.DATA, song.getPath());
        store.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row);
    }

    private static void cut(SongSelectPhoneStorageActivity activity, int position) {
        TestSupport.layout(activity.songRecycler);
        activity.songRecycler.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.download_icon).performClick();
    }

    @Test
    public void aThirtySecondWindowOfADeviceMp3IsCutAndReturned() throws Exception {
        // The player reports 40 s for every source, short.mp3 included, whatever the file holds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(40000, 0));
        TestMediaStore store = TestMediaStore.install();
        addSong(store, "long.mp3", 40);
        addSong(store, "short.mp3", 3);
        addSong(store, "broken.mp3", 40);
        // The file is overwritten only after its row is stored, so broken.mp3 is still listed but
        // cannot be cut.
        Files.write(new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "Music/broken.mp3").toPath(), "not a song".getBytes());
        SongSelectPhoneStorageActivity activity = Robolectric.buildActivity(SongSelectPhoneStorageActivity.class).setup().get();
        // short.mp3, 3 s long, is left out, while both 40 s rows are listed in the order they were
        // added.
        assertEquals("[long.mp3, broken.mp3]", activity.songTitles.toString());

        // the cut icon of a song not in the range bar loads it there, so that it is cut with its own range
        cut(activity, 1);
        // playSongpath becomes that row's entry in songUris, and no cut has run yet.
        assertEquals(activity.songUris.get(1), activity.playSongpath);
        // a cut that fails takes the progress away and says so
        cut(activity, 1);
        // The second click cuts the now-loaded corrupt song, which fails; the test polls for up to
        // 20 s until the progress view is gone.
        TestSupport.await(() -> activity.progressLayout.getVisibility() == View.GONE, 20000);
        assertEquals(activity.getString(R.string.something_problem), ShadowToast.getTextOfLatestToast());
        cut(activity, 0);
        // Loading long.mp3 sets the window to 0 to 30 s, shown as minutes and seconds on each
        // side.
        assertEquals("00 : 00 - 00 : 30", activity.rangeText.getText().toString());

        // dragging the end thumb to the end keeps the window 30 s long: 10 to 40 s
        activity.rangeSeekBar.layout(0, 0, 1000, 100);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            activity.rangeSeekBar.onTouchEvent(MotionEvent.obtain(now, now, action, 990, 50, 0));
        }
        assertEquals("00 : 10 - 00 : 40", activity.rangeText.getText().toString());

        cut(activity, 0);
        // The real cut runs asynchronously, so the test waits up to 20 s for the screen to finish.
        TestSupport.await(activity::isFinishing, 20000);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // VideoEditorActivityTest.ffprobe reads the container duration of the file at musicPath,
        // which must be 30 s within 0.5 s.
        assertEquals(30.0, Double.parseDouble(VideoEditorActivityTest.ffprobe(new File(VideoEditorActivity.musicPath), "format=duration")), 0.5);
    }
}
