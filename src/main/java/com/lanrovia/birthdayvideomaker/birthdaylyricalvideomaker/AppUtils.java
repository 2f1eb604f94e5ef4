package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;

/** Sharing a saved file straight to WhatsApp. */
public final class AppUtils {
    private AppUtils() {
    }

    /** Sends the file at path to WhatsApp as a video, or as an image when video is false. */
    public static void shareToWhatsApp(Activity activity, String path, boolean video) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType(video ? "video/*" : "image/*");
        share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", new File(path)));
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        share.setPackage("com.whatsapp");
        try {
            activity.startActivity(share);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(activity, "Please Install WhatsApp", Toast.LENGTH_LONG).show();
        }
    }
}
