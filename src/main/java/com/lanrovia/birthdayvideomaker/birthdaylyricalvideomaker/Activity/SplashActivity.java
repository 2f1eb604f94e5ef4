/*
 * Runs the splash screen: it gathers ad consent, starts the ad SDKs, asks for media or storage
 * permissions, fetches a remote JSON ad configuration with Volley, then checks three subscription
 * products in turn before leaving for MainActivity. Control passes through callbacks in a fixed
 * chain: consent, then permissions, then the config request, then the 3-month, 6-month and
 * 12-month checks, then a splash ad or none. State is shared with the rest of the app through
 * static fields on MyApplication (the ad network names, the interstitial count and isSplashActive)
 * and through the "SUBSCRIBED" and "SUBSCRIBED_NAME" preferences. Every path ends in one of two
 * methods that open MainActivity and finish this screen.
 */
package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.birthdayvideomaker.birthdaylyricalvideomaker.R;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Ads.MyApplication;
import com.android.volley.Request;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.AdsInitializer;
import com.android.volley.VolleyError;
import com.google.android.ump.FormError;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.BaseActivity;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.BillingManager;
import androidx.core.app.ActivityCompat;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.SubscriptionCallback;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.AdapterTouchCallback;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.ConsentManager;
import com.android.volley.DefaultRetryPolicy;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.ToastUtil;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.PrefsManager;
import com.android.volley.toolbox.StringRequest;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.AdManager;
import androidx.core.content.ContextCompat;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

@SuppressLint("CustomSplashScreen")
public class SplashActivity extends BaseActivity {

    public TextView nameText;

    public ConsentManager consentManager;

    public String[] permissions;

    public TextView privacyPolicyText;

    public PrefsManager prefsManager;

    public String subscribedState;

    /**
     * Matched in onRequestPermissionsResult, so only the request made by
     * initializeAdsAndPermissions continues the startup chain.
     */
    public int permissionRequestCode = 101;

    /**
     * Holds the interstitial only between its load and its display. It is cleared on show, dismiss
     * and failure, so a shown ad is never kept.
     */
    public InterstitialAd interstitialAd = null;

    // Guards against initializing ads and requesting permissions more than once
    public final AtomicBoolean adsInitialized = new AtomicBoolean(false);

    /**
     * Returns true below API 23, for a null context or array, and for an empty array. Any
     * per-permission result other than PERMISSION_GRANTED counts as missing.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= 23 && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Used after a Google interstitial or when no splash ad runs. Unlike openMainActivity, it also
     * tells MyApplication that the splash interstitial has closed. Calling finish removes the
     * splash screen from the back stack.
     */
    private void openMainActivityAfterInterstitial() {
        MyApplication.isSplashActive = false;
        MyApplication.getInstance().onSplashInterstitialClosed();
        AdManager.getInstance().prepareAds(this);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * Used as the continuation of the app-open ad path. It clears the splash flag and prepares ads
     * before MainActivity starts.
     */
    private void openMainActivity() {
        MyApplication.isSplashActive = false;
        AdManager.getInstance().prepareAds(this);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    private void showAppOpenAd() {
        SplashActivity activity = this;
        ((MyApplication) getApplication()).showAppOpenAd(this, () -> activity.openMainActivity());
    }

    private void parseAdConfig(String str) {
        try {
            // Each getString or getInt throws if its key is missing. Fields set before the missing
            // key keep their new values and later ones keep their old values. For example, JSON
            // without "Native" updates Splash, Banner and Interstitial but leaves Native, AppOpen,
            // RewardedVideo and interstitialCount as they were.
            JSONObject jSONObject = new JSONObject(str);
            MyApplication.splashAdType = jSONObject.getString("Splash");
            MyApplication.bannerAdNetwork = jSONObject.getString("Banner");
            MyApplication.interstitialAdNetwork = jSONObject.getString("Interstitial");
            MyApplication.nativeAdNetwork = jSONObject.getString("Native");
            MyApplication.appOpenAdNetwork = jSONObject.getString("AppOpen");
            MyApplication.rewardAdNetwork = jSONObject.getString("RewardedVideo");
            MyApplication.interstitialCount = jSONObject.getInt("interstitialCount");
            checkThreeMonthSubscription();
        } catch (Exception e) {
            e.printStackTrace();
            // A malformed or partial config does not stop startup. The subscription chain still
            // runs with whatever ad settings MyApplication already holds.
            checkThreeMonthSubscription();
        }
    }

    private void onAdConfigRequestFailed(VolleyError apiError) {
        // A failed request resets the stored flag to not subscribed before the billing checks run,
        // so only a purchase found by BillingManager can set it back to TRUE.
        prefsManager.putString("SUBSCRIBED", "FALSE");
        checkThreeMonthSubscription();
    }

    private void onConsentGathered(FormError resultInfo) {
        if (resultInfo != null) {
            String.format("%s: %s", resultInfo.getErrorCode(), resultInfo.getMessage());
        }
        // This can run after onCreate has already started setup. The adsInitialized flag makes the
        // second call return at once.
        if (consentManager.canRequestAds()) {
            initializeAdsAndPermissions();
        }
        // The privacy link starts hidden and appears only when the consent form says privacy
        // options must be offered.
        if (consentManager.isPrivacyOptionsRequired()) {
            privacyPolicyText.setVisibility(View.VISIBLE);
        }
    }

    private void onPrivacyOptionsFormDismissed(FormError resultInfo) {
        if (resultInfo != null) {
            // Shows the form error for a short time; a successful dismissal shows nothing.
            Toast.makeText(this, resultInfo.getMessage(), 0).show();
        }
    }

    private void onPrivacyPolicyClicked(View view) {
        SplashActivity activity = this;
        consentManager.showPrivacyOptionsForm(this, resultInfo -> activity.onPrivacyOptionsFormDismissed(resultInfo));
    }

    // Subscription checks run 3 -> 6 -> 12 months; any active one disables ads
    public void checkThreeMonthSubscription() {
        List<String> arrayList = new ArrayList<>();
        arrayList.add("3_month_birthday_lyrical_video_maker");
        // BillingManager reports through the callback, and a negative result moves on to the
        // 6-month product. A purchase sets every ad network to "None" so later ad code sees no
        // network, but interstitialCount is left as it is.
        new BillingManager(this, arrayList, new SubscriptionCallback() {
            @Override
            public void onNotPurchased() {
                SplashActivity.this.checkSixMonthSubscription();
            }

            @Override
            public void onPurchased() {
                MyApplication.splashAdType = "None";
                MyApplication.bannerAdNetwork = "None";
                MyApplication.interstitialAdNetwork = "None";
                MyApplication.nativeAdNetwork = "None";
                MyApplication.appOpenAdNetwork = "None";
                MyApplication.rewardAdNetwork = "None";
                PrefsManager prefs = new PrefsManager(SplashActivity.this.getApplicationContext());
                prefs.putString("SUBSCRIBED", "TRUE");
                prefs.putString("SUBSCRIBED_NAME", "3_month_birthday_lyrical_video_maker");
                // Still goes through the app-open path, where MyApplication receives "None" as the
                // network, and then on to MainActivity.
                SplashActivity.this.proceedWithAppOpenAd();
            }
        });
    }

    public void checkSixMonthSubscription() {
        List<String> arrayList = new ArrayList<>();
        arrayList.add("6_month_birthday_lyrical_video_maker");
        // Second step of the chain; a negative result moves on to the 12-month product.
        new BillingManager(this, arrayList, new SubscriptionCallback() {
            @Override
            public void onNotPurchased() {
                SplashActivity.this.checkTwelveMonthSubscription();
            }

            @Override
            public void onPurchased() {
                MyApplication.splashAdType = "None";
                MyApplication.bannerAdNetwork = "None";
                MyApplication.interstitialAdNetwork = "None";
                MyApplication.nativeAdNetwork = "None";
                MyApplication.appOpenAdNetwork = "None";
                MyApplication.rewardAdNetwork = "None";
                PrefsManager prefs = new PrefsManager(SplashActivity.this.getApplicationContext());
                prefs.putString("SUBSCRIBED", "TRUE");
                prefs.putString("SUBSCRIBED_NAME", "6_month_birthday_lyrical_video_maker");
                SplashActivity.this.proceedWithAppOpenAd();
            }
        });
    }

    public void requestAdConfig() {
        SplashActivity activity = this;
        // The config URL is stored Base64-encoded
        Request<String> request = new StringRequest(0, new String(Base64.decode(AdapterTouchCallback.encodedConfigUrl, 0), StandardCharsets.UTF_8),
                str -> activity.parseAdConfig(str), apiError -> activity.onAdConfigRequestFailed(apiError)) {
            @Override
            public Map<String, String> getHeaders() {
                // Sends no extra headers.
                return new HashMap<>();
            }
        };
        // Sets a 20 s timeout with one retry. Volley adds timeout × multiplier on the retry, so
        // the second attempt waits 20000 + 20000 × 1.0 = 40000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0F));
        // The tag lets requests queued under "json_obj_req" be found and cancelled as a group.
        MyApplication.getInstance().addToRequestQueue(request, "json_obj_req");
    }

    public void initializeAdsAndPermissions() {
        // getAndSet returns the old value, so only the first caller (from onCreate or the consent
        // callback) gets past this line.
        if (adsInitialized.getAndSet(true)) {
            return;
        }
        MobileAds.initialize(this);
        AdsInitializer.initialize(this);
        // SDK_INT above 32 is API 33 or later. Those versions use the granular media permissions;
        // older versions use the external storage pair.
        if (Build.VERSION.SDK_INT > 32) {
            permissions = new String[]{"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_AUDIO"};
        } else {
            permissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
        }
        if (!hasPermissions(this, permissions)) {
            // The chain continues from onRequestPermissionsResult rather than here.
            ActivityCompat.requestPermissions(this, permissions, permissionRequestCode);
        } else if (MyApplication.getInstance().isNetworkConnected(this)) {
            requestAdConfig();
        } else {
            // Without a network connection nothing else is started, and the screen stays on the
            // splash.
            ToastUtil.makeToast(this, getString(R.string.no_internet_connection), 1, true).show();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_splash);
        // Installs a VM policy built with no detections, which replaces any policy set earlier for
        // the process.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        MyApplication.isSplashActive = true;
        privacyPolicyText = (TextView) findViewById(R.id.txtPrivacyPolicy);
        (nameText = (TextView) findViewById(R.id.txtName)).setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.fontPath));
        subscribedState = (prefsManager = new PrefsManager(this)).getString("SUBSCRIBED");
        List<String> testDeviceIds = Arrays.asList(new String[]{"8340DD032C069506B1555C98C1CF2B2A", "9EB435232258A69EAB10875341AEE73A",
                "8DE9DB9D5DE41A5D0CF9663BB424115D"});
        // Ad requests from the listed device IDs are served test ads. This is set before any ad is
        // initialized or loaded.
        MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build());
        SplashActivity activity = this;
        (consentManager = new ConsentManager(this)).gatherConsent(resultInfo -> activity.onConsentGathered(resultInfo));
        privacyPolicyText.setOnClickListener(view -> activity.onPrivacyPolicyClicked(view));
        // If ads can already be requested, setup starts without waiting for the consent callback.
        // The AtomicBoolean stops the callback from repeating it.
        if (consentManager.canRequestAds()) {
            initializeAdsAndPermissions();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The app goes on whether or not the permissions were granted; the screens that need them
        // ask again. Another request code runs nothing from here.
        if (requestCode == permissionRequestCode) {
            if (MyApplication.getInstance().isNetworkConnected(this)) {
                requestAdConfig();
            } else {
                ToastUtil.makeToast(this, getString(R.string.no_internet_connection), 1, true).show();
            }
        }
    }

    public void showSplashAd() {
        // The comparison ignores case, so "appopen" also matches. Any value other than "AppOpen"
        // or "Google", including "None", goes straight to MainActivity.
        if (MyApplication.splashAdType.equalsIgnoreCase("AppOpen")) {
            proceedWithAppOpenAd();
        } else if (MyApplication.splashAdType.equalsIgnoreCase("Google")) {
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(this, getString(R.string.google_interstitial), adRequest,
                    new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd ad) {
                    SplashActivity.this.interstitialAd = ad;
                    // The content callback is attached before show, so a dismissal or a failure to
                    // show still leads to MainActivity.
                    ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            SplashActivity activity = SplashActivity.this;
                            activity.interstitialAd = null;
                            activity.proceedToMain();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            SplashActivity activity = SplashActivity.this;
                            activity.interstitialAd = null;
                            activity.proceedToMain();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Clears the reference once the ad is on screen, because an
                            // interstitial can be shown only once. Navigation waits for the
                            // dismissal.
                            SplashActivity.this.interstitialAd = null;
                        }
                    });
                    SplashActivity activity = SplashActivity.this;
                    // This reads back the ad just stored above. The null check only matters if the
                    // field was cleared in between.
                    InterstitialAd loadedAd = activity.interstitialAd;
                    if (loadedAd != null) {
                        loadedAd.show(activity);
                    }
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    SplashActivity activity = SplashActivity.this;
                    activity.interstitialAd = null;
                    // A failed load falls back to MainActivity without waiting, so startup is not
                    // stuck on the splash.
                    activity.proceedToMain();
                }
            });
        } else {
            proceedToMain();
        }
    }

    public void proceedToMain() {
        SplashActivity activity = this;
        // Billing and ad callbacks can arrive on other threads, so starting the activity and
        // finishing this one are posted to the UI thread.
        runOnUiThread(() -> activity.openMainActivityAfterInterstitial());
    }

    public void proceedWithAppOpenAd() {
        SplashActivity activity = this;
        // Posted to the UI thread for the same reason as proceedToMain, because the app-open ad
        // shows from this activity.
        runOnUiThread(() -> activity.showAppOpenAd());
    }

    public void checkTwelveMonthSubscription() {
        List<String> arrayList = new ArrayList<>();
        arrayList.add("12_month_birthday_lyrical_video_maker");
        new BillingManager(this, arrayList, new SubscriptionCallback() {
            @Override
            public void onNotPurchased() {
                // No plan is active, so the flag is stored as not subscribed and the splash ad
                // follows the remote config value.
                new PrefsManager(SplashActivity.this.getApplicationContext()).putString("SUBSCRIBED", "FALSE");
                SplashActivity.this.showSplashAd();
            }

            @Override
            public void onPurchased() {
                MyApplication.splashAdType = "None";
                MyApplication.bannerAdNetwork = "None";
                MyApplication.interstitialAdNetwork = "None";
                MyApplication.nativeAdNetwork = "None";
                MyApplication.appOpenAdNetwork = "None";
                MyApplication.rewardAdNetwork = "None";
                PrefsManager prefs = new PrefsManager(SplashActivity.this.getApplicationContext());
                prefs.putString("SUBSCRIBED", "TRUE");
                prefs.putString("SUBSCRIBED_NAME", "12_month_birthday_lyrical_video_maker");
                // Last product in the chain. A purchase here ends on the same app-open path as the
                // 3-month and 6-month checks.
                SplashActivity.this.proceedWithAppOpenAd();
            }
        });
    }
}
