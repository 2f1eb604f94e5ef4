package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.birthdayvideomaker.birthdaylyricalvideomaker.R;

import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Ads.MyApplication;

import java.io.File;

/**
 * Folders of the template videos (the app's external-files folders, made when missing), and the
 * share and rate actions of the template screens.
 */
public final class ActivityHelper {
    /** A short press-in of a tapped control. */
    public static final Animation clickAnimation = new ScaleAnimation(1f, 0.85f, 1f, 0.85f,
            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

    static {
        clickAnimation.setDuration(120);
        clickAnimation.setRepeatCount(1);
        clickAnimation.setRepeatMode(Animation.REVERSE);
    }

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

    /** The saved lyrical videos: MyApplication.videoDirectory. */
    public static File getSaveFolder() {
        return new File(MyApplication.videoDirectory);
    }

    /** Offers the app's store link to other apps. */
    public static void shareApp(Activity activity) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app_name)
                + "\nhttps://play.google.com/store/apps/details?id=" + activity.getPackageName());
        activity.startActivity(Intent.createChooser(share, activity.getString(R.string.share_app)));
    }

    /** Opens the app's page in the store. */
    public static void rateApp(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
    }
}
