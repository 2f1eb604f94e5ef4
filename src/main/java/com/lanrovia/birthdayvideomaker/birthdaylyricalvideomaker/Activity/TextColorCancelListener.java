/*
 * Negative-button listener for the text colour picker; it only dismisses the dialog, so the
 * current text colour stays.
 */
package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Activity;

import android.content.DialogInterface;

public class TextColorCancelListener implements DialogInterface.OnClickListener {
    public final VideoEditActivity owner;

    public TextColorCancelListener(VideoEditActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
