/*
 * Negative-button listener for the background colour picker; it only dismisses the dialog, so the
 * preview and the colours stay as they were.
 */
package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Activity;

import android.content.DialogInterface;

public class BackgroundColorCancelListener implements DialogInterface.OnClickListener {
    public final VideoEditActivity owner;

    public BackgroundColorCancelListener(VideoEditActivity activity) {
        this.owner = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
