/*
 * Robolectric test of SaveVideoActivity for a 4096-byte file placed in ActivityHelper.getOutputDir
 * and passed as the "finalVideo" path. It checks that the video view plays that path and that the
 * more button wraps an ACTION_SEND with a provider Uri in a chooser. It also checks that the other
 * share button targets the com.whatsapp package. Deletion must wait for the confirming button: the
 * negative button leaves the file, and the positive one deletes it and finishes the screen.
 */
package com.talnedor.videomaker.birthdayvideomaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.birthdayvideomaker.birthdaylyricalvideomaker.TestMediaStore;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.ActivityHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SaveVideoActivityTest {

    @Test
    public void theSavedVideoPlaysIsSharedAndIsDeletedAfterConfirmation() throws Exception {
        TestMediaStore.install();
        File video = new File(ActivityHelper.getOutputDir(), "BirthdayLyricalVideoMaker_1.mp4");
        Files.write(video.toPath(), new byte[4096]);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SaveVideoActivity.class).putExtra("finalVideo", video.getPath());
        SaveVideoActivity activity = Robolectric.buildActivity(SaveVideoActivity.class, start).setup().get();
        assertEquals(video.getPath(), shadowOf(activity.videoView).getVideoURIString());

        activity.moreButton.performClick();
        // More starts a chooser, and the real send intent is inside it under EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(activity.getPackageName() + ".provider", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
        activity.whatsappButton.performClick();
        assertEquals("com.whatsapp", shadowOf(activity).getNextStartedActivity().getPackage());

        activity.deleteButton.performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The looper is idled so that any work queued by the dialog button runs before the file is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("no deletes nothing", video.exists());
        activity.deleteButton.performClick();
        // The second delete click opens a new dialog, and getLatestAlertDialog returns that one
        // rather than the one already dismissed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(video.exists());
        assertTrue(activity.isFinishing());
    }
}
