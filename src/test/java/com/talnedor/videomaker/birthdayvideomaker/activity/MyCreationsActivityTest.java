/*
 * Robolectric test of the saved-videos flow from list to deletion. It writes a 2048-byte party.mp4
 * and an empty tiny.mp4 into MyApplication.videoDirectory and checks that the list shows one row.
 * Tapping that row opens MyCreationSaveVideoActivity with the file's path, where the test shares
 * the video and then deletes it. It finishes by resuming the list and checking that it is empty.
 */
package com.talnedor.videomaker.birthdayvideomaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.birthdayvideomaker.birthdaylyricalvideomaker.R;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Ads.MyApplication;

import com.birthdayvideomaker.birthdaylyricalvideomaker.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MyCreationsActivityTest {

    @Test
    public void listsTheVideoFolderAndOpensOneToShareAndDelete() throws Exception {
        File video = new File(MyApplication.videoDirectory, "party.mp4");
        video.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(video)) {
            // The content gives party.mp4 a non-zero length; tiny.mp4 below stays at zero bytes,
            // and the count of 1 at the next assertion shows that empty files are not listed.
            out.write(new byte[2048]);
        }
        new File(MyApplication.videoDirectory, "tiny.mp4").createNewFile();

        org.robolectric.android.controller.ActivityController<MyCreationsActivity> listing = Robolectric.buildActivity(MyCreationsActivity.class).setup();
        MyCreationsActivity list = listing.get();
        RecyclerView videos = list.findViewById(R.id.video_list);
        assertEquals(1, videos.getAdapter().getItemCount());
        // A RecyclerView creates no child views until it is measured and laid out, so
        // getChildAt(0) would return null without this.
        TestSupport.layout(videos);
        videos.getChildAt(0).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        // The list hands the viewer the file's full path as a string extra named "videourl", not a
        // Uri.
        assertEquals(video.getPath(), open.getStringExtra("videourl"));

        MyCreationSaveVideoActivity viewer = Robolectric.buildActivity(MyCreationSaveVideoActivity.class, open).setup().get();
        assertEquals(video.getPath(), shadowOf(viewer.videoView).getVideoURIString());
        viewer.whatsappButton.performClick();
        Intent share = shadowOf(viewer).getNextStartedActivity();
        assertEquals("com.whatsapp", share.getPackage());
        // The stream is a content Uri whose authority is the package name plus ".provider", not a
        // file Uri of the video path.
        assertEquals(viewer.getPackageName() + ".provider", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());

        viewer.deleteButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work queued by the dialog click, so the file check and isFinishing see the
        // finished delete.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(video.exists());
        assertTrue(viewer.isFinishing());
        // Back on the list, the deleted last video is gone from it.
        listing.pause().resume();
        // The assertion expects the adapter to be null, not an empty adapter, once the folder
        // holds no video.
        assertEquals(null, videos.getAdapter());
    }
}
