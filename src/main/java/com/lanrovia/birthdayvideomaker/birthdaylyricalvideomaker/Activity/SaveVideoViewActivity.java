/*
 * Plays a saved video whose path arrives in the "VideoPath" extra, and offers sharing, deletion
 * and a banner ad around it. onCreate starts playback, shows a non-cancelable prompt dialog and
 * wires the share buttons to onClick, which sends the file either to a fixed target package or to
 * a system chooser. Every share passes a FileProvider content URI with read permission granted.
 * Back navigation relaunches MainActivity in a cleared task unless an ad is currently displayed.
 * Ads are released in both onPause and onDestroy.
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

public class SaveVideoViewActivity extends AppCompatActivity implements View.OnClickListener {
    public JZVideoPlayerStandard videoplayer;
    public ImageView backButton, deleteButton;
    public RelativeLayout whatsappButton, facebookButton, tiktokButton, instagramButton, moreButton;
    /**
     * Absolute path set in onCreate and read by the share handlers and the delete dialog.
     */
    public String videoPath;
    /**
     * Read from the "FlagBoolean" extra, defaulting to false when the extra is absent.
     */
    public Boolean flagEnabled = false;

    /**
     * A new dialog is built on each delete tap, so no dialog state is kept between taps.
     */
    public final AlertDialog createDeleteDialog() {
        return new AlertDialog.Builder(this)
                .setTitle("Delete")
                .setMessage("Do you want to delete?")
                .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        File file = new File(videoPath);
                        // If the file is already gone, the dialog simply closes with no toast and
                        // no navigation.
                        if (file.exists()) {
                            file.delete();
                            Toast.makeText(getApplicationContext(), "Video Delete Successfully...", Toast.LENGTH_SHORT).show();
                            // Leaves through the overridden back handling, which returns to
                            // MainActivity.
                            onBackPressed();
                        }
                    }
                })
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
    }

    public void onBackPressed() {
        // While an ad is showing, back presses are ignored entirely.
        if (AdManager.isAdDisplayed()) {
            return;
        }
        Intent intent = new Intent(this, MainActivity.class);
        // Clearing the task makes MainActivity the only activity left, and finish ends this one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    public void onClick(View view) {
        File videoFile = new File(this.videoPath);
        int id = view.getId();
        // The nested negated checks route Facebook to the outer else and Instagram to the line
        // after the inner block. Every other id is handled inside the inner block and returns
        // early, and unknown ids return without sharing.
        if (id != R.id.lv_facebook) {
            if (id != R.id.lv_instagram) {
                if (id == R.id.lv_more) {
                    // An empty builder installs a VM policy with no checks or penalties, replacing
                    // any previous policy.
                    StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
                    try {
                        // The authority is this app's package name plus ".provider", so a
                        // FileProvider must be registered under that exact authority.
                        Uri videoUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", videoFile);
                        Intent shareIntent = new Intent("android.intent.action.SEND");
                        shareIntent.putExtra("android.intent.extra.TEXT", "Birthday Lyrical Video Maker : " + "https://play.google.com/store/apps/details?id=" + getPackageName());
                        shareIntent.setType("video/*");
                        // The flag lets the receiving app read the content URI.
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        shareIntent.putExtra("android.intent.extra.STREAM", videoUri);
                        // A chooser lets the user pick any app that accepts a video send, with a
                        // store link as text.
                        startActivity(Intent.createChooser(shareIntent, "Share Video using"));
                        return;
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        return;
                    }
                } else if (id == R.id.lv_tiktok) {
                    // The lv_tiktok button calls shareToYoutube.
                    shareToYoutube(videoFile);
                    return;
                } else if (id == R.id.lv_whatsapp) {
                    shareToApp(videoFile, "com.whatsapp", "App: Birthday Lyrical Video Maker :");
                    return;
                } else {
                    return;
                }
            }
            shareToApp(videoFile, "com.instagram.android", "App: Birthday Lyrical Video Maker");
        } else {
            shareToApp(videoFile, "com.facebook.katana", "App: Birthday Lyrical Video Maker");
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videoview);

        // Resets the shared static save flag as soon as this screen opens.
        SaveActivity.isSaveComplete = false;
        // The extra is required, because new File(null) throws a NullPointerException.
        File videoFile = new File(getIntent().getStringExtra("VideoPath"));
        videoPath = videoFile.getAbsolutePath();
        flagEnabled = getIntent().getBooleanExtra("FlagBoolean", false);

        videoplayer = (JZVideoPlayerStandard) findViewById(R.id.videoplayer);
        whatsappButton = (RelativeLayout) findViewById(R.id.lv_whatsapp);
        facebookButton = (RelativeLayout) findViewById(R.id.lv_facebook);
        tiktokButton = (RelativeLayout) findViewById(R.id.lv_tiktok);
        moreButton = (RelativeLayout) findViewById(R.id.lv_more);
        instagramButton = (RelativeLayout) findViewById(R.id.lv_instagram);
        backButton = (ImageView) findViewById(R.id.imageView);
        deleteButton = (ImageView) findViewById(R.id.imageDelete);
        // INVISIBLE hides the button but keeps its layout space. Its click listener is still
        // attached below.
        deleteButton.setVisibility(View.INVISIBLE);

        // Sets up the player with the path, screen mode 0 and an empty title.
        videoplayer.setUp(videoPath, 0, "");
        // Glide decodes a frame from the local video path to use as the player's thumbnail.
        com.bumptech.glide.Glide.with(getApplicationContext()).load(videoPath).apply(new RequestOptions()).into(videoplayer.thumbImageView);
        // Resets the application-wide session ad counter to zero.
        MyApplication.sessionAdCount = 0;
        videoplayer.fullscreenButton.setVisibility(View.GONE);
        videoplayer.backButton.setVisibility(View.GONE);
        videoplayer.startVideo();

        try {
            // The prompt cannot be dismissed by tapping outside it. Any exception from showing it
            // is only logged.
            DialogFragment newFragment = new PromptDialogFragment();
            newFragment.setCancelable(false);
            newFragment.show(getFragmentManager(), "");
        } catch (Exception e2) {
            e2.printStackTrace();
        }

        whatsappButton.setOnClickListener(this);
        facebookButton.setOnClickListener(this);
        tiktokButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        instagramButton.setOnClickListener(this);

        MyApplication.getInstance().initAds();

        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SaveVideoViewActivity.this.onBackPressed();
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                createDeleteDialog().show();
            }
        });

        loadBannerAd();
    }

    public void onDestroy() {
        // Releases ads before the superclass teardown. The same release also runs in onPause.
        AdManager.releaseAds();
        super.onDestroy();
    }

    public void onPause() {
        super.onPause();
        AdManager.releaseAds();
    }

    public void onResume() {
        super.onResume();
    }

    public void loadBannerAd() {
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.adBanner);
        // Clears any earlier banner view so a reload does not stack ads.
        adLayout.removeAllViews();
        AdManager.getInstance().loadBanner(this, adLayout);
    }

    public void shareToYoutube(File file) {
        // Builds a content URI through the same provider authority as the other share paths.
        Uri videoUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file);
        Intent shareIntent = new Intent("android.intent.action.SEND");
        shareIntent.setType("video/*");
        // Restricting the intent to one package makes startActivity throw when that app is absent,
        // which the catch turns into a toast.
        shareIntent.setPackage("com.google.android.youtube");
        // The long promotional text goes into SUBJECT, while TEXT below carries a comma-separated
        // keyword list.
        String str4 = "App: Birthday Lyrical Video Maker" + "https://play.google.com/store/apps/details?id=" + getPackageName() + "\n\n" + "Birthday Lyrical Video Maker is a classic imagination to convert photos into great looking lyrical.ly effect video using different language songs and lyrics.\n\n" + "Birthday Lyrics Video Maker is tools to convert photos into lyrical.ly effect video clips with just 3 steps! You can make 30 sec video status in 1 minute.\n\n" + "☆☆☆ Do You Want To Wish Happy Birthday By Classic Creations and lyrical.ly Effect Music Video???\n" + "“Birthday Is Always A Special Day For Anyone In This World. When You Wish Happy Birthday By Birthday Lyrical Video Maker With Song Makes Birthday So Special”\n\n" + "Birthday lyrical video maker create video with lyrical templates using your favorite song. Select different languages birthday songs like English, Hindi, Arabic, French, Spanish, German, Italian, Russian, Urdu. It also contains birthday songs of Indian languages like Marathi, Nepali, Gujarati, Bhojpuri, Punjabi, Tamil, Kannada, Malayalam and Telugu etc.\n\n" + "More creative birthday lyrical full screen video status maker themes and songs coming up daily.\n\n" + "☆☆☆ In this app, birthday lyrical video maker features creates professionally designed themes! Just download themes and start creating your video. Each theme comes with predefined effects and songs. Add your photos to these themes and your video is ready. You can customize each theme the way you want. ☆☆☆\n\n" + "birthday lyrics video maker creates 30 second lyrical.ly video. This video can used to wish happy birthday in whatsapp status video, facebook story video, instagram story video, sharechat video, youtube videos and many more.\n\n" + "You can add custom exclusive stickers, animation, lyrics theme, and lyrics position, theme color, text color, text style, text size etc.\n\n" + "Birthday lyrical video maker app creates lyricle.ly video status of different category birthday songs and different beat wise particle effect. as per category like fathers birthday songs, mothers birthday songs, kids birthday songs, sister birthday songs, friend’s birthday songs, boyfriend birthday songs, girlfriends birthday songs, husband birthday songs, wife birthday songs etc.\n\n" + "☞☞ How To Use Birthday Lyrical Video Maker\n" + "❤ Select a song of your choice from collection of lyrical songs.\n" + "❤ Select your pictures from gallery or your mobile.\n" + "❤ Rearrange photos; rearrange order of your selected pictures for making video.\n" + "❤ Select birthday stickers and add it to in photos.\n" + "❤ Easily save and share your created video via social media.\n" + "❤ You can share and delete your created video which are saved in my work by your choice.\n" + "❤ My work contains all the created videos at one place for future use.\n" + "\n#BirthdayLyricalVideoMaker\n#HappyBirthdayVideoStatus\n#BirthdayVideoMaker";
        // Calendar field 1 is Calendar.YEAR, so the title ends with the current four-digit year.
        shareIntent.putExtra("android.intent.extra.TITLE", "App: Birthday Lyrical Video Maker " + Calendar.getInstance().get(1));
        shareIntent.putExtra("android.intent.extra.SUBJECT", str4);
        shareIntent.putExtra("android.intent.extra.TEXT", "birthday song with name,birthday video maker,birthday status for whatsapp,happy birthday song download,happy birthday song remix,happy birthday to you ji,birthday status,particle.ly,lyrically,cake");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.putExtra("android.intent.extra.STREAM", videoUri);
        try {
            startActivity(shareIntent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.show(getApplicationContext(), "YouTube have not been installed.", 1, 3);
        }
    }

    public void shareToApp(File file, String packageName, String msg) {
        // The message is followed by a blank line and a store URL built from this app's package
        // name.
        String text = msg + "\n\n URL : https://play.google.com/store/apps/details?id=" + getPackageName();
        try {
            Uri videoUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);
            Intent shareIntent = new Intent("android.intent.action.SEND");
            shareIntent.setType("video/mp4");
            shareIntent.putExtra("android.intent.extra.TEXT", text);
            // Targets exactly one app, so a missing app raises ActivityNotFoundException instead
            // of showing a chooser.
            shareIntent.setPackage(packageName);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.putExtra("android.intent.extra.STREAM", videoUri);
            startActivity(shareIntent);
        } catch (ActivityNotFoundException e) {
            Toast toast;
            // The toast is picked by a substring of the package name. An unmatched package only
            // logs the error and returns without a toast.
            if (packageName.contains("whatsapp")) {
                toast = Toast.makeText(getApplicationContext(), "Whatsapp Not installed..", Toast.LENGTH_SHORT);
            } else if (packageName.contains("facebook")) {
                toast = Toast.makeText(getApplicationContext(), "Facebook Not installed..", Toast.LENGTH_SHORT);
            } else if (packageName.contains("com.instagram.android")) {
                toast = Toast.makeText(getApplicationContext(), "Instagram Not installed..", Toast.LENGTH_SHORT);
            } else {
                e.printStackTrace();
                return;
            }
            toast.show();
            e.printStackTrace();
        } catch (Exception e2) {
            // Any other failure, such as an error from getUriForFile, gets the same package-based
            // toast choice.
            Toast toast;
            if (packageName.contains("whatsapp")) {
                toast = Toast.makeText(getApplicationContext(), "Whatsapp Not installed..", Toast.LENGTH_SHORT);
            } else if (packageName.contains("facebook")) {
                toast = Toast.makeText(getApplicationContext(), "Facebook Not installed..", Toast.LENGTH_SHORT);
            } else if (packageName.contains("com.instagram.android")) {
                toast = Toast.makeText(getApplicationContext(), "Instagram Not installed..", Toast.LENGTH_SHORT);
            } else {
                e2.printStackTrace();
                return;
            }
            toast.show();
            e2.printStackTrace();
        }
    }
}
