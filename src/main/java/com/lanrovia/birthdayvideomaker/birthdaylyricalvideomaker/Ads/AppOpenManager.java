/*
 * Keeps one app-open ad cached and shows it when the whole app comes back to the foreground. The
 * constructor registers the manager for the application's activity callbacks, which track the
 * activity an ad is shown over, and for process lifecycle events, which call onStart. An ad counts
 * as usable only while it is held and was loaded under four hours ago; loadAd fetches a new one
 * otherwise and stores it with its load time. The static showingAd flag is set when an ad appears
 * and cleared when it is dismissed, and dismissal also drops the ad and starts loading the next.
 * showAdWithListener shows over a given activity and reports to a listener when the ad flow ends.
 */
package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
   /**
    * Static, so it is shared by every instance. It is set only in onAdShowedFullScreenContent and
    * cleared only on dismissal, which stops a second ad from being shown over one already on
    * screen.
    */
   public static boolean showingAd = false;
   /**
    * The activity that showAdIfAvailable shows over, taken from the latest started or resumed
    * activity. It is cleared whenever any activity is destroyed, so it can be null until the next
    * start or resume.
    */
   public Activity currentActivity;
   public final MyApplication myApplication;
   /**
    * This field and loadTime together decide isAdAvailable. Set by a successful load, and nulled
    * once the ad is dismissed.
    */
   public AppOpenAd appOpenAd = null;
   public AppOpenAd.AppOpenAdLoadCallback loadCallback;
   /**
    * Epoch milliseconds of the last successful load. While it is still 0, wasLoadedWithin is
    * false, so no ad counts as usable.
    */
   public long loadTime = 0L;

   public AppOpenManager(MyApplication myApplication) {
      this.myApplication = myApplication;
      myApplication.registerActivityLifecycleCallbacks(this);
      ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
   }

   /**
    * Does nothing while a usable ad is held. A failed load is ignored and leaves appOpenAd
    * unchanged. Each call made while a load is still pending starts another request, because
    * availability stays false until onAdLoaded runs.
    */
   public void loadAd() {
      if (!this.isAdAvailable()) {
         this.loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError error) {
            }

            @Override
            public void onAdLoaded(AppOpenAd ad) {
               AppOpenManager.this.appOpenAd = ad;
               // Stamps the load time that wasLoadedWithin measures freshness from.
               AppOpenManager.this.loadTime = (new Date()).getTime();
            }
         };
         AdRequest request = this.createAdRequest();
         AppOpenAd.load(this.myApplication, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", request, 1, this.loadCallback);
      }
   }

   public final AdRequest createAdRequest() {
      return new AdRequest.Builder().build();
   }

   /**
    * True only when an ad is held and it is less than four hours old. For example, an ad loaded at
    * 10:00 is usable at 13:59 and unusable from 14:00.
    */
   public boolean isAdAvailable() {
      boolean available;
      if (this.appOpenAd != null && this.wasLoadedWithin(4L)) {
         available = true;
      } else {
         available = false;
      }

      return available;
   }

   @Override
   public void onActivityCreated(Activity activity, Bundle bundle) {
   }

   @Override
   public void onActivityDestroyed(Activity activity) {
      this.currentActivity = null;
   }

   @Override
   public void onActivityPaused(Activity activity) {
   }

   @Override
   public void onActivityResumed(Activity activity) {
      this.currentActivity = activity;
   }

   @Override
   public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
   }

   @Override
   public void onActivityStarted(Activity activity) {
      this.currentActivity = activity;
   }

   @Override
   public void onActivityStopped(Activity activity) {
   }

   /**
    * Runs when the process as a whole reaches ON_START, not on each activity change.
    * MyApplication.skipAppOpenAd lets other code suppress the ad for that start.
    */
   @OnLifecycleEvent(Lifecycle.Event.ON_START)
   public void onStart() {
      if (!MyApplication.skipAppOpenAd) {
         this.showAdIfAvailable();
      }

   }

   /**
    * Shows the cached ad over currentActivity when possible. Otherwise it starts a load, so that a
    * later foreground event has an ad ready.
    */
   public void showAdIfAvailable() {
      if (!showingAd && this.isAdAvailable()) {
         FullScreenContentCallback callback = new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
               // The shown ad is nulled before loadAd, so isAdAvailable is false and a fresh ad is
               // actually requested.
               AppOpenManager.this.appOpenAd = null;
               showingAd = false;
               AppOpenManager.this.loadAd();
            }
            @Override
            public void onAdFailedToShowFullScreenContent(AdError error) {
            }
            @Override
            public void onAdShowedFullScreenContent() {
               showingAd = true;
            }
         };
         this.appOpenAd.setFullScreenContentCallback(callback);
         this.appOpenAd.show(this.currentActivity);
      } else {
         this.loadAd();
      }
   }

   /**
    * Has three paths: show the cached ad, finish at once if an ad is already showing, or load an
    * ad and show it as soon as it arrives. The listener is told on dismissal, on failure to show,
    * and on failure to load.
    */
   public void showAdWithListener(final Activity activity, final MyApplication.AppOpenListener listener) {
      if (!showingAd && this.isAdAvailable()) {
         FullScreenContentCallback callback = new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
               AppOpenManager.this.appOpenAd = null;
               showingAd = false;
               AppOpenManager.this.loadAd();
               listener.onComplete();
            }
            @Override
            public void onAdFailedToShowFullScreenContent(AdError error) {
               listener.onComplete();
            }
            @Override
            public void onAdShowedFullScreenContent() {
               showingAd = true;
            }
         };
         this.appOpenAd.setFullScreenContentCallback(callback);
         this.appOpenAd.show(activity);
      } else if (showingAd) {
         // An ad already on screen is not covered by another.
         listener.onComplete();
      } else {
         // With no usable ad, the load callback itself shows the ad, so the caller waits for the
         // load rather than getting completion at once.
         this.loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError error) {
               listener.onComplete();
            }

            @Override
            public void onAdLoaded(AppOpenAd ad) {
               AppOpenManager.this.appOpenAd = ad;
               AppOpenManager.this.loadTime = (new Date()).getTime();
               FullScreenContentCallback callback = new FullScreenContentCallback() {
                  @Override
                  public void onAdDismissedFullScreenContent() {
                     AppOpenManager.this.appOpenAd = null;
                     showingAd = false;
                     AppOpenManager.this.loadAd();
                     listener.onComplete();
                  }

                  @Override
                  public void onAdFailedToShowFullScreenContent(AdError error) {
                     listener.onComplete();
                  }
                  @Override
                  public void onAdShowedFullScreenContent() {
                     showingAd = true;
                  }
               };
               AppOpenManager.this.appOpenAd.setFullScreenContentCallback(callback);
               // Shown over the activity passed to showAdWithListener, not over currentActivity.
               AppOpenManager.this.appOpenAd.show(activity);
            }
         };
         AdRequest request = this.createAdRequest();
         AppOpenAd.load(this.myApplication, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", request, 1, this.loadCallback);
      }

   }

   /**
    * This acts only when appOpenAdNetwork equals "Google", ignoring case. It loads only when no usable ad
    * is held.
    */
   public void showOrLoadAd() {
      if (MyApplication.appOpenAdNetwork.equalsIgnoreCase("Google")) {
         if (!showingAd && this.isAdAvailable()) {
            String appOpenAdId = MyApplication.appOpenAdId;
         } else {
            this.loadAd();
         }
      }

   }

   // True if the ad was loaded less than the given number of hours ago.
   public final boolean wasLoadedWithin(long hours) {
      boolean recent;
      // The window is hours times 3,600,000 ms. With hours 4 that is 14,400,000 ms, so an ad
      // loaded 14,399,999 ms ago passes and one loaded 14,400,000 ms ago fails.
      if ((new Date()).getTime() - this.loadTime < hours * 3600000L) {
         recent = true;
      } else {
         recent = false;
      }

      return recent;
   }
}
