/*
 * Feeds push messages to the messaging services as start intents and checks the notification each
 * one posts: its title and text, where a tap leads, and the picture style when an icon is given. A
 * message lacking its expected keys posts nothing. The backup worker's doWork is called directly
 * and must succeed.
 */
package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.birthdayvideomaker.birthdaylyricalvideomaker.TestSupport;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Activity.MainActivity;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Service.BackupWorker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.UUID;

/** Push messages become notifications; the backup worker. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
    /**
     * JUnit creates a new instance for each test, so both fields come from the application
     * Robolectric sets up for that test.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * Sends to the messaging service in the Ads package, which every call here uses except one.
     */
    private Notification receive(String... keysAndValues) {
        return receive(MyFirebaseMessagingService.class, keysAndValues);
    }

    /**
     * keysAndValues alternate key and value, so an odd count makes keysAndValues[i + 1] throw
     * ArrayIndexOutOfBoundsException. The service is created and sent one start command with flags
     * 0 and start id 1. The notification posted under id 1 is returned.
     */
    private Notification receive(Class<? extends android.app.Service> service, String... keysAndValues) {
        Intent message = new Intent(context, service);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            message.putExtra(keysAndValues[i], keysAndValues[i + 1]);
        }
        Robolectric.buildService(service, message).create().startCommand(0, 1);
        return shadowOf(notifications).getNotification(1);
    }

    @Test
    public void aMessageIsNotifiedAndItsTapOpensItsLinkOrTheApp() throws Exception {
        Notification linked = receive("title", "Party", "text", "Tonight at <b>eight</b>", "url", "https://example.org/party", "icon", "");
        assertEquals("Party", linked.extras.getString(Notification.EXTRA_TITLE));
        // The HTML bold tags are gone, so the text is rendered from markup rather than shown as
        // typed.
        assertEquals("Tonight at eight", linked.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent tap = shadowOf(linked.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, tap.getAction());
        assertEquals("https://example.org/party", tap.getDataString());

        Notification plain = receive("title", "Hello", "text", "New songs");
        assertEquals(MainActivity.class.getName(), shadowOf(plain.contentIntent).getSavedIntent().getComponent().getClassName());

        // A message without a link or an icon key is still notified.
        Notification older = receive(com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.MyFirebaseMessagingService.class, "title", "Hello", "text", "New songs");
        assertEquals(com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Activity.SplashActivity.class.getName(),
                shadowOf(older.contentIntent).getSavedIntent().getComponent().getClassName());

        // The icon URL points at the stub server, which must be running for the picture to end up
        // in EXTRA_PICTURE; the url key here is empty.
        TestSupport.startServer();
        Notification picture = receive("title", "Look", "text", "A new theme", "url", "", "icon", "http://127.0.0.1:8765/lyrical/icons/english.png");
        assertEquals(NotificationCompat.BigPictureStyle.class.getName(), picture.extras.getString(NotificationCompat.EXTRA_COMPAT_TEMPLATE));
        assertNotNull(picture.extras.get(Notification.EXTRA_PICTURE));
    }

    @Test
    public void aMessageWithoutItsKeysPostsNothingAndTheWorkerSucceeds() {
        // Without a text key, no notification is posted at all.
        receive("title", "Only a title");
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        // Parameters for a direct call: empty input data, no tags, a run attempt count of 1, and
        // Runnable::run as the executor so posted work runs on the calling thread.
        WorkerParameters parameters = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 1, Runnable::run, null, null, null, null);
        assertEquals(ListenableWorker.Result.success(), new BackupWorker(context, parameters).doWork());
    }
}
