/*
 * Shows a settings screen whose rows each hand off to another app or screen through an Intent:
 * sharing, rating, feedback and song-request email, policy pages, social pages and a subscription
 * screen. onCreate inflates the layout, looks up the views into the public fields, applies the two
 * font paths from MyApplication, wires the clickable views to private handlers, fills in the
 * version name and loads a banner ad. The handlers mostly delegate to a few public helpers
 * (openUrl, the two email builders, shareImage, openAppInPlayStore) that build an Intent and start
 * it. The activity keeps no data of its own beyond the view references, and each tap builds a
 * fresh Intent.
 */
package com.talnedor.videomaker.birthdayvideomaker.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.airbnb.lottie.LottieAnimationView;
import com.birthdayvideomaker.birthdaylyricalvideomaker.R;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Ads.MyApplication;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.AdManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.TimeZone;

public class SettingActivity extends AppCompatActivity {

    /**
     * View references filled in onCreate by findViewById; they stay null until then, and a cast
     * fails at run time if the layout gives one of these ids to a different view type.
     */
    public TextView titleText;
    public TextView languageText;
    public TextView rateUsText;
    public TextView shareAppText;
    public TextView moreAppsText;
    public TextView feedbackText;
    public TextView versionText;
    public TextView versionCode;
    public TextView copyrightText;
    public TextView termsText;
    public TextView privacyText;
    public TextView songRequestText;
    public TextView instagramText;
    public TextView facebookText;
    public TextView youtubeText;
    public TextView followUsText;
    public RelativeLayout shareRow;
    public RelativeLayout rateRow;
    public RelativeLayout feedbackRow;
    public RelativeLayout moreAppsRow;
    public RelativeLayout copyrightRow;
    public RelativeLayout termsRow;
    public RelativeLayout privacyRow;
    public RelativeLayout songRequestRow;
    public RelativeLayout instagramRow;
    public RelativeLayout facebookRow;
    public RelativeLayout youtubeRow;
    public RelativeLayout languageRow;
    public ImageView shareIcon;
    public ImageView rateIcon;
    public ImageView feedbackIcon;
    public ImageView moreIcon;
    public ImageView copyrightIcon;
    public ImageView termsIcon;
    public ImageView privacyIcon;
    public ImageView songRequestIcon;
    public ImageView backIcon;
    public ImageView languageIcon;
    public LottieAnimationView moreAppsAnimation;

    public ImageView versionIcon;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setContentView must run before the lookups below, since findViewById only finds ids in
        // the inflated layout and returns null otherwise.
        setContentView(R.layout.video_activity_setting);

        this.moreAppsAnimation = (LottieAnimationView) findViewById(R.id.laMoreApps);
        this.titleText = (TextView) findViewById(R.id.txtTitle);
        this.languageText = (TextView) findViewById(R.id.txtLanguage);
        this.rateUsText = (TextView) findViewById(R.id.txtRateUs);
        this.shareAppText = (TextView) findViewById(R.id.txtShareApp);
        this.moreAppsText = (TextView) findViewById(R.id.txtMoreApps);
        this.feedbackText = (TextView) findViewById(R.id.txtFeedback);
        this.versionText = (TextView) findViewById(R.id.txtVersion);
        this.versionCode = (TextView) findViewById(R.id.version_code);
        this.copyrightText = (TextView) findViewById(R.id.txtCopyRightPolicy);
        this.termsText = (TextView) findViewById(R.id.txtTermsOfService);
        this.privacyText = (TextView) findViewById(R.id.txtPrivacyPolicy);
        this.songRequestText = (TextView) findViewById(R.id.txtSongRequest);
        this.followUsText = (TextView) findViewById(R.id.txtFollowUs);
        this.instagramText = (TextView) findViewById(R.id.txtInstagram);
        this.facebookText = (TextView) findViewById(R.id.txtFacebook);
        this.youtubeText = (TextView) findViewById(R.id.txtYouTube);
        this.backIcon = (ImageView) findViewById(R.id.imgBack);
        this.languageIcon = (ImageView) findViewById(R.id.setting_language_icon);
        this.shareIcon = (ImageView) findViewById(R.id.setting_share_icon);
        this.rateIcon = (ImageView) findViewById(R.id.setting_rate_icon);
        this.feedbackIcon = (ImageView) findViewById(R.id.setting_feedback_icon);
        this.moreIcon = (ImageView) findViewById(R.id.setting_more_icon);
        this.copyrightIcon = (ImageView) findViewById(R.id.setting_copyright_icon);
        this.termsIcon = (ImageView) findViewById(R.id.setting_terms_icon);
        this.privacyIcon = (ImageView) findViewById(R.id.setting_privacy_icon);
        this.songRequestIcon = (ImageView) findViewById(R.id.setting_SongRequest_icon);
        this.languageRow = (RelativeLayout) findViewById(R.id.setting_language_rl);
        this.shareRow = (RelativeLayout) findViewById(R.id.setting_share_rl);
        this.rateRow = (RelativeLayout) findViewById(R.id.setting_rate_rl);
        this.feedbackRow = (RelativeLayout) findViewById(R.id.setting_feedback_rl);
        this.moreAppsRow = (RelativeLayout) findViewById(R.id.setting_more_apps_rl);
        this.copyrightRow = (RelativeLayout) findViewById(R.id.setting_copyright_rl);
        this.termsRow = (RelativeLayout) findViewById(R.id.setting_terms_rl);
        this.privacyRow = (RelativeLayout) findViewById(R.id.setting_privacy_rl);
        this.versionIcon = (ImageView) findViewById(R.id.setting_version_icon);
        this.songRequestRow = (RelativeLayout) findViewById(R.id.setting_SongRequest_rl);
        this.facebookRow = (RelativeLayout) findViewById(R.id.setting_Facebook_rl);
        this.instagramRow = (RelativeLayout) findViewById(R.id.setting_Instagram_rl);
        this.youtubeRow = (RelativeLayout) findViewById(R.id.setting_YouTube_rl);
        // The title uses the title font and every other label the text font;
        // Typeface.createFromAsset loads the asset on each call and fails if the path names no
        // asset.
        this.titleText.setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.titleFontPath));
        this.languageText.setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.textFontPath));
        this.rateUsText.setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.textFontPath));
        this.shareAppText.setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.textFontPath));
        this.moreAppsText.setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.textFontPath));
        this.feedbackText.setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.textFontPath));
        this.versionText.setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.textFontPath));
        this.versionCode.setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.textFontPath));
        this.copyrightText.setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.textFontPath));
        this.termsText.setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.textFontPath));
        this.privacyText.setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.textFontPath));
        this.songRequestText.setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.textFontPath));
        this.youtubeText.setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.textFontPath));
        this.facebookText.setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.textFontPath));
        this.followUsText.setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.textFontPath));
        this.instagramText.setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.textFontPath));
        this.moreAppsAnimation.setOnClickListener(view -> openSubscription(view));
        this.backIcon.setOnClickListener(view -> goBack(view));
        this.shareRow.setOnClickListener(view -> onShareClick(view));
        this.rateRow.setOnClickListener(view -> onRateClick(view));
        this.feedbackRow.setOnClickListener(view -> onFeedbackClick(view));
        this.moreAppsRow.setOnClickListener(view -> onMoreAppsClick(view));
        this.copyrightRow.setOnClickListener(view -> openCopyrightPolicy(view));
        this.termsRow.setOnClickListener(view -> openTermsOfService(view));
        this.privacyRow.setOnClickListener(view -> openPrivacyPolicy(view));
        this.songRequestRow.setOnClickListener(view -> onSongRequestClick(view));
        this.facebookRow.setOnClickListener(view -> openFacebook(view));
        this.instagramRow.setOnClickListener(view -> openInstagram(view));
        this.youtubeRow.setOnClickListener(view -> openYouTube(view));

        // Shows versionName rather than the integer version code, whatever the field is called; if
        // the lookup throws, the label keeps whatever text the layout gives it.
        try {
            PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            this.versionCode.setText(pinfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Empties the banner container before asking AdManager to load, so the container holds
        // only what AdManager puts in it.
        LinearLayout adView = findViewById(R.id.adBanner);
        adView.removeAllViews();
        AdManager.getInstance().loadBanner(this, adView);
    }

    /**
     * Opens SubscriptionActivity on top of this one, which stays on the back stack.
     */
    private void openSubscription(View view) {
        startActivity(new Intent(this, SubscriptionActivity.class));
    }

    /**
     * Routes the back icon through onBackPressed so it behaves the same as the system back key.
     */
    private void goBack(View view) {
        onBackPressed();
    }

    /**
     * Picks an app deep link when isFacebookInstalled reports the app present and enabled,
     * otherwise the web page, which any browser can open.
     */
    private void openFacebook(View view) {
        String FACEBOOK_URL = "https://www.facebook.com/examplepage";
        Intent facebookIntent;
        if (isFacebookInstalled()) {
            facebookIntent = new Intent("android.intent.action.VIEW", Uri.parse("fb://page/123456789012345"));
        } else {
            facebookIntent = new Intent("android.intent.action.VIEW", Uri.parse(FACEBOOK_URL));
        }
        startActivity(facebookIntent);
    }

    /**
     * setPackage limits resolution to the social app; when that app is missing, startActivity
     * throws ActivityNotFoundException and the catch retries the web URL with no package, so any
     * browser can handle it.
     */
    private void openInstagram(View view) {
        try {
            Intent instagramIntent = new Intent("android.intent.action.VIEW",
                    Uri.parse("http://instagram.com/_u/exampleaccount"));
            instagramIntent.setPackage("com.instagram.android");
            startActivity(instagramIntent);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://instagram.com/exampleaccount")));
        }
    }

    private void openYouTube(View view) {
        // Goes through openUrl, so a failure to open the page is swallowed instead of ending the
        // activity.
        openUrl("https://www.youtube.com/channel/UCexamplechannel0000000");
    }

    private void onShareClick(View view) {
        shareImage();
    }

    private void onRateClick(View view) {
        openAppInPlayStore();
    }

    private void onFeedbackClick(View view) {
        sendFeedbackEmail();
    }

    /**
     * Static because it needs no activity state; it goes through the MyApplication singleton,
     * which must already exist when the row is tapped.
     */
    public static void onMoreAppsClick(View view) {
        MyApplication.getInstance().openMoreApps();
    }

    private void openCopyrightPolicy(View view) {
        openUrl(MyApplication.baseUrl + "/copyright_policy.html");
    }

    private void openTermsOfService(View view) {
        openUrl(MyApplication.baseUrl + "/terms_of_service.html");
    }

    private void openPrivacyPolicy(View view) {
        openUrl(MyApplication.baseUrl + "/privacy_policy.html");
    }

    private void onSongRequestClick(View view) {
        sendSongRequestEmail();
    }

    /**
     * Builds a mailto URI by hand with ACTION_SENDTO, which limits the chooser to mail apps. Any
     * failure, including no mail app, is caught and dropped, so the tap then does nothing visible.
     */
    public void sendFeedbackEmail() {
        try {
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            Intent emailIntent = new Intent("android.intent.action.SENDTO");
            String uriText;

            // Each part goes through Uri.encode, which percent-encodes spaces, colons, newlines
            // and reserved characters such as '&' and '?', so the body text cannot cut the query
            // short; for example " Version : 1.2" becomes "%20Version%20%3A%201.2".
            uriText = "mailto:" + Uri.encode("support@example.com")
                    + "?subject=" + Uri.encode("App: " + getString(R.string.app_name))
                    + "&body=" + Uri.encode("Give Your Valuable Feedback \n\n\n\n Version : " + versionName
                    + "\n Android OS : " + Build.VERSION.RELEASE
                    + "\n Language: " + Locale.getDefault().getDisplayLanguage()
                    + "\n TimeZone: " + TimeZone.getDefault().getID());
            String lastUri = uriText.replaceAll("\\n", "\n");

            // After Uri.encode each newline in the body travels as %0A, which the mail app decodes
            // back into line breaks.
            emailIntent.setData(Uri.parse(lastUri));
            startActivity(emailIntent);
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Opens any URL with ACTION_VIEW; every exception, including no app able to handle the URL, is
     * caught and discarded, so callers get no signal of failure.
     */
    public void openUrl(String url) {
        try {
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Returns false when the package is not installed and otherwise the app's enabled flag, so a
     * disabled install also counts as absent.
     */
    public boolean isFacebookInstalled() {
        boolean app_installed = false;
        try {
            app_installed = getPackageManager().getApplicationInfo("com.facebook.katana", 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return app_installed;
    }

    /**
     * The flags open the store page in a task separate from this app's. If no activity resolves
     * the intent, the catch tries the same web URL again without flags; any failure there is only
     * logged.
     */
    public void openAppInPlayStore() {
        try {
            Intent rateIntent = new Intent("android.intent.action.VIEW",
                    Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
            rateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(rateIntent);
        } catch (ActivityNotFoundException e) {
            try {
                startActivity(new Intent("android.intent.action.VIEW",
                        Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Writes the bundled banner drawable as a PNG into the external cache under a fixed name,
     * overwriting any earlier copy, then shares it with a store link through a chooser.
     */
    public void shareImage() {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_banner);

        File file = new File(getExternalCacheDir() + "/birthday_video_maker.png");

        try {
            // try-with-resources closes the stream before the Intent is built, so the file is
            // complete when the receiving app reads it.
            try (OutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality argument 100 does not change the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
            }

            Intent shareIntent = new Intent("android.intent.action.SEND");
            shareIntent.setType("image/*");
            String shareBody = getString(R.string.app_name) + "\n\nhttps://play.google.com/store/apps/details?id=" + getPackageName();
            shareIntent.putExtra("android.intent.extra.TEXT", shareBody);
            // The authority packageName + ".provider" must match a FileProvider declared for this
            // app and the file must fall inside its configured paths; otherwise getUriForFile
            // throws IllegalArgumentException, which the catch below logs.
            shareIntent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(this, getPackageName() + ".provider", file));
            // createChooser shows the picker on every share, even when the user has set a default
            // share target.
            startActivity(Intent.createChooser(shareIntent, "Share Image using"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same mailto pattern as sendFeedbackEmail, but with a fixed prompt body and no device
     * details; the '&' in the subject becomes %26 after Uri.encode, so it stays part of the
     * subject instead of starting a new query parameter.
     */
    public void sendSongRequestEmail() {
        try {
            Intent emailIntent = new Intent("android.intent.action.SENDTO");
            String uriText = "mailto:" + Uri.encode("support@example.com")
                    + "?subject=" + Uri.encode("App: " + getString(R.string.app_name) + "& Video Request")
                    + "&body=" + Uri.encode("Write song name and artist name here \n\n\n");
            String lastUri = uriText.replaceAll("\\n", "\n");


            emailIntent.setData(Uri.parse(lastUri));
            startActivity(emailIntent);
        } catch (Exception e) {
            e.toString();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish() ends this activity after the default back handling has run.
        finish();
    }

}
