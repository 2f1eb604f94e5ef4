/*
 * Drives the saved-video screens end to end under Robolectric. Video files written into
 * MyApplication.videoDirectory feed the list in CreationActivity. A tapped row opens
 * VideoViewActivity with the file path in the VideoPath extra. Its share buttons start ACTION_SEND
 * intents, and its delete button goes through a confirmation dialog before sending the user back
 * to a fresh list, which must reload from disk. The second test opens the post-render screen
 * directly with a dummy file and checks the prompt fragment and every share target. Both tests
 * give ShadowMediaPlayer a fixed 30-second duration so the players can prepare any path.
 */
package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.birthdayvideomaker.birthdaylyricalvideomaker.R;
import com.birthdayvideomaker.birthdaylyricalvideomaker.TestSupport;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Ads.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;

/** Made videos: the list, playing one, sharing it to an app and deleting it. */
@RunWith(RobolectricTestRunner.class)
public class CreationTest {

    @Test
    public void aVideoIsSharedToItsAppThenDeletedAndTheListShowsTheRest() throws Exception {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Without a media info provider the shadow player cannot prepare these dummy files; every
        // source is reported as 30000 ms long with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
        File folder = new File(MyApplication.videoDirectory);
        folder.mkdirs();
        File older = new File(folder, "BirthdayLyricalVideo_old.mp4");
        File newer = new File(folder, "BirthdayLyricalVideo_new.mp4");
        // The two files differ in size (2048 and 4096 zero bytes), so they are distinct files, not
        // real videos.
        Files.write(older.toPath(), new byte[2048]);
        Files.write(newer.toPath(), new byte[4096]);
        // Modification time sets the order, not the name: newer, at 2,000,000 ms, must come first,
        // as the index-0 assertion below checks.
        older.setLastModified(1_000_000L);
        newer.setLastModified(2_000_000L);

        CreationActivity list = Robolectric.buildActivity(CreationActivity.class).setup().get();
        assertEquals(2, list.videoFiles.size());
        assertEquals(newer.getName(), list.videoFiles.get(0).fileName);
        RecyclerView grid = list.findViewById(R.id.gridview);
        // Without a measured layout the RecyclerView binds no rows, and
        // findViewHolderForAdapterPosition would return null.
        TestSupport.layout(grid);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.squreimageview).performClick();
        // The condition is already true, so this just idles the main looper once, running the
        // click's posted work before the started intent is read.
        TestSupport.await(() -> true, 100);
        Intent open = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(newer.getAbsolutePath(), open.getStringExtra("VideoPath"));

        // The recorded intent is reused, so the player gets the same VideoPath extra the list
        // sent.
        VideoViewActivity video = Robolectric.buildActivity(VideoViewActivity.class, open).setup().get();
        video.findViewById(R.id.lv_whatsapp).performClick();
        Intent share = shadowOf(video).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.whatsapp", share.getPackage());
        // The authority is the package name plus ".provider", so the shared stream is a content
        // URI under the app's own provider, not a raw file path.
        assertEquals(RuntimeEnvironment.getApplication().getPackageName() + ".provider", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());

        video.findViewById(R.id.imageDelete).performClick();
        // Idling lets the confirmation dialog show before its positive button is pressed.
        TestSupport.await(() -> true, 100);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the deletion runs, the newest file is gone and the player has started the list
        // screen again.
        TestSupport.await(() -> true, 100);
        assertFalse(newer.exists());
        Intent back = shadowOf(video).getNextStartedActivity();
        assertEquals(CreationActivity.class.getName(), back.getComponent().getClassName());
        // A new list built from that intent rescans the folder and finds only the older file.
        CreationActivity rest = Robolectric.buildActivity(CreationActivity.class, back).setup().get();
        assertEquals(1, rest.videoFiles.size());
    }

    @Test
    public void theNewVideoShowsTheRatePromptAndGoesToEachShareTarget() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
        // Built before the made video is written, so the list must be empty at this point.
        CreationActivity none = Robolectric.buildActivity(CreationActivity.class).setup().get();
        assertEquals(0, none.videoFiles.size());

        File video = new File(MyApplication.videoDirectory, "BirthdayLyricalVideo_made.mp4");
        video.getParentFile().mkdirs();
        Files.write(video.toPath(), new byte[1024]);
        // The post-render screen gets only the VideoPath extra, the same one the render service
        // sends when it finishes.
        Intent made = new Intent(RuntimeEnvironment.getApplication(), SaveVideoViewActivity.class).putExtra("VideoPath", video.getPath());
        SaveVideoViewActivity result = Robolectric.buildActivity(SaveVideoViewActivity.class, made).setup().get();
        TestSupport.await(() -> true, 100);
        // The prompt fragment is looked up under the empty tag, so the screen must add it with tag
        // "" once it starts.
        assertEquals(com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.PromptDialogFragment.class, result.getFragmentManager().findFragmentByTag("").getClass());

        // Buttons and expected packages are paired by index; for example, the fourth button,
        // lv_tiktok, is checked against the package at index 3.
        int[] targets = {R.id.lv_whatsapp, R.id.lv_facebook, R.id.lv_instagram, R.id.lv_tiktok};
        String[] packages = {"com.whatsapp", "com.facebook.katana", "com.instagram.android", "com.google.android.youtube"};
        for (int i = 0; i < targets.length; i++) {
            result.findViewById(targets[i]).performClick();
            Intent share = shadowOf(result).getNextStartedActivity();
            assertEquals(packages[i], share.getPackage());
            assertEquals(Intent.ACTION_SEND, share.getAction());
        }
        // The last button wraps the share in a chooser, so the send intent is read from the
        // chooser's EXTRA_INTENT.
        result.findViewById(R.id.lv_more).performClick();
        Intent chooser = shadowOf(result).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(RuntimeEnvironment.getApplication().getPackageName() + ".provider", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
    }
}
