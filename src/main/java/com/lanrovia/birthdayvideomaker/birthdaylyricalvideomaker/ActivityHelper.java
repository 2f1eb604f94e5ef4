package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker;

import android.content.Context;

import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Ads.MyApplication;

import java.io.File;

/**
 * Folders of the template videos: the app's external-files folders, made when missing.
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

    /** The app folder of this name, for example "ae" for the downloaded themes and their songs. */
    public static String getFolderPath(Context context, String name) {
        File folder = new File(String.valueOf(context.getExternalFilesDir(name)));
        folder.mkdirs();
        return folder.getAbsolutePath();
    }

    /** The finished template videos: the app's ".magicvideo" folder. */
    public static String getOutputDir() {
        return getFolderPath(context(), ".magicvideo");
    }
}
