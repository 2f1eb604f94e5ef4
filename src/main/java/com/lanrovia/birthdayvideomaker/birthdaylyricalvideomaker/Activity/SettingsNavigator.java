/*
 * Opens SettingActivity from the given MainActivity once AdManager invokes onComplete after its
 * interstitial step.
 */
package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Activity;

import android.content.Intent;

import com.talnedor.videomaker.birthdayvideomaker.activity.SettingActivity;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.AdManager;

public class SettingsNavigator implements AdManager.AdCallback {

    /**
     * Starts SettingActivity from the activity it was created with.
     */
    private final MainActivity activity;

    public SettingsNavigator(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete() {
        Intent intent = new Intent(activity, SettingActivity.class);
        activity.startActivity(intent);
    }
}
