package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker;

import android.app.ProgressDialog;
import android.content.Context;

/** A spinner with a message, shown while a screen loads its data. */
public class LoadingDialog extends ProgressDialog {
    public LoadingDialog(Context context, String message) {
        super(context);
        setMessage(message);
        setCancelable(false);
    }
}
