/*
 * Exercises the app's start path under Robolectric: the splash screen against the stub server, the
 * main screen, the home screen and their links. Each test starts the stub server and grants the
 * media and storage permissions first. The ad-network statics the splash writes are reset to
 * "None" after each test so one test's config cannot leak into the next. Screens are checked by
 * the intents they start, read back from the activity's shadow, and by the shared preferences and
 * statics the app writes.
 */
package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.birthdayvideomaker.birthdaylyricalvideomaker.R;
import com.birthdayvideomaker.birthdaylyricalvideomaker.TestSupport;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Ads.MyApplication;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.PrefsManager;
import com.talnedor.videomaker.birthdayvideomaker.activity.MyCreationVideoActivity;
import com.talnedor.videomaker.birthdayvideomaker.activity.VideoMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: splash (consent, ad config, subscriptions, splash ad), the main screen and home. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void server() throws Exception {
        TestSupport.startServer();
        // Granting these up front keeps the splash from stopping at a permission dialog; the
        // splash test later denies two of them to check that path.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** The splash writes the ad config into the Application's statics, which outlive a test. */
    @After
    public void adsOff() {
        MyApplication.splashAdType = MyApplication.bannerAdNetwork = MyApplication.interstitialAdNetwork = "None";
        MyApplication.nativeAdNetwork = MyApplication.appOpenAdNetwork = MyApplication.rewardAdNetwork = "None";
    }

    @Test
    public void splashReadsTheAdConfigAndOpensTheMainScreen() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Either a started screen or a finishing splash ends the wait, which is bounded at 15 s.
        TestSupport.await(() -> shadowOf(splash).getNextStartedActivity() != null || splash.isFinishing(), 15000);
        assertEquals("Google", MyApplication.nativeAdNetwork);
        assertEquals(3, MyApplication.interstitialCount);
        assertTrue(splash.isFinishing());

        // Media permissions refused in their dialog do not hold the app on the splash.
        shadowOf((Application) RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_AUDIO);
        SplashActivity denied = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // -1 is PackageManager.PERMISSION_DENIED, one entry per requested permission; the
        // activity's own request code and permission array are passed back so the result answers
        // its own request.
        denied.onRequestPermissionsResult(denied.permissionRequestCode, denied.permissions, new int[]{-1, -1});
        TestSupport.await(denied::isFinishing, 15000);
    }

    @Test
    public void mainScreenRegistersTheTokenListsAppsAndStartsHome() throws Exception {
        // Set before the next line builds and starts the activity, so the screen reads this fixed
        // ANDROID_ID.
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "0123456789abcdef");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView apps = main.findViewById(R.id.rvApplist);
        TestSupport.await(() -> apps.getAdapter().getItemCount() > 0, 15000);
        // Token registration is confirmed only through the "SendToken" flag in the "MyPref"
        // preferences turning to "Yes"; the empty default keeps equals from ever seeing null.
        TestSupport.await(() -> "Yes".equals(main.getSharedPreferences("MyPref", 0).getString("SendToken", "")), 15000);
        main.findViewById(R.id.llStart).performClick();
        // The condition is always true, so this await checks nothing; the click is expected to
        // have started HomeActivity by the next line.
        TestSupport.await(() -> true, 100);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void homeOpensEachMaker() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // buttons and screens are parallel arrays: the button at index i must open the screen at
        // index i, so both need the same length and order.
        int[] buttons = {R.id.imgLyricalVideoMaker, R.id.imgMagicVideoMaker, R.id.imgMyCreation};
        Class<?>[] screens = {LanguageActivity.class, VideoMainActivity.class, MyCreationVideoActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            TestSupport.await(() -> true, 100);
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void aBoughtPlanTurnsEveryAdOffAndNoNetworkIsReported() throws Exception {
        // Marks this subscription product as already owned so the splash sees a bought plan; the
        // finally block resets it to an empty list so later tests run unsubscribed.
        com.android.billingclient.api.BillingClient.setOwnedProductsForTest(java.util.Collections.singletonList("6_month_birthday_lyrical_video_maker"));
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            TestSupport.await(splash::isFinishing, 15000);
            PrefsManager prefs = new PrefsManager(splash);
            assertEquals("TRUE", prefs.getString("SUBSCRIBED"));
            assertEquals("6_month_birthday_lyrical_video_maker", prefs.getString("SUBSCRIBED_NAME"));
            // With a plan owned, all six ad-type statics must be "None", not the networks the
            // first test reads from the server's config.
            for (String type : new String[]{MyApplication.splashAdType, MyApplication.bannerAdNetwork, MyApplication.interstitialAdNetwork,
                    MyApplication.nativeAdNetwork, MyApplication.appOpenAdNetwork, MyApplication.rewardAdNetwork}) {
                assertEquals("None", type);
            }
        } finally {
            com.android.billingclient.api.BillingClient.setOwnedProductsForTest(java.util.Collections.emptyList());
        }

        android.net.ConnectivityManager network = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline, so the splash must show the
        // no-connection toast and stay open rather than move on.
        shadowOf(network).setActiveNetworkInfo(null);
        SplashActivity offline = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestSupport.await(() -> true, 500);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_internet_connection), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(!offline.isFinishing());
    }

    @Test
    public void mainScreenButtonsOpenTheirScreensAndBackAsksBeforeLeaving() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // imgMoreApps is paired with SubscriptionActivity here, as it is on the home screen below.
        int[] buttons = {R.id.imgSetting, R.id.imgMoreApps};
        Class<?>[] screens = {com.talnedor.videomaker.birthdayvideomaker.activity.SettingActivity.class,
                com.talnedor.videomaker.birthdayvideomaker.activity.SubscriptionActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            TestSupport.await(() -> true, 100);
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        // Back must raise a confirmation dialog and leave the activity running.
        main.onBackPressed();
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertTrue(!main.isFinishing());

        RecyclerView apps = main.findViewById(R.id.rvApplist);
        TestSupport.await(() -> apps.getAdapter().getItemCount() > 0, 15000);
        assertEquals(2, apps.getAdapter().getItemCount());
        // A second main screen built right after reads 2 items without any await, so its list is
        // already filled during setup, unlike the first instance, which had to wait.
        MainActivity sameDay = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(2, ((RecyclerView) sameDay.findViewById(R.id.rvApplist)).getAdapter().getItemCount());
    }

    @Test
    public void mainAndHomeLinksOpenTheirPages() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.llShare).performClick();
        // The share button starts a chooser, so the share intent itself is the chooser's
        // EXTRA_INTENT; its stream Uri must come from the app's "<package>.provider" authority.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(main.getPackageName() + ".provider", ((android.net.Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
        // links and hosts are index-matched: rate, then the two social pages, each of which must
        // start a view intent whose data host is the entry at the same index.
        int[] links = {R.id.llRate, R.id.laFacebook, R.id.laYouTube};
        String[] hosts = {"play.google.com", "www.facebook.com", "www.youtube.com"};
        for (int i = 0; i < links.length; i++) {
            main.findViewById(links[i]).performClick();
            assertEquals(hosts[i], shadowOf(main).getNextStartedActivity().getData().getHost());
        }

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // cvUse on the home screen opens a video page, checked by host like the links above.
        home.findViewById(R.id.cvUse).performClick();
        assertEquals("www.youtube.com", shadowOf(home).getNextStartedActivity().getData().getHost());
        home.findViewById(R.id.imgMoreApps).performClick();
        assertEquals(com.talnedor.videomaker.birthdayvideomaker.activity.SubscriptionActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
