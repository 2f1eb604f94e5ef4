/*
 * Runs the older main screen in the root package against the stub server: its rate prompt, app
 * list, token flag, settings dialog, start and more-apps buttons, and the two ways that back leads
 * out. With the app marked rated and an interstitial network set, back forces the interstitial and
 * ends in a bottom-sheet exit. Otherwise back shows a dialog with a Rate Us button. The ad statics
 * the second test changes are restored in a finally block.
 */
package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.birthdayvideomaker.birthdaylyricalvideomaker.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.birthdayvideomaker.birthdaylyricalvideomaker.TestSupport;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Activity.HomeActivity;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Activity.MoreAppsActivity;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Ads.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The older main screen of the root package. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void ratePromptAppsTokenSettingsListStartMoreAppsAndExit() throws Exception {
        TestSupport.startServer();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The rate prompt is a platform fragment added under the tag "rate" during setup.
        assertNotNull(main.getFragmentManager().findFragmentByTag("rate"));
        TestSupport.await(() -> main.appList.size() == 2, 15000);
        TestSupport.await(() -> main.prefs.getString("SendToken", "").equals("Yes"), 15000);

        main.settingsImage.performClick();
        AlertDialog settings = (AlertDialog) ShadowDialog.getLatestDialog();
        // The settings list holds 5 items; index 3 is feedback, which must start an ACTION_SENDTO
        // mail intent.
        assertEquals(5, settings.getListView().getAdapter().getCount());
        // performItemClick takes the view, position and id; a null view is passed, with position
        // and id both 3.
        settings.getListView().performItemClick(null, 3, 3);
        Intent feedback = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, feedback.getAction());
        assertTrue(feedback.getDataString().startsWith("mailto:feedback"));

        main.startLayout.performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.moreAppsAnimation.performClick();
        assertEquals(MoreAppsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        main.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Rate Us", exit.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The finish is checked only after idling the main looper, so any work the positive button
        // posted has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void onceRatedBackForcesTheInterstitialThenTheExitSheet() {
        MyApplication.isAppRated = "Yes";
        MyApplication.interstitialAdNetwork = "Google";
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            main.onBackPressed();
            // Idling runs the work that back posted, after which the latest dialog must be the
            // exit bottom sheet.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);
            ShadowDialog.getLatestDialog().findViewById(R.id.btnExit).performClick();
            assertTrue(main.isFinishing());
            // The exit leaves AdManager.forceShow false.
            assertEquals(false, AdManager.forceShow);
        } finally {
            MyApplication.isAppRated = "No";
            MyApplication.interstitialAdNetwork = "None";
        }
    }
}
