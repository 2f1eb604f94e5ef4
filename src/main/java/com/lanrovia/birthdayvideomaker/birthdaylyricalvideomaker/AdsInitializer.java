/*
 * Hands ad start-up to the application object; the cast means the activity's application must be
 * MyApplication, or initialize throws ClassCastException.
 */
package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker;

import android.app.Activity;

import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Ads.MyApplication;

/** Starts the application's ads once consent allows them. */
public final class AdsInitializer {
    private AdsInitializer() {
    }

    public static void initialize(Activity activity) {
        ((MyApplication) activity.getApplication()).initAds();
    }
}
