/*
 * Drives SubscriptionActivity under Robolectric through three cases: a purchase flow that the
 * billing client cancels, a rewarded-ad unlock with no ad filled, and a yearly plan already saved
 * in PrefsManager. Billing and ad callbacks are posted to the main looper, so the tests idle it
 * before reading toasts or view state. The ad test sets static network names on MyApplication and
 * puts them back to "None" at its end.
 */
package com.talnedor.videomaker.birthdayvideomaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.birthdayvideomaker.birthdaylyricalvideomaker.R;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Ads.MyApplication;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.PrefsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionActivityTest {

    /**
     * Runs the main looper's due tasks, which is where BillingClient posts its connection,
     * product-detail, purchase and cancel callbacks; without it the assertions would see the state
     * from before those callbacks.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void continueStartsAPurchaseThatTheStoreDoesNotComplete() {
        SubscriptionActivity activity = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
        // Lets the posted connection and product-detail callbacks run before the plan views are
        // checked.
        idle();
        for (View plan : new View[]{activity.frame3Month, activity.frame6Month, activity.frameYearly, activity.continue3Month}) {
            assertEquals(View.VISIBLE, plan.getVisibility());
        }
        // launchBillingFlow returns OK but posts USER_CANCELED, so after the idle the activity
        // must toast operation_cancelled, leave SUBSCRIBED unset and put the button text back to
        // continue_buy.
        activity.continue6Month.performClick();
        idle();

        assertEquals(activity.getString(R.string.operation_cancelled), ShadowToast.getTextOfLatestToast());
        assertNotEquals("TRUE", new PrefsManager(activity).getString("SUBSCRIBED"));
        assertEquals(activity.getString(R.string.continue_buy), activity.continue6Month.getText().toString());
    }

    @Test
    public void watchAdsWithNoAdFilledLeavesTheUserUnsubscribed() {
        // With Google as the reward network the click asks for a rewarded ad; none is filled, so
        // the cancelled toast follows and the watch-ads row stays visible.
        MyApplication.rewardAdNetwork = "Google";
        MyApplication.bannerAdNetwork = "Google";
        SubscriptionActivity activity = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
        activity.watchAdsText.performClick();
        idle();

        assertEquals(activity.getString(R.string.operation_cancelled), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.watchAdsLayout.getVisibility());
        assertEquals("Google", MyApplication.bannerAdNetwork);
        // These are static fields that outlive the test, so they are reset for the tests that
        // follow.
        MyApplication.rewardAdNetwork = "None";
        MyApplication.bannerAdNetwork = "None";
    }

    @Test
    public void theStoredPlanIsShownAsActive() {
        // Prefs are written through the application before the activity is built, so onCreate
        // reads a yearly subscription: its button shows continue_buy_done, the other plans and the
        // ad row are hidden, and a click only toasts already_subscribed.
        PrefsManager prefs = new PrefsManager(RuntimeEnvironment.getApplication());
        prefs.putString("SUBSCRIBED", "TRUE");
        prefs.putString("SUBSCRIBED_NAME", "12_month_birthday_lyrical_video_maker");
        SubscriptionActivity activity = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();

        assertEquals(activity.getString(R.string.continue_buy_done), activity.continueYearly.getText().toString());
        assertEquals(View.GONE, activity.continue3Month.getVisibility());
        assertEquals(View.GONE, activity.continue6Month.getVisibility());
        assertEquals(View.GONE, activity.watchAdsLayout.getVisibility());

        activity.continueYearly.performClick();
        assertEquals(activity.getString(R.string.already_subscribed), ShadowToast.getTextOfLatestToast());
    }
}
