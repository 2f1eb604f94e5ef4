package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker;

import android.content.Context;
import android.media.MediaScannerConnection;

/** Makes a saved file known to the gallery. */
public final class MediaScanUtil {
    private MediaScanUtil() {
    }

    public static void scanFile(Context context, String path) {
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{path}, null, null);
    }
}
