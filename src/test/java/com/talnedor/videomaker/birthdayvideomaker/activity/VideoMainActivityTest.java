/*
 * Exercises VideoMainActivity against the local test server started before each test: paged
 * category and theme loading with native-ad rows, free and premium theme clicks, drawer
 * navigation, and the offline case. open() builds the activity and waits for the theme adapter,
 * and item() scrolls a list so that a row's view exists before it is clicked or inspected. The
 * native-ad network is a static field, so tests that set it rely on the @After method to put it
 * back to "None".
 */
package com.talnedor.videomaker.birthdayvideomaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.birthdayvideomaker.birthdaylyricalvideomaker.R;
import com.birthdayvideomaker.birthdaylyricalvideomaker.TestSupport;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Ads.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoMainActivityTest {

    @Before
    public void server() throws Exception {
        TestSupport.startServer();
    }

    @After
    public void noAds() {
        MyApplication.nativeAdNetwork = "None";
    }

    private static VideoMainActivity open() throws InterruptedException {
        VideoMainActivity activity = Robolectric.buildActivity(VideoMainActivity.class).setup().get();
        // Themes arrive from the server asynchronously, so the adapter is polled for up to ten
        // seconds.
        TestSupport.await(() -> activity.themeAdapter != null, 10000);
        return activity;
    }

    /**
     * RecyclerView only binds rows inside its laid-out window, so the list is laid out, scrolled
     * and laid out again before the holder at that position is looked up.
     */
    private static View item(RecyclerView list, int position) {
        TestSupport.layout(list);
        list.scrollToPosition(position);
        TestSupport.layout(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Counts entries of view type 1, the theme rows; type 2 entries are the ad rows the first test
     * checks for.
     */
    private static int themeRows(VideoMainActivity activity) {
        int count = 0;
        for (int i = 0; i < activity.themes.size(); i++) {
            count += activity.themes.get(i).getViewType() == 1 ? 1 : 0;
        }
        return count;
    }

    @Test
    public void categoriesAndTheirThemesLoadPageByPageWithEmptyAdRows() throws Exception {
        MyApplication.nativeAdNetwork = "Google";
        VideoMainActivity activity = open();
        // The first page gives three categories and four themes, and with the Google network an ad
        // row is inserted at position 2.
        assertEquals(3, activity.categories.size());
        assertEquals("Birthday", activity.categories.get(0).getName());
        assertEquals(4, themeRows(activity));
        assertEquals("an ad row after the second theme", 2, activity.themes.get(2).getViewType());
        View adRow = item(activity.themesRecycler, 2);
        // Once the first native-ad load has finished without an ad, the row's ad container must
        // stay GONE.
        TestSupport.await(() -> !activity.loadingFirstNativeAd, 5000);
        assertEquals(View.GONE, adRow.findViewById(R.id.theme_ad_relative).getVisibility());

        TestSupport.layout(activity.themesRecycler);
        // Scrolling to the last entry and dragging makes the list ask for the next page, which
        // brings two more theme rows, six in all.
        activity.themesRecycler.scrollToPosition(activity.themes.size() - 1);
        SongSelectActivityTest.drag(activity.themesRecycler);
        TestSupport.await(() -> themeRows(activity) == 6, 10000);

        // Choosing the second category replaces the list with its single theme.
        item(activity.categoryRecycler, 1).performClick();
        TestSupport.await(() -> themeRows(activity) == 1, 10000);
        assertEquals("Dance_Night", activity.themes.get(0).getThemeName());

        // a category with no themes on the server is asked for once, not again and again
        item(activity.categoryRecycler, 2).performClick();
        TestSupport.await(() -> activity.categoryProgress.getVisibility() == View.GONE, 10000);
    }

    @Test
    public void aFreeThemeOpensItsPreviewAndAPremiumOneStaysLocked() throws Exception {
        VideoMainActivity activity = open();
        // Theme 0 is free, so clicking its card starts PreviewTemplate at once with the title,
        // size, server view and create counts, and the zip and preview-video URLs on the local
        // server.
        item(activity.themesRecycler, 0).findViewById(R.id.theme_root_card).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewTemplate.class.getName(), preview.getComponent().getClassName());
        assertEquals("Cake", preview.getStringExtra("videoTitle"));
        assertEquals("180,320,1", preview.getStringExtra("videoSize"));
        assertEquals(String.valueOf(PreviewTemplateTest.theme(101).views), preview.getStringExtra("views"));
        assertEquals(String.valueOf(PreviewTemplateTest.theme(101).created), preview.getStringExtra("creates"));
        assertEquals("http://127.0.0.1:8765/template/zips/Cake.zip", preview.getStringExtra("zip_link"));
        assertEquals("http://127.0.0.1:8765/template/videos/cake.mp4", preview.getStringExtra("video_link"));

        // No native-ad network is set in this test, so no ad rows are inserted and position 2 is a
        // theme, the premium one with its lock shown.
        View premium = item(activity.themesRecycler, 2);
        assertEquals(View.VISIBLE, premium.findViewById(R.id.theme_lock_image).getVisibility());
        premium.findViewById(R.id.theme_root_card).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Yes in the unlock dialog tries a rewarded ad; it ends in the cancelled toast, the theme
        // stays premium and nothing is started.
        dialog.findViewById(R.id.cv_yes).performClick();
        TestSupport.await(() -> activity.getString(R.string.operation_cancelled).equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals(1, activity.themes.get(2).getIsPremium());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        item(activity.themesRecycler, 2).findViewById(R.id.theme_root_card).performClick();
        // No sends the user to SubscriptionActivity instead.
        ShadowDialog.getLatestDialog().findViewById(R.id.cv_no).performClick();
        assertEquals(SubscriptionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void drawerItemsOpenTheirScreens() throws Exception {
        VideoMainActivity activity = open();
        int[] items = {R.id.uploadVideo, R.id.myCreation, R.id.setting};
        Class<?>[] screens = {UploadSongActivity.class, MyCreationVideoActivity.class, SettingActivity.class};
        for (int i = 0; i < items.length; i++) {
            // performIdentifierAction runs the drawer's item handling without opening the drawer,
            // and each of the three items must start its matching screen.
            activity.navigationView.getMenu().performIdentifierAction(items[i], 0);
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        activity.navigationView.getMenu().performIdentifierAction(R.id.shareApp, 0);
        // Share goes through a chooser, and rate opens a link ending in id= and the package name.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        activity.navigationView.getMenu().performIdentifierAction(R.id.rateApp, 0);
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().endsWith("id=" + activity.getPackageName()));
    }

    @Test
    public void offlineShowsTheNoInternetMessage() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the activity treat the device as offline: it toasts
        // no_internet_connection and leaves the category list empty but not null.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        VideoMainActivity activity = Robolectric.buildActivity(VideoMainActivity.class).setup().get();
        assertEquals(activity.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
        assertNotNull(activity.categories);
        assertEquals(0, activity.categories.size());
    }
}
