/*
 * Walks UploadSongActivity's submit form through its validation toasts in order, then fills it
 * completely and checks the upload that follows. Picks are fed straight into onActivityResult with
 * the activity's own request codes instead of launching pickers. The upload's progress dialog only
 * closes once main-looper time is advanced, after which every field and picker label must be
 * reset.
 */
package com.talnedor.videomaker.birthdayvideomaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.birthdayvideomaker.birthdaylyricalvideomaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class UploadSongActivityTest {

    private UploadSongActivity activity;

    /**
     * Clicks submit and returns the newest toast text, so each call reports the first rule the
     * form still breaks.
     */
    private String submit() {
        activity.submitText.performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Simulates a successful picker result carrying the given URI for the given request code.
     */
    private void pick(int requestCode, String uri) {
        activity.onActivityResult(requestCode, Activity.RESULT_OK, new Intent().setData(Uri.parse(uri)));
    }

    @Test
    public void formIsCheckedInOrderThenUploadsAndEmpties() {
        activity = Robolectric.buildActivity(UploadSongActivity.class).setup().get();
        assertEquals(activity.getString(R.string.enter_your_name), submit());
        activity.userNameField.setText("Asha");
        assertEquals(activity.getString(R.string.enter_email_id), submit());
        // "asha@" is not empty but has no domain, so it passes the empty check and fails the
        // format check with invalid_email_id.
        activity.emailField.setText("asha@");
        assertEquals(activity.getString(R.string.invalid_email_id), submit());
        activity.emailField.setText("asha@example.com");
        assertEquals(activity.getString(R.string.select_image), submit());
        pick(activity.imageRequestCode, "content://media/images/1");
        assertEquals(activity.getString(R.string.select_song), submit());
        // A RESULT_CANCELED result with null data must leave the song slot empty, so submit still
        // asks for a song.
        activity.onActivityResult(activity.songRequestCode, Activity.RESULT_CANCELED, null);
        assertEquals("a cancelled pick leaves the song unpicked", activity.getString(R.string.select_song), submit());
        pick(activity.songRequestCode, "content://media/audio/2");
        assertEquals(activity.getString(R.string.select_video), submit());
        pick(activity.videoRequestCode, "content://media/video/3");

        // Every field is now set, so this click shows progressDialog instead of a validation
        // toast.
        activity.submitText.performClick();
        AlertDialog dialog = activity.progressDialog;
        assertTrue(dialog.isShowing());
        // Six seconds of looper time run the delayed upload completion, which dismisses the
        // dialog, toasts success and clears the name, email and picker labels.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

        assertFalse(dialog.isShowing());
        assertEquals(activity.getString(R.string.uploaded_successfully), ShadowToast.getTextOfLatestToast());
        assertEquals("", activity.userNameField.getText().toString());
        assertEquals("", activity.emailField.getText().toString());
        assertEquals(activity.getString(R.string.select_image), activity.selectImageText.getText().toString());
        assertEquals(activity.getString(R.string.select_video), activity.selectVideoText.getText().toString());
    }
}
