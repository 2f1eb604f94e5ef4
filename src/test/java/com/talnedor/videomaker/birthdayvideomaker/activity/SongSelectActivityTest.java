/*
 * Robolectric tests of the song pickers SongSelectActivity and SongSelectSearchActivity, run
 * against the local server. catalogue stores two categories and the server's first theme page
 * under category 1 in DatabaseHelper, as the Javadoc states. The first test covers a refused
 * storage permission, loading a second page by dragging, switching category, then downloading,
 * playing and choosing a song. The second covers the search filter and the refused-permission path
 * of the search screen.
 */
package com.talnedor.videomaker.birthdayvideomaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.birthdayvideomaker.birthdaylyricalvideomaker.R;
import com.birthdayvideomaker.birthdaylyricalvideomaker.TestSupport;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.ActivityHelper;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.ApiClient;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.DatabaseHelper;
import com.talnedor.videomaker.birthdayvideomaker.network.response.Theme;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SongSelectActivityTest {

    /** What VideoMainActivity has stored: the categories and the first page of the first one. */
    @Before
    public void catalogue() throws Exception {
        TestSupport.startServer();
        // Every media source reports a 4000 ms length and no preparation delay, so the player can
        // prepare and start without real audio.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        db.insertCategory(1, "Birthday", "", 0);
        db.insertCategory(2, "Party", "", 0);
        for (Theme t : ApiClient.getInstance().getApiService().getThemes("1", "0").execute().body().data) {
            // All the themes are stored under category 1, with every field the server sends.
            db.insertTheme(t.id, 1, t.themeName, t.thumbnailBig, t.videoFile, t.zipFile, t.soundFile, t.soundSize, t.videoSize,
                    t.userName, t.changeMusic, t.totalImage, t.views, t.created, t.isPremium);
        }
        // The page index is recorded after the page is stored; the drag in the first test then
        // grows the list from 4 to 6 from the server.
        db.updatePageIndex(1);
    }


    /**
     * A touch going down at y 600 and up at y 100 is a 500 px upward swipe, which scrolls the list
     * toward its end.
     */
    static void drag(RecyclerView list) {
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 600, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 100, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    /**
     * Lays the list out so the holder exists, then returns the whole row when id is 0 or the child
     * view with that id otherwise.
     */
    private static View row(RecyclerView list, int position, int id) {
        TestSupport.layout(list);
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        return id == 0 ? item : item.findViewById(id);
    }

    @Test
    public void songsComeFromTheCataloguePageByPageAndOneIsDownloadedPlayedAndUsed() throws Exception {
        SongSelectActivity activity = Robolectric.buildActivity(SongSelectActivity.class).setup().get();
        // a refused storage permission is not asked for again
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // -1 is PackageManager.PERMISSION_DENIED, given for the request the screen made on setup.
        activity.onRequestPermissionsResult(1, asked.requestedPermissions, new int[]{-1});
        // assertSame shows that no new request was made after the refusal.
        assertSame(asked, shadowOf(activity).getLastRequestedPermission());
        // The four stored songs still load after the refusal.
        assertEquals(4, activity.songList.getAdapter().getItemCount());
        TestSupport.layout(activity.songList);
        drag(activity.songList);
        // The second page adds two themes, up to 6 in all with "Stars" last, and the stored
        // videoSize carries over.
        TestSupport.await(() -> activity.themes.size() == 6, 10000);
        assertEquals("Stars", activity.themes.get(5).getThemeName());
        assertEquals("180,320,1", activity.themes.get(0).getVideoSize());

        // Category row 1 is the second stored category, Party; its list from the server holds only
        // Dance_Night.
        row(activity.categoryList, 1, 0).performClick();
        TestSupport.await(() -> activity.themes.size() == 1, 10000);
        assertEquals("Dance_Night", activity.themes.get(0).getThemeName());

        File song = new File(ActivityHelper.getFolderPath(activity, "ae"), "party.mp3");
        // Deleting any earlier copy makes the click below take the download path.
        song.delete();
        row(activity.songList, 0, R.id.download_icon).performClick();
        TestSupport.await(song::exists, 10000);
        // downloadState goes back to 0 when the download has finished, and only then is play
        // tried.
        TestSupport.await(() -> activity.downloadState == 0, 10000);
        row(activity.songList, 0, R.id.play_icon).performClick();
        assertEquals(song.getAbsolutePath(), activity.currentSoundPath);
        assertTrue(activity.mediaPlayer.isPlaying());

        // On a song already on disk the same icon chooses it: it sets the static
        // VideoEditorActivity.musicPath, returns RESULT_OK and finishes.
        row(activity.songList, 0, R.id.download_icon).performClick();
        assertEquals(song.getAbsolutePath(), VideoEditorActivity.musicPath);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void searchFiltersTheStoredSongsByTheTypedText() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        SongSelectSearchActivity activity = Robolectric.buildActivity(SongSelectSearchActivity.class).setup().get();
        assertEquals(4, activity.recyclerSong.getAdapter().getItemCount());
        ((EditText) activity.findViewById(R.id.edtSearchSong)).setText("CA");
        TestSupport.await(() -> activity.recyclerSong.getAdapter().getItemCount() == 2, 10000);
        assertEquals("Cake", activity.themeAdapter.themeModelArrayList.get(0).getThemeName());
        assertEquals("Candles", activity.themeAdapter.themeModelArrayList.get(1).getThemeName());

        // refused, the permission is asked once and the songs load all the same
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        SongSelectSearchActivity refused = Robolectric.buildActivity(SongSelectSearchActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(refused).getLastRequestedPermission();
        // The request is refused once, and the search screen asks no second time yet still lists
        // all four songs.
        refused.onRequestPermissionsResult(1, asked.requestedPermissions, new int[]{-1});
        assertSame(asked, shadowOf(refused).getLastRequestedPermission());
        assertEquals(4, refused.recyclerSong.getAdapter().getItemCount());
    }
}
