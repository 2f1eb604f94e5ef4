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
import com.talnedor.videomaker.birthdayvideomaker.activity.MyCreationVideoActivity;
import com.talnedor.videomaker.birthdayvideomaker.activity.VideoMainActivity;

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
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void splashReadsTheAdConfigAndOpensTheMainScreen() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestSupport.await(() -> shadowOf(splash).getNextStartedActivity() != null || splash.isFinishing(), 15000);
        assertEquals("Google", MyApplication.nativeAdNetwork);
        assertEquals(3, MyApplication.interstitialCount);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void mainScreenRegistersTheTokenListsAppsAndStartsHome() throws Exception {
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "0123456789abcdef");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView apps = main.findViewById(R.id.rvApplist);
        TestSupport.await(() -> apps.getAdapter().getItemCount() > 0, 15000);
        TestSupport.await(() -> "Yes".equals(main.getSharedPreferences("MyPref", 0).getString("SendToken", "")), 15000);
        main.findViewById(R.id.llStart).performClick();
        TestSupport.await(() -> true, 100);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void homeOpensEachMaker() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        int[] buttons = {R.id.imgLyricalVideoMaker, R.id.imgMagicVideoMaker, R.id.imgMyCreation};
        Class<?>[] screens = {LanguageActivity.class, VideoMainActivity.class, MyCreationVideoActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            TestSupport.await(() -> true, 100);
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
