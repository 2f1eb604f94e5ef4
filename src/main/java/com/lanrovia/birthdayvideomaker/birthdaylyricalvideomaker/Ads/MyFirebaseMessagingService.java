/*
 * Turns incoming Firebase data messages into one system notification. onMessageReceived copies the
 * title, text, url and icon entries into fields, overwriting the previous message's values, and
 * sets each has-flag from whether its value is non-empty. On API 26 and above it also makes sure
 * the notification channel exists. A tap opens the url through a VIEW intent when one is given,
 * and MainActivity otherwise. An icon value is downloaded as an image and shown in a big-picture
 * style; without one, a big-text style is used. The text is rendered as HTML in both cases.
 */
package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Ads;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.Html;

import com.birthdayvideomaker.birthdaylyricalvideomaker.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Activity.MainActivity;
import androidx.core.app.NotificationCompat;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.io.InputStream;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
   public boolean hasIcon;
   public boolean hasText;
   public boolean hasTitle;
   public boolean hasUrl;
   public Context serviceContext;
   public final String logTag = "FCM Service";
   public String channelId = "birthday_lyrical_channel_01";
   public String title = "";
   public String text = "";
   public String url = "";
   public String icon = "";
   public NotificationManager notificationManager;

   /**
    * A fixed accent color, applied through applyColorAndGetIcon.
    */
   public final int getAccentColor() {
      return 16711701;
   }

   /**
    * Sets the accent color on the builder and returns the small-icon resource. Because it is used
    * as the argument to setSmallIcon, both happen in one step.
    */
   public final int applyColorAndGetIcon(NotificationCompat.Builder builder) {
      builder.setColor(this.getAccentColor());
      return R.drawable.ic_launcher;
   }

   /**
    * A blocking HTTP fetch that decodes the response body into a Bitmap. It returns null on any
    * IOException, and whatever decodeStream yields when the bytes are not an image.
    * try-with-resources closes the stream, and the finally block disconnects.
    */
   public static Bitmap downloadBitmap(String src) {
      try {
         HttpURLConnection connection = (HttpURLConnection) (new URL(src)).openConnection();
         connection.setDoInput(true);
         connection.connect();
         try (InputStream input = connection.getInputStream()) {
            return BitmapFactory.decodeStream(input);
         } finally {
            connection.disconnect();
         }
      } catch (IOException e) {
         return null;
      }
   }

   @Override
   public void onMessageReceived(RemoteMessage message) {
      // A missing url or icon counts as empty. A missing title or text leaves its field null, and
      // the isEmpty check then throws. Any exception ends the method silently with no
      // notification posted.
      try {
         this.serviceContext = this;
         this.title = message.getData().get("title");
         this.text = message.getData().get("text");
         this.url = message.getData().getOrDefault("url", "");
         this.icon = message.getData().getOrDefault("icon", "");
         // These containsKey results are replaced by the emptiness checks below, so a key present
         // with an empty value still ends up false.
         this.hasTitle = message.getData().containsKey("title");
         this.hasText = message.getData().containsKey("text");
         this.hasUrl = message.getData().containsKey("url");
         this.hasIcon = message.getData().containsKey("icon");
         // equalsIgnoreCase("") and isEmpty test the same thing, so each flag is true exactly when
         // its value is non-empty.
         if (!this.title.equalsIgnoreCase("") && !this.title.isEmpty()) {
            this.hasTitle = true;
         } else {
            this.hasTitle = false;
         }

         if (!this.text.equalsIgnoreCase("") && !this.text.isEmpty()) {
            this.hasText = true;
         } else {
            this.hasText = false;
         }

         if (!this.url.equalsIgnoreCase("") && !this.url.isEmpty()) {
            this.hasUrl = true;
         } else {
            this.hasUrl = false;
         }

         if (!this.icon.equalsIgnoreCase("") && !this.icon.isEmpty()) {
            this.hasIcon = true;
         } else {
            this.hasIcon = false;
         }

         // Called for every message; the channel is created with the same id each time.
         this.notificationManager = (NotificationManager)this.getSystemService("notification");
         if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel(this.channelId, "Birthday Lyrical Video Maker",  4);
            this.notificationManager.createNotificationChannel(channel);
         }

         Intent intent;
         // Any non-empty url is parsed as given, without checking its scheme.
         if (this.hasUrl) {
            intent = new Intent("android.intent.action.VIEW", Uri.parse(this.url));
         } else {
            intent = new Intent(this, MainActivity.class);
         }

         PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
         Uri soundUri = RingtoneManager.getDefaultUri(2);
         NotificationCompat.Builder builder = (new NotificationCompat.Builder(this, this.channelId)).setLargeIcon(BitmapFactory.decodeResource(this.getResources(), 2131231049)).setSound(soundUri).setAutoCancel(true).setChannelId(this.channelId).setLights(Color.RED, 3000, 3000);
         builder.setSmallIcon(this.applyColorAndGetIcon(builder));
         builder.setVibrate(new long[]{1000L, 1000L, 1000L, 1000L, 1000L});
         builder.setContentTitle(this.title);
         builder.setTicker(this.text);
         // Here the icon value is a URL that is downloaded synchronously before the notification
         // is posted.
         if (this.hasIcon) {
            builder.setStyle((new NotificationCompat.BigPictureStyle()).bigPicture(downloadBitmap(this.icon)).setSummaryText(Html.fromHtml(this.text)));
            builder.setContentText(Html.fromHtml(this.text));
         } else {
            builder.setStyle((new NotificationCompat.BigTextStyle()).bigText(Html.fromHtml(this.text)));
            builder.setContentText(Html.fromHtml(this.text));
         }

         builder.setContentIntent(pendingIntent);
         // The fixed id 1 means each new message replaces the notification before it instead of
         // adding another.
         this.notificationManager.notify(1, builder.build());
      } catch (Exception e) {
         e.toString();
      }

   }

   /**
    * The new token is neither stored nor sent anywhere.
    */
   @Override
   public void onNewToken(String token) {
   }
}
