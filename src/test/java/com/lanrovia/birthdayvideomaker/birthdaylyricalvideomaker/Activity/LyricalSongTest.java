/*
 * Covers both ways of getting a song for a lyrical video, using the local stub server.
 * LanguageActivity loads the catalogue, and a language row opens AudioActivity with a Language
 * extra. A tapped song downloads into the app's mp3 folder. The create button then publishes the
 * lyric text, line count and song length through static fields before opening ImagePickerActivity.
 * SongDownloadActivity instead fetches a song made for a typed name and stores it in
 * MyApplication.songsDirectory. The stub server counts song plays, so the tests can check that
 * replaying a cached song is not counted twice.
 */
package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.birthdayvideomaker.birthdaylyricalvideomaker.R;
import com.birthdayvideomaker.birthdaylyricalvideomaker.TestSupport;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Ads.MyApplication;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.LyricViewFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import stubserver.StubServer;

/** Choosing the song of a lyrical video: by language from the catalogue, or made for a name. */
@RunWith(RobolectricTestRunner.class)
public class LyricalSongTest {

    @Before
    public void server() throws Exception {
        // Every test here reads from the stub server, so it is started before each one, together
        // with the storage and media permissions the screens ask for.
        TestSupport.startServer();
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_IMAGES);
    }


    @Test
    public void aLanguagesSongIsDownloadedAndItsLyricsGoToThePhotoPicker() throws Exception {
        LanguageActivity languages = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        // The catalogue arrives asynchronously; exactly three models means the stub's language
        // list has loaded.
        TestSupport.await(() -> languages.models.size() == 3, 10000);
        RecyclerView list = languages.findViewById(R.id.recycleview);
        TestSupport.layout(list);
        // The first row reacts to a click on its iv_back child, not on the row itself.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_back).performClick();
        TestSupport.await(() -> true, 100);
        Intent next = shadowOf(languages).getNextStartedActivity();
        assertEquals(AudioActivity.class.getName(), next.getComponent().getClassName());
        // Row 0 sends Language 1, so the extra is not the adapter position; the default of 0 would
        // also reveal a missing extra.
        assertEquals(1, next.getIntExtra("Language", 0));

        AudioActivity audio = Robolectric.buildActivity(AudioActivity.class, next).setup().get();
        TestSupport.await(() -> audio.songs != null, 10000);
        assertEquals(2, audio.songs.size());
        RecyclerView songs = audio.findViewById(R.id.category_Recycleview);
        TestSupport.layout(songs);
        // The play count is taken before the tap, so the later checks compare against this
        // baseline rather than a fixed number.
        int counted = StubServer.timesCounted("song:101");
        songs.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The create button shows only after the download completes; the file must then exceed
        // 10000 bytes, so an empty or cut-off download fails.
        TestSupport.await(() -> audio.createButton.getVisibility() == View.VISIBLE, 20000);
        assertTrue(new File(MyApplication.appFolderPath + "/mp3/101.mp3").length() > 10000);
        // The play count reaches the server separately from the download, so it is awaited on its
        // own.
        TestSupport.await(() -> StubServer.timesCounted("song:101") == counted + 1, 10000);
        // A replay of the cached song is not counted again.
        songs.findViewHolderForAdapterPosition(0).itemView.performClick();
        // A real sleep gives any stray count request time to reach the server before the count is
        // compared.
        Thread.sleep(500);
        TestSupport.await(() -> true, 100);
        assertEquals(counted + 1, StubServer.timesCounted("song:101"));
        audio.createButton.performClick();
        TestSupport.await(() -> true, 100);
        assertEquals(ImagePickerActivity.class.getName(), shadowOf(audio).getNextStartedActivity().getComponent().getClassName());
        // The create step leaves 8 lyric lines, a 30-second song length and lyric text starting
        // with the first line in the statics the video screens read.
        assertEquals(8, MyApplication.lyricLineCount);
        assertEquals(30, MyApplication.soundSize);
        assertTrue(LyricViewFactory.lyricText.startsWith("Happy birthday to you\n"));
    }

    @Test
    public void aNameGetsItsOwnSongCutToThirtySeconds() throws Exception {
        SongDownloadActivity activity = Robolectric.buildActivity(SongDownloadActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.editText)).setText("Asha Rani ");
        // The name has an inner space and a trailing space. The local file "asha rani.mp3" shows
        // the name is trimmed and lowercased. The server file "asharani.mp3" shows the spaces are
        // dropped in the request.
        activity.findViewById(R.id.llDownload).performClick();
        TestSupport.await(() -> shadowOf(activity).peekNextStartedActivity() != null, 30000);
        assertEquals(ImagePickerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The server made its song for the whole name, not for its first word.
        assertArrayEquals(Files.readAllBytes(Paths.get("target/stub-media/lyrical/names/asharani.mp3")),
                Files.readAllBytes(Paths.get(MyApplication.songsDirectory, "asha rani.mp3")));
        // The title is the trimmed, lowercased name followed by " Birthday Song".
        assertEquals("asha rani Birthday Song", MyApplication.songTitle);
        // audioPath must point at the downloaded, non-empty file that the video screens will play.
        assertTrue(new File(MyApplication.audioPath).length() > 0);
    }

    @Test
    public void theNameRowOpensTheNameSongScreenWhichRefusesNoNameAndReusesAKnownOne() throws Exception {
        LanguageActivity languages = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        languages.findViewById(R.id.llBirthdaySongWithName).performClick();
        TestSupport.await(() -> true, 100);
        assertEquals(SongDownloadActivity.class.getName(), shadowOf(languages).getNextStartedActivity().getComponent().getClassName());

        SongDownloadActivity activity = Robolectric.buildActivity(SongDownloadActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.editText)).setText("  ");
        // A name of only spaces counts as no name: a toast asks for one and no screen starts.
        activity.findViewById(R.id.llDownload).performClick();
        TestSupport.await(() -> true, 100);
        assertEquals("Please Type First Name !", ((android.widget.TextView) org.robolectric.shadows.ShadowToast.getLatestToast().getView()).getText().toString());
        assertEquals(null, shadowOf(activity).peekNextStartedActivity());

        // The server has no song for a name without letters, so only the copy already here can be used.
        File known = new File(MyApplication.songsDirectory, "42.mp3");
        // A stub song copied in as "42.mp3" matches the typed name, which is how the screen finds
        // a copy it already has.
        known.getParentFile().mkdirs();
        java.nio.file.Files.copy(java.nio.file.Paths.get("target/stub-media/lyrical/songs/102.mp3"), known.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        ((EditText) activity.findViewById(R.id.editText)).setText("42");
        activity.findViewById(R.id.llDownload).performClick();
        TestSupport.await(() -> shadowOf(activity).peekNextStartedActivity() != null, 30000);
        // The title follows the same name-plus-" Birthday Song" pattern as a downloaded song.
        assertEquals("42 Birthday Song", MyApplication.songTitle);
    }
}
