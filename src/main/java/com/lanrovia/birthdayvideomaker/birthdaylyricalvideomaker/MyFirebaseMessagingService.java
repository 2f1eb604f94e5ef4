/*
 * Turns each incoming data message into one system notification. onMessageReceived reads title,
 * text, url and icon from the data map and picks the tap action: the url in a view intent, or
 * SplashActivity when there is no url. On Android 8 and later it also makes sure the channel
 * exists before building the notification. When an icon address is given, downloadBitmap fetches
 * the image on the same thread and it is shown as a big picture. The fields are overwritten by
 * each message, and any exception ends that message with a log line and no notification.
 */
package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.util.Log;

import com.birthdayvideomaker.birthdaylyricalvideomaker.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Activity.SplashActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import androidx.core.app.NotificationCompat;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * The same id creates the channel and builds each notification, so the two always match.
     */
    public String channelId = "birthday_lyrical_channel_01"; // The id of the channel.
    public NotificationManager notificationManager;
    public String title = "", text = "", url = "", iconUrl = "";
    public boolean hasUrl = false, hasIcon = false;

    /**
     * Fetches the image with a blocking request and closes the connection in finally. It returns
     * null on an I/O error, and decodeStream also yields null when the bytes are not an image.
     */
    public static Bitmap downloadBitmap(String url) {
        try {
            // Wrapped by Firebase Performance so the request is recorded as network traffic.
            HttpURLConnection urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(url).openConnection());
            urlConnection.setDoInput(true);
            urlConnection.connect();
            try (InputStream input = urlConnection.getInputStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(input);
                return bitmap;
            } finally {
                urlConnection.disconnect();
            }
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {

            // title and text must be sent: if either key is missing its value is null, the checks
            // below throw, and the catch logs and shows nothing.
            title = remoteMessage.getData().get("title");
            text = remoteMessage.getData().get("text");
            // A message without a link or an icon is still shown.
            url = remoteMessage.getData().getOrDefault("url", "");
            iconUrl = remoteMessage.getData().getOrDefault("icon", "");

            boolean hasTitle = remoteMessage.getData().containsKey("title");
            boolean hasText = remoteMessage.getData().containsKey("text");
            // These containsKey results are replaced below, so a key sent with an empty value
            // still counts as absent.
            hasUrl = remoteMessage.getData().containsKey("url");
            hasIcon = remoteMessage.getData().containsKey("icon");

            //check if title is set from server
            if (!title.equalsIgnoreCase("") && !title.isEmpty()) {// if title exists
            } else {  //No title set from server
            }
            //check if text is set from server
            if (!text.equalsIgnoreCase("") && !text.isEmpty()) {// if text exists
            } else {  //No text set from server
            }
            //check if url is set from server
            if (!url.equalsIgnoreCase("") && !url.isEmpty()) {// if url exists
                hasUrl = true;
            } else {  //No url set from server
                hasUrl = false;
            }
            //check if icon is set from server
            if (!iconUrl.equalsIgnoreCase("") && !iconUrl.isEmpty()) {// if icon exists
                hasIcon = true;
            } else {  //No icon set from server
                hasIcon = false;
            }

            notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
            PendingIntent pendingIntent;
            if (hasUrl) {
                // With a url, tapping the notification opens the link in whatever app handles it.
                Intent notificationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            } else {//no link, just open the app
                Intent notificationIntent = new Intent(this, SplashActivity.class);
                pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            // Channels exist only from Android 8; creating one that already exists keeps the
            // importance it was first given.
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                CharSequence name = "Birthday Lyrical Video Maker";
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel mChannel = new NotificationChannel(channelId, name, importance);
                notificationManager.createNotificationChannel(mChannel);
            }
            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, channelId);
            mBuilder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher));
            mBuilder.setSound(alarmSound);
            mBuilder.setAutoCancel(true);
            mBuilder.setChannelId(channelId);
            mBuilder.setLights(Color.RED, 3000, 3000);
            // applyNotificationColor sets the accent colour on Android 5 and later and returns the
            // launcher icon id, used here as the small icon.
            mBuilder.setSmallIcon(applyNotificationColor(mBuilder));
            mBuilder.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
            mBuilder.setContentTitle(title);
            mBuilder.setTicker(text);
            if (hasIcon) {

                NotificationCompat.BigPictureStyle bigTextStyle = new NotificationCompat.BigPictureStyle();

                // The download finishes before notify, so a slow image server delays the
                // notification.
                Bitmap icon = downloadBitmap(iconUrl);
                bigTextStyle.bigPicture(icon);
                // Html.fromHtml renders any HTML tags in the text, both in the summary and in the
                // content text.
                bigTextStyle.setSummaryText(Html.fromHtml(text));
                mBuilder.setStyle(bigTextStyle);
                mBuilder.setContentText(Html.fromHtml(text));
            } else {
                NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                bigTextStyle.bigText(Html.fromHtml(text));
                mBuilder.setStyle(bigTextStyle);
                mBuilder.setContentText(Html.fromHtml(text));
            }
            mBuilder.setContentIntent(pendingIntent);
            // The id is always 1, so each new message replaces the notification still showing.
            notificationManager.notify(1, mBuilder.build());
        } catch (Exception ex) {
            Log.e("Exception", ex.toString());
        }
    }

    public final int getNotificationColor() {
        return 0xFF0015;
    }

    public final int applyNotificationColor(NotificationCompat.Builder notification) {
        int smallIconRes = R.drawable.ic_launcher;
        if (Build.VERSION.SDK_INT >= 21) {
            notification.setColor(getNotificationColor());
        }
        return smallIconRes;
    }

    @Override
    public void onNewToken(String msg) {
    }
}
