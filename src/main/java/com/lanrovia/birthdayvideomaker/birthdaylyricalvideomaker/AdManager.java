package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.birthdayvideomaker.birthdaylyricalvideomaker.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Ads.MyApplication;

/**
 * Shows the app's ads where the ad config (MyApplication's *AdNetwork values) asks for "Google";
 * any other value shows none. Every ad ends by running its AdCallback, shown or not.
 */
public final class AdManager {
    private static AdManager instance;
    private static boolean adShowing;
    /** Makes the next showInterstitial show an ad whatever the count. */
    public static boolean forceShow;
    private InterstitialAd preparedInterstitial;

    /** Runs once the ad is over: dismissed, failed or skipped. */
    public interface AdCallback {
        void onComplete();
    }

    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /** An adaptive banner in the container, which stays hidden until an ad has loaded. */
    public void loadBanner(Activity activity, LinearLayout container) {
        container.removeAllViews();
        if (!MyApplication.bannerAdNetwork.equalsIgnoreCase("Google")) {
            container.setVisibility(View.GONE);
            return;
        }
        AdView adView = new AdView(activity);
        adView.setAdUnitId(activity.getString(R.string.google_banner));
        adView.setAdSize(MyApplication.getInstance().getAdSize(activity));
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                container.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                container.setVisibility(View.GONE);
            }
        });
        container.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    /** Whether a full-screen ad is on screen now. */
    public static boolean isAdDisplayed() {
        return adShowing;
    }

    /** Lets go of an interstitial fetched in advance. */
    public static void releaseAds() {
        getInstance().preparedInterstitial = null;
    }

    /** Fetches an interstitial in advance, so the next one that is due shows at once. */
    public void prepareAds(Activity activity) {
        if (MyApplication.interstitialAdNetwork.equalsIgnoreCase("Google") && preparedInterstitial == null) {
            InterstitialAd.load(activity, activity.getString(R.string.google_interstitial), new AdRequest.Builder().build(),
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd ad) {
                            preparedInterstitial = ad;
                        }
                    });
        }
    }

    /**
     * Every interstitialCount-th call shows an interstitial (the one fetched in advance, or one
     * loaded now), and so does a forced call; the callback runs when it is dismissed, or at once when
     * none is due or none loads.
     */
    public void showInterstitial(Activity activity, AdCallback callback) {
        boolean forced = forceShow;
        forceShow = false;
        if (!MyApplication.interstitialAdNetwork.equalsIgnoreCase("Google") || (!forced && ++MyApplication.sessionAdCount < MyApplication.interstitialCount)) {
            callback.onComplete();
            return;
        }
        MyApplication.sessionAdCount = 0;
        if (preparedInterstitial != null) {
            InterstitialAd ad = preparedInterstitial;
            preparedInterstitial = null;
            show(activity, ad, callback);
            return;
        }
        InterstitialAd.load(activity, activity.getString(R.string.google_interstitial), new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        show(activity, ad, callback);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        callback.onComplete();
                    }
                });
    }

    private static void show(Activity activity, InterstitialAd ad, AdCallback callback) {
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                adShowing = true;
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                adShowing = false;
                callback.onComplete();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError error) {
                adShowing = false;
                callback.onComplete();
            }
        });
        ad.show(activity);
    }

    /** Fills a native ad layout with the ad's assets. */
    public void populateNativeAd(NativeAd ad, NativeAdView view) {
        MyApplication.getInstance().populateNativeAdView(ad, view);
    }

    /**
     * Loads and shows a rewarded ad. MyApplication.rewardAdStatus becomes 2 when the reward is
     * earned and is left as the caller set it otherwise.
     */
    public void showRewarded(Activity activity, AdCallback callback) {
        if (!MyApplication.rewardAdNetwork.equalsIgnoreCase("Google")) {
            callback.onComplete();
            return;
        }
        RewardedAd.load(activity, activity.getString(R.string.google_rewarded), new AdRequest.Builder().build(),
                new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedAd ad) {
                        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                callback.onComplete();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError error) {
                                callback.onComplete();
                            }
                        });
                        ad.show(activity, reward -> MyApplication.rewardAdStatus = 2);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        callback.onComplete();
                    }
                });
    }
}
