package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker;

import android.content.Context;

import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Ads.MyApplication;

import java.io.File;

/**
 * Folders of the template videos.
 */
public final class ActivityHelper {
    private static Context appContext;

    private ActivityHelper() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    private static Context context() {
        return appContext != null ? appContext : MyApplication.getInstance();
    }

    /** The finished template videos: the app's ".magicvideo" folder, made when missing. */
    public static String getOutputDir() {
        File folder = new File(String.valueOf(context().getExternalFilesDir(".magicvideo")));
        folder.mkdirs();
        return folder.getAbsolutePath();
    }
}
