/*
 * Processes the outcome of a twelve-month purchase that SubscriptionActivity starts. On success it
 * sets each ad network field in MyApplication to "None", persists "TRUE" and the twelve-month id
 * through PrefsManager, confirms with a toast and refreshes the plan cards. A cancel gives a
 * warning toast, and a skip has no effect.
 */
package com.talnedor.videomaker.birthdayvideomaker.activity;

import android.widget.Toast;

import com.birthdayvideomaker.birthdaylyricalvideomaker.R;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Ads.MyApplication;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.PrefsManager;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.PurchaseCallback;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.ToastUtil;

public class TwelveMonthCallback implements PurchaseCallback {
    private final SubscriptionActivity activity;

    public TwelveMonthCallback(SubscriptionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        MyApplication.bannerAdNetwork = "None";
        MyApplication.interstitialAdNetwork = "None";
        MyApplication.nativeAdNetwork = "None";
        MyApplication.appOpenAdNetwork = "None";
        MyApplication.rewardAdNetwork = "None";

        // Saved first because refreshSubscriptionUi reloads SUBSCRIBED and SUBSCRIBED_NAME to
        // choose the yearly branch.
        PrefsManager prefsManager = new PrefsManager(activity.getApplicationContext());
        prefsManager.putString("SUBSCRIBED", "TRUE");
        prefsManager.putString("SUBSCRIBED_NAME", "12_month_birthday_lyrical_video_maker");

        ToastUtil.makeSuccessToast(activity, activity.getString(R.string.successfully_subscribed), Toast.LENGTH_LONG).show();
        activity.refreshSubscriptionUi();
    }

    /**
     * Skipping keeps the current state and screen as they are.
     */
    @Override
    public void onSkipped() {}

    @Override
    public void onCancelled() {
        ToastUtil.makeWarningToast(activity, activity.getString(R.string.operation_cancelled), Toast.LENGTH_LONG).show();
    }
}
