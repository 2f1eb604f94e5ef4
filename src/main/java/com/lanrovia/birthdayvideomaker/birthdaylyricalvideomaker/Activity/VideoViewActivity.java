/*
 * Shows one saved video, plays it, and lets the user share it to a chosen app, delete it, or go
 * back to CreationActivity. onCreate reads the file path from the launching intent into videoPath,
 * and the player, the delete dialog and every share handler all read that field. Share buttons
 * route through onClick, which builds a content URI with FileProvider and sends an ACTION_SEND
 * intent, either aimed at one package or through a chooser. Back navigation, including the one
 * after a successful delete, goes through onBackPressed, which does nothing while an ad is on
 * screen. Ads are released on pause and again on destroy, and a banner is loaded at the end of
 * onCreate.
 */
package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Activity;

import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import cn.jzvd.JZVideoPlayerStandard;

import com.birthdayvideomaker.birthdaylyricalvideomaker.R;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Ads.MyApplication;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.AdManager;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.PromptDialogFragment;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.ToastUtils;
import com.bumptech.glide.request.RequestOptions;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.AdManager;

import java.io.File;
import java.util.Calendar;

public class VideoViewActivity extends AppCompatActivity implements View.OnClickListener {

    public RelativeLayout facebookLayout;
    public RelativeLayout instagramLayout;
    public RelativeLayout moreLayout;
    public RelativeLayout tiktokLayout;
    public RelativeLayout whatsappLayout;
    public JZVideoPlayerStandard videoPlayer;
    /**
     * Absolute path of the shown video, set once in onCreate; the player, the delete dialog and
     * every share path read it, so nothing here works before onCreate runs.
     */
    public String videoPath;
    public Boolean flagBoolean = false;
    public ImageView backButton;
    public ImageView deleteImage;

    /**
     * Static entry point that just forwards to the instance builder; each call yields a new,
     * unshown dialog, which the delete icon's listener then shows.
     */
    public static AlertDialog getDeleteDialog(VideoViewActivity activity) {
        return activity.createDeleteDialog();
    }

    /**
     * The positive action dismisses the dialog before touching the file, so the dialog is gone
     * whether or not the delete succeeds.
     */
    public final AlertDialog createDeleteDialog() {
        return new AlertDialog.Builder(this)
                .setTitle("Delete")
                .setMessage("Do you want to delete?")
                // "Delete" button: removes the video file and goes back
                .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        File file = new File(videoPath);
                        // When the file is already gone or can't be deleted, the dialog just
                        // closes and the screen stays open.
                        if (file.exists() && file.delete()) {
                            Toast.makeText(getApplicationContext(), "Video Delete Successfully...", Toast.LENGTH_SHORT).show();
                            // Leaves through the same path as the back key, so if an ad is showing
                            // at this moment the file is deleted but the screen stays open.
                            onBackPressed();
                        }
                    }
                // "cancel" button: only closes the dialog
                }).setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
    }



    @Override
    public void onBackPressed() {
        // While an ad is displayed, back presses, including those from the back icon and the
        // delete dialog, are ignored entirely.
        if (AdManager.isAdDisplayed()) return;
        Intent intent = new Intent(VideoViewActivity.this, CreationActivity.class);
        // With CLEAR_TOP, if a CreationActivity is already in the task, the activities above it
        // are removed instead of stacking a new copy on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Tells CreationActivity it was reached by coming back from this screen; the receiver
        // decides what that means.
        intent.putExtra("activityback", true);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        // The File is built on every click, even for views not handled below; videoPath must
        // already be set.
        File videoFile = new File(videoPath);
        String pkgName = "";
        switch (v.getId()) {
            case R.id.lv_whatsapp:
                pkgName = "com.whatsapp";
                // The WhatsApp message ends with " :", unlike the Facebook and Instagram texts;
                // shareToPackage appends the store link after it.
                shareToPackage(videoFile, pkgName, "App: Birthday Lyrical Video Maker :");
                return;
            case R.id.lv_facebook:
                pkgName = "com.facebook.katana";
                shareToPackage(videoFile, pkgName, "App: Birthday Lyrical Video Maker");
                return;
            case R.id.lv_instagram:
                pkgName = "com.instagram.android";
                shareToPackage(videoFile, pkgName, "App: Birthday Lyrical Video Maker");
                return;
            case R.id.lv_more:
                // Replaces the process-wide VM policy with an empty one, so no VM-level StrictMode
                // checks stay active after this button is pressed.
                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
                try {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    // The authority is the app's package name plus ".provider" and must match a
                    // FileProvider declared for this app; the file must lie under one of its
                    // configured paths.
                    Uri photoURI = FileProvider.getUriForFile(VideoViewActivity.this, getPackageName() + ".provider", videoFile);

                    String shareBody = "Birthday Lyrical Video Maker : https://play.google.com/store/apps/details?id=" + getPackageName();
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    shareIntent.setType("video/*");
                    // Without this grant the receiving app could not open the content URI in
                    // EXTRA_STREAM.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra("android.intent.extra.STREAM", photoURI);
                    startActivity(Intent.createChooser(shareIntent, "Share Video using"));
                    return;

                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    return;
                }
            // This button's handler sends the video to the YouTube package, not to a package taken
            // from the view's id.
            case R.id.lv_tiktok:
                // No return here, so control falls into default, which only breaks out.
                shareToYouTube(videoFile);
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videoview);
        // Clears the static save flag on SaveActivity so a later save starts from a reset state.
        SaveActivity.isSaveComplete = false;
        // The launching intent must carry a "VideoPath" string; new File(null) would throw, so a
        // missing extra crashes here.
        videoPath = (new File(getIntent().getStringExtra("VideoPath"))).getAbsolutePath();
        // Read from the intent with a default of false; nothing else in this class reads it.
        flagBoolean = getIntent().getBooleanExtra("FlagBoolean", false);
        videoPlayer = (JZVideoPlayerStandard) findViewById(R.id.videoplayer);
        whatsappLayout = (RelativeLayout) findViewById(R.id.lv_whatsapp);
        facebookLayout = (RelativeLayout) findViewById(R.id.lv_facebook);
        tiktokLayout = (RelativeLayout) findViewById(R.id.lv_tiktok);
        moreLayout = (RelativeLayout) findViewById(R.id.lv_more);
        instagramLayout = (RelativeLayout) findViewById(R.id.lv_instagram);
        backButton = (ImageView) findViewById(R.id.imageView);
        deleteImage = (ImageView) findViewById(R.id.imageDelete);

        // Gives the player the path to play before any frame is shown; the thumbnail and
        // startVideo below both depend on this setup.
        this.videoPlayer.setUp(this.videoPath, 0, "");
        // Glide decodes a frame of the video file and places it in the player's thumbnail view, so
        // something is visible until playback begins.
        com.bumptech.glide.Glide.with(getApplicationContext()).load(this.videoPath).apply(new RequestOptions()).into(this.videoPlayer.thumbImageView);
        // Resets the app-wide ad counter each time this screen is created.
        MyApplication.sessionAdCount = 0;
        // The player's own fullscreen and back buttons are hidden; back navigation is handled by
        // this activity's back icon instead.
        videoPlayer.fullscreenButton.setVisibility(View.GONE);
        videoPlayer.backButton.setVisibility(View.GONE);
        this.videoPlayer.startVideo();

        // The rating prompt appears only when the caller set "rateas" to true and the app's rate
        // status also allows it.
        if (getIntent().getBooleanExtra("rateas", false) && MyApplication.getRateStatus(this)) {
            try {
                // Uses the platform FragmentManager because PromptDialogFragment is an
                // android.app.DialogFragment, not an AndroidX one.
                DialogFragment rateDialog = new PromptDialogFragment();
                // Not cancelable, so the user must answer the prompt through its own buttons
                // rather than by back or an outside tap.
                rateDialog.setCancelable(false);
                rateDialog.show(getFragmentManager(), "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        whatsappLayout.setOnClickListener(this);
        facebookLayout.setOnClickListener(this);
        tiktokLayout.setOnClickListener(this);
        moreLayout.setOnClickListener(this);
        instagramLayout.setOnClickListener(this);
        // Ads are initialised before loadBannerAd runs at the end of this method.
        MyApplication.getInstance().initAds();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDeleteDialog(VideoViewActivity.this).show();
            }
        });

        loadBannerAd();
    }

    @Override
    public void onDestroy() {
        // Released both here and in onPause, so the same release runs twice when the activity is
        // paused and then destroyed.
        AdManager.releaseAds();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        AdManager.releaseAds();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Clears the banner container before loading so a repeated call leaves one banner, not a stack
     * of them.
     */
    public void loadBannerAd() {

        LinearLayout llBanner = (LinearLayout) findViewById(R.id.adBanner);
        llBanner.removeAllViews();
        AdManager.getInstance().loadBanner(VideoViewActivity.this, llBanner);
    }


    /**
     * Targets only the YouTube package; if that app is missing, startActivity throws and a toast
     * is shown instead.
     */
    public void shareToYouTube(File file) {

        Uri photoURI = FileProvider.getUriForFile(getApplicationContext(),getPackageName() + ".provider",file);

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("video/*");
        shareIntent.setPackage("com.google.android.youtube");
        String string = "App: Birthday Lyrical Video Maker" + "https://play.google.com/store/apps/details?id=" + getPackageName() + "\n\n" + "Birthday Lyrical Video Maker is a classic imagination to convert photos into great looking lyrical.ly effect video using different language songs and lyrics.\n\nBirthday Lyrics Video Maker is tools to convert photos into lyrical.ly effect video clips with just 3 steps! You can make 30 sec video status in 1 minute.\n\n☆☆☆ Do You Want To Wish Happy Birthday By Classic Creations and lyrical.ly Effect Music Video???\n“Birthday Is Always A Special Day For Anyone In This World. When You Wish Happy Birthday By Birthday Lyrical Video Maker With Song Makes Birthday So Special”\n\nBirthday lyrical video maker create video with lyrical templates using your favorite song. Select different languages birthday songs like English, Hindi, Arabic, French, Spanish, German, Italian, Russian, Urdu. It also contains birthday songs of Indian languages like Marathi, Nepali, Gujarati, Bhojpuri, Punjabi, Tamil, Kannada, Malayalam and Telugu etc.\n\nMore creative birthday lyrical full screen video status maker themes and songs coming up daily.\n\n☆☆☆ In this app, birthday lyrical video maker features creates professionally designed themes! Just download themes and start creating your video. Each theme comes with predefined effects and songs. Add your photos to these themes and your video is ready. You can customize each theme the way you want. ☆☆☆\n\nbirthday lyrics video maker creates 30 second lyrical.ly video. This video can used to wish happy birthday in whatsapp status video, facebook story video, instagram story video, sharechat video, youtube videos and many more.\n\nYou can add custom exclusive stickers, animation, lyrics theme, and lyrics position, theme color, text color, text style, text size etc.\n\nBirthday lyrical video maker app creates lyricle.ly video status of different category birthday songs and different beat wise particle effect. as per category like fathers birthday songs, mothers birthday songs, kids birthday songs, sister birthday songs, friend’s birthday songs, boyfriend birthday songs, girlfriends birthday songs, husband birthday songs, wife birthday songs etc.\n\n☞☞ How To Use Birthday Lyrical Video Maker\n❤ Select a song of your choice from collection of lyrical songs.\n❤ Select your pictures from gallery or your mobile.\n❤ Rearrange photos; rearrange order of your selected pictures for making video.\n❤ Select birthday stickers and add it to in photos.\n❤ Easily save and share your created video via social media.\n❤ You can share and delete your created video which are saved in my work by your choice.\n❤ My work contains all the created videos at one place for future use.\n\n#BirthdayLyricalVideoMaker\n#HappyBirthdayVideoStatus\n#BirthdayVideoMaker";
        // The title gets the current calendar year appended, so it changes with the year the share
        // is made.
        shareIntent.putExtra("android.intent.extra.TITLE", "App: Birthday Lyrical Video Maker " + Calendar.getInstance().get(Calendar.YEAR));
        // The long app description goes in SUBJECT while TEXT carries a comma-separated keyword
        // list; which field the receiving app uses is up to that app.
        shareIntent.putExtra("android.intent.extra.SUBJECT", string);
        shareIntent.putExtra("android.intent.extra.TEXT", "birthday song with name,birthday video maker,birthday status for whatsapp,happy birthday song download,happy birthday song remix,happy birthday to you ji,birthday status,particle.ly,lyrically,cake");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.putExtra("android.intent.extra.STREAM", photoURI);
        try {
            startActivity(shareIntent);
        } catch (ActivityNotFoundException e) {
            // ToastUtils takes two extra numbers here whose meaning lies in that helper.
            ToastUtils.show(getApplicationContext(), "YouTube have not been installed.", 1, 3);
        }
    }

    /**
     * Sends the video to one package with desc plus a store link as text; both catch blocks pick a
     * toast by matching substrings of the package name.
     */
    public void shareToPackage(File file, String packageName, String desc) {
        String name = this.getPackageName();
        // For example, desc "App: Birthday Lyrical Video Maker" yields that text, a blank line,
        // then " URL : " and the store address ending with this app's package name.
        String text = desc + "\n\n URL : " + "https://play.google.com/store/apps/details?id=" + name;
        try {
            Uri photoURI = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("video/mp4");
            shareIntent.putExtra(Intent.EXTRA_TEXT, text);
            // Restricting to one package makes startActivity throw ActivityNotFoundException when
            // that app is not installed, which the first catch turns into a toast.
            shareIntent.setPackage(packageName);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
            startActivity(shareIntent);
        } catch (ActivityNotFoundException e) {
            // "com.facebook.katana" contains "facebook", so it gets the Facebook toast; a package
            // matching none of the three names is only logged.
            if (packageName.contains("whatsapp")) {
                Toast.makeText(getApplicationContext(), "Whatsapp Not installed..", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
                return;
            } else if (packageName.contains("facebook")) {
                Toast.makeText(getApplicationContext(), "Facebook Not installed..", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
                return;
            } else if (packageName.contains("com.instagram.android")) {
                Toast.makeText(getApplicationContext(), "Instagram Not installed..", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
                return;
            }
            e.printStackTrace();
            return;
        } catch (Exception e) {
            if (packageName.contains("whatsapp")) {
                Toast.makeText(getApplicationContext(), "Whatsapp Not installed..", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
                return;
            } else if (packageName.contains("facebook")) {
                Toast.makeText(getApplicationContext(), "Facebook Not installed..", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
                return;
            } else if (packageName.contains("com.instagram.android")) {
                Toast.makeText(getApplicationContext(), "Instagram Not installed..", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
                return;
            }
            e.printStackTrace();
            return;
        }
    }
}
