/*
 * Robolectric test that each row of SettingActivity starts the right intent. click taps a view by
 * id and returns the intent it started. Rows cover the store page, sharing the app, feedback and
 * song-request mail, the policy pages on the local server, social links and the subscription
 * screen.
 */
package com.talnedor.videomaker.birthdayvideomaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.birthdayvideomaker.birthdaylyricalvideomaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * Set at the start of the test, before click uses it.
     */
    private SettingActivity activity;

    private Intent click(int id) {
        activity.findViewById(id).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Rows that start their intent through the application context leave nothing on the
        // activity's shadow, so the application's queue is read next.
        return next != null ? next : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void eachRowHandsOverToItsAppOrPage() {
        activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        String store = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
        assertEquals("1.0", ((TextView) activity.findViewById(R.id.version_code)).getText().toString());

        Intent rate = click(R.id.setting_rate_rl);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(store, rate.getDataString());

        // Share wraps an image send in a chooser; the image goes out as a content Uri from the
        // app's provider, and the text ends with the store link.
        Intent chooser = click(R.id.setting_share_rl);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", share.getType());
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", image.getScheme());
        assertEquals(activity.getPackageName() + ".provider", image.getAuthority());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(store));

        Intent feedback = click(R.id.setting_feedback_rl);
        assertEquals(Intent.ACTION_SENDTO, feedback.getAction());
        // The @ in the mail address is percent-encoded as %40 in the data string, followed by a
        // subject query.
        assertTrue(feedback.getDataString(), feedback.getDataString().startsWith("mailto:support%40example.com?subject="));
        Intent request = click(R.id.setting_SongRequest_rl);
        // The data string is percent-encoded, so it is decoded before the placeholder text is
        // looked for.
        assertTrue(Uri.decode(request.getDataString()).contains("Write song name"));

        assertEquals("https://play.google.com/store/apps/developer?id=Sample+Studio", click(R.id.setting_more_apps_rl).getDataString());
        assertEquals("http://127.0.0.1:8765/privacy_policy.html", click(R.id.setting_privacy_rl).getDataString());
        assertEquals("http://127.0.0.1:8765/terms_of_service.html", click(R.id.setting_terms_rl).getDataString());
        assertEquals("http://127.0.0.1:8765/copyright_policy.html", click(R.id.setting_copyright_rl).getDataString());

        assertEquals("https://www.facebook.com/examplepage", click(R.id.setting_Facebook_rl).getDataString());
        Intent instagram = click(R.id.setting_Instagram_rl);
        // This row targets the com.instagram.android package by name instead of only opening a web
        // link.
        assertEquals("com.instagram.android", instagram.getPackage());
        assertEquals("https://www.youtube.com/channel/UCexamplechannel0000000", click(R.id.setting_YouTube_rl).getDataString());
        // laMoreApps opens SubscriptionActivity inside the app, not a store page.
        assertEquals(SubscriptionActivity.class.getName(), click(R.id.laMoreApps).getComponent().getClassName());
    }
}
