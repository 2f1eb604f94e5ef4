/*
 * Timer started by the upload form's submit handler. It does nothing on each tick, and when its
 * time runs out it closes the activity's progress dialog, shows a success toast and resets the
 * form fields to their starting state.
 */
package com.talnedor.videomaker.birthdayvideomaker.activity;

import android.os.CountDownTimer;
import android.widget.Toast;

import com.birthdayvideomaker.birthdaylyricalvideomaker.R;

public class UploadCountdown extends CountDownTimer {

    /**
     * Activity whose public dialog and form views onFinish reaches into directly.
     */
    private final UploadSongActivity uploadSongActivity;

    public UploadCountdown(UploadSongActivity uploadSongActivity,long startTime, long interval) {
        super(startTime, interval);
        this.uploadSongActivity = uploadSongActivity;
    }

    @Override
    public void onFinish() {
        if (uploadSongActivity.progressDialog != null && uploadSongActivity.progressDialog.isShowing()) {
            uploadSongActivity.progressDialog.dismiss();
        }
        Toast.makeText(uploadSongActivity, uploadSongActivity.getString(R.string.uploaded_successfully), Toast.LENGTH_LONG).show();

        // Restoring the bare prompt labels matters because the submit checks treat a label equal
        // to its prompt as nothing chosen.
        uploadSongActivity.userNameField.setText("");
        uploadSongActivity.emailField.setText("");
        uploadSongActivity.selectImageText.setText(uploadSongActivity.getString(R.string.select_image));
        uploadSongActivity.selectSongText.setText(uploadSongActivity.getString(R.string.select_song));
        uploadSongActivity.selectVideoText.setText(uploadSongActivity.getString(R.string.select_video));
    }

    @Override
    public void onTick(long l) {

    }
}
