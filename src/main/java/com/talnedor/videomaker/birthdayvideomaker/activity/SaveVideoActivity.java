package com.talnedor.videomaker.birthdayvideomaker.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.birthdayvideomaker.birthdaylyricalvideomaker.R;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Ads.MyApplication;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.ToastUtil;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.ActivityHelper;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.AdManager;

import java.io.File;
import java.util.Calendar;

public class SaveVideoActivity extends AppCompatActivity {

    /**
     * Set to this in onCreate; it is the context for the delete dialog and the first share
     * handler.
     */
    public Activity hostActivity;
    public ImageView backButton;
    public ImageView deleteButton;
    public ImageView whatsappButton;
    public ImageView facebookButton;
    public ImageView youtubeButton;
    public ImageView instagramButton;
    public ImageView moreButton;
    /**
     * Stays null when the launching intent carries no extras, while the delete and share handlers
     * build a File from it.
     */
    public String videoPath;
    public VideoView videoView;
    public ImageView playPauseButton;
    public RelativeLayout playingStatusLayout;
    public ProgressBar progressBar;

    /**
     * The dialog and button arguments are unused. The media store row is removed first, then the
     * file if it still exists, then a scan is requested, and last the screen is closed.
     */
    private void deleteVideo(DialogInterface dialog, int which) {
        File f = new File(this.videoPath);
        String[] videoPathDel = new String[]{f.getAbsolutePath()};
        ContentResolver contentResolver = getContentResolver();
        // Removes the media store entry for the saved video
        Uri uri = MediaStore.Files.getContentUri("external");
        // The path is passed as a selection argument and bound to the placeholder, so its
        // characters are never read as SQL; only rows whose _data equals the absolute path match.
        contentResolver.delete(uri, "_data=?", videoPathDel);
        // The return value of delete is ignored, so a file that cannot be removed goes unreported.
        if (f.exists()) {
            f.delete();
        }
        // Scanning the now-absent path lets the media scanner bring its index in line with the
        // file system.
        sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(f)));
        // Leaves the screen so the user is not left on a video that no longer exists.
        onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_activity_share);
        // Must come after setContentView, because findViewById needs the inflated layout; it runs
        // before hostActivity and videoPath are set, and it also loads the banner.
        bindViews();
        hostActivity = this;
        Intent intent =  getIntent();
        if (intent.getExtras() != null) {
            videoPath = intent.getStringExtra("finalVideo");
        }

        ActivityHelper.init(hostActivity);

        // The listeners are method references; playback itself is not started here but in
        // onResume.
        backButton.setOnClickListener(this::onBackClicked);
        deleteButton.setOnClickListener(this::onDeleteClicked);
        whatsappButton.setOnClickListener(this::shareToWhatsapp);
        youtubeButton.setOnClickListener(this::onYoutubeClicked);
        facebookButton.setOnClickListener(this::shareToFacebook);
        instagramButton.setOnClickListener(this::shareToInstagram);
        moreButton.setOnClickListener(this::shareToMore);
    }

    @SuppressLint({"ClickableViewAccessibility"})
    public final void setupVideoPlayer() {
        // Hidden before the attempt, so the spinner stays hidden even when setting the URI throws.
        progressBar.setVisibility(View.GONE);
        if (getIntent() != null) {
            try {
                // Any exception from setting the URI or starting playback is printed and
                // swallowed, and the status overlay is left as it was.
                videoView.setVideoURI(Uri.parse(videoPath));
                playingStatusLayout.setVisibility(View.GONE);
                videoView.requestFocus();
                videoView.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Set outside the try so they are attached even when playback fails; each resume sets them
        // again, replacing the previous listeners.
        videoView.setOnCompletionListener(this::onVideoCompleted);
        videoView.setOnTouchListener(this::onVideoTouch);
    }

    /**
     * When playback ends, the banner is reloaded and the overlay shows the play icon, so the next
     * touch replays from the start.
     */
    private void onVideoCompleted(MediaPlayer mediaPlayer) {
        loadAdBanner();
        playingStatusLayout.setVisibility(View.VISIBLE);
        playPauseButton.setImageResource(R.drawable.ic_play_new);
    }

    private void hidePlayingStatus() {
        playingStatusLayout.setVisibility(View.GONE);
    }

    /**
     * Called for each touch event the view reports. Both branches return false, so the event is
     * not marked as consumed.
     */
    private boolean onVideoTouch(View view, MotionEvent motionEvent) {
        if (videoView.isPlaying()) {
            videoView.pause();
            playingStatusLayout.setVisibility(View.VISIBLE);
            playPauseButton.setImageResource(R.drawable.ic_play_new);
            return false;
        }
        playPauseButton.setImageResource(R.drawable.ic_pause_new);
        videoView.start();
        // The overlay stays up with the pause icon for 500 ms after resuming, then hides.
        new Handler(Looper.getMainLooper()).postDelayed(this::hidePlayingStatus, 500);
        return false;
    }
    private void onBackClicked(View view) {
        onBackPressed();
    }
    private void onDeleteClicked(View view) {
        showDeleteDialog();
    }
    /**
     * Uses hostActivity as the context and catches any Exception from startActivity, so every
     * start failure shows the not-installed toast. The URI is built outside the try.
     */
    private void shareToWhatsapp(View view) {
        // The authority must match a provider declared for the app, and the file must lie in a
        // path it exposes; otherwise getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(hostActivity,
                "com.birthdayvideomaker.birthdaylyricalvideomaker.provider", new File(videoPath));
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        // setPackage restricts the intent to that one app, so no chooser appears; if the app is
        // absent, startActivity throws ActivityNotFoundException.
        intent.setPackage("com.whatsapp");
        // The share text is the string resource followed directly by this app's package name.
        intent.putExtra(Intent.EXTRA_TEXT,hostActivity.getString(R.string.share_txt) + hostActivity.getPackageName());
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType("video/*");
        // The flag lets the receiving app read the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            hostActivity.startActivity(intent);
        } catch (Exception e) {
            ToastUtil.makeToast(this, getString(R.string.app_not_installed), 1, true).show();
        }
    }

    private void onYoutubeClicked(View view) {
        shareToYoutube();
    }

    /**
     * Same pattern as the handler above, except that only ActivityNotFoundException is caught, and
     * the URI is built before the try.
     */
    private void shareToFacebook(View view) {
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("video/*");
        Uri uri = FileProvider.getUriForFile(getApplicationContext(),
                "com.birthdayvideomaker.birthdaylyricalvideomaker.provider", new File(videoPath));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("android.intent.extra.STREAM", uri);
        // Unlike the other handlers, the text comes from share_image_via.
        intent.putExtra("android.intent.extra.TEXT", getString(R.string.share_image_via) + getPackageName());
        intent.setPackage("com.facebook.katana");
        try {
            // Started directly, so a missing app ends in the toast below.
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.makeToast(this, getString(R.string.app_not_installed), 1, true).show();
        }
    }

    /**
     * Differs from the previous handler only in its target package and text resource.
     */
    private void shareToInstagram(View view) {
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("video/*");
        Uri uri = FileProvider.getUriForFile(getApplicationContext(),
                "com.birthdayvideomaker.birthdaylyricalvideomaker.provider", new File(videoPath));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("android.intent.extra.STREAM", uri);
        intent.putExtra("android.intent.extra.TEXT", getString(R.string.share_txt) + getPackageName());
        intent.setPackage("com.instagram.android");
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.makeToast(this, getString(R.string.app_not_installed), 1, true).show();
        }
    }

    /**
     * The whole body sits in the try, URI creation included, so any failure is only printed and no
     * toast appears.
     */
    private void shareToMore(View view) {
        try {
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType("video/*");
            Uri uri = FileProvider.getUriForFile(getApplicationContext(), "com.birthdayvideomaker.birthdaylyricalvideomaker.provider", new File(videoPath));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra("android.intent.extra.STREAM", uri);
            intent.putExtra("android.intent.extra.TEXT", getString(R.string.share_txt) + getPackageName());
            startActivity(Intent.createChooser(intent, "Share Your Video!"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Looks up every view the handlers use, so it must run before any listener or playback code
     * touches those fields.
     */
    public final void bindViews() {
        backButton = findViewById(R.id.imgBack);
        deleteButton = findViewById(R.id.imgDelete);
        whatsappButton = findViewById(R.id.whatsapp);
        facebookButton = findViewById(R.id.facebook);
        youtubeButton = findViewById(R.id.youtube);
        instagramButton = findViewById(R.id.insta);
        moreButton = findViewById(R.id.more);
        videoView = findViewById(R.id.videoView);
        playPauseButton = findViewById(R.id.play_pause);
        progressBar = findViewById(R.id.progressBar);
        playingStatusLayout = findViewById(R.id.playing_status);
        TextView txtTitle = findViewById(R.id.txtTitle);

        // createFromAsset throws a RuntimeException if the asset at MyApplication.fontPath cannot
        // be loaded, which would abort onCreate.
        Typeface typeface = Typeface.createFromAsset(getAssets(), MyApplication.fontPath);
        txtTitle.setTypeface(typeface);

        loadAdBanner();
    }

    @Override
    public void onResume() {
        super.onResume();
        setupVideoPlayer();
    }

    /**
     * Built on hostActivity, so it relies on onCreate having set that field. The positive button
     * runs deleteVideo, and the negative button has no listener and only dismisses.
     */
    public void showDeleteDialog() {
        new AlertDialog.Builder(this.hostActivity)
                .setTitle(getString(R.string.delete_creation))
                .setMessage(getString(R.string.delete_yes))
                .setPositiveButton(17039379, (dialogInterface, i) -> deleteVideo(dialogInterface, i))
                .setNegativeButton(17039369, null)
                .setIcon(R.drawable.if_caution)
                .show();
    }

    /**
     * The title joins the app name, " | ", the greeting string and the value of
     * Calendar.getInstance().get(1). The long description goes in SUBJECT and the keyword list in
     * TEXT.
     */
    public void shareToYoutube() {
        Uri fromFile = FileProvider.getUriForFile(getApplicationContext(), "com.birthdayvideomaker.birthdaylyricalvideomaker.provider", new File(this.videoPath));
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("video/*");
        intent.setPackage("com.google.android.youtube");
        String description = getString(R.string.app_name)
                + "\nhttps://play.google.com/store/apps/details?id="
                + getPackageName()
                + "\n\nBirthday Lyrical Video Maker is a classic imagination to convert photos into great looking lyrical.ly effect video using different language songs and lyrics.\n\nBirthday Lyrical Video Maker is animated video status maker application to make birthday video song with photos and video with its funny and easy video template, you can instantly prepare birthday video in a spark video with awesome effects, fantastic filters and popular themes! All templates of birthday video are ready and you can make 30 sec video status in 1 minute.\n\nBirthday video maker and editor application is most exciting and more enjoyable for people of any age. There is a latest trend on social media to share birthday video with pictures and music. It's a field that is booming right now, people love to make animated birthday video and share that video on social media.\n\nBirthday video maker and editor is an app that provides animated video status maker for sharing on different social media.\n\nThis is a birthday video status maker application you can easily create video using many beautiful Birthday Songs and attractive birthday themes effects. Birthday video maker and editor has something new concept you can make birthday lyrical video of your own beautiful photos.\n\nBirthday Lyrical Video Maker has large video song templates library, you can easily select your favorite template video and create video.\n\nBirthday Lyrical Video Maker create video with templates using your favorite song. Select different languages birthday songs like English, Hindi, Arabic, French, Spanish, German, Italian, Russian, Urdu. It also contains birthday songs of Indian languages like Marathi, Nepali, Gujarati, Bhojpuri, Punjabi, Tamil, Kannada, Malayalam and Telugu etc.\n"
                + "How to Use Birthday Lyrical Video Maker:\n"
                + "❤ Select any video from birthday video templates library.\n"
                + "❤ Select your pictures from gallery or from your mobile.\n"
                + "❤ See Preview of your Video and create birthday video.\n"
                + "❤ Easily Save and Share your created video via social media.\n"
                + "❤You can share and delete your created video which are saved in my work by your choice.\n❤"
                + " My Work Contains all the created videos at one place for future use.\n"
                + "\n#BirthdayLyricalVideoMaker\n#HappyBirthdayVideoStatus\n#BirthdayVideoMaker";
        intent.putExtra("android.intent.extra.TITLE", getString(R.string.app_name) + " | " + getString(R.string.happy_birthday_to_you) + Calendar.getInstance().get(1));
        intent.putExtra("android.intent.extra.SUBJECT", description);
        intent.putExtra("android.intent.extra.TEXT", "birthday song with name,birthday video maker,birthday status for whatsapp,happy birthday song download,happy birthday song remix,happy birthday to you ji,birthday status,particle.ly,lyrically,cake");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("android.intent.extra.STREAM", fromFile);
        // Only ActivityNotFoundException is caught; its toast uses a literal message through Toast
        // rather than ToastUtil.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e2) {
            Toast.makeText(getApplicationContext(), "YouTube have not been installed.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Clears the container before each load, so the calls at bind time and after every playback do
     * not stack banners; it relies on adBanner existing in the layout.
     */
    public void loadAdBanner() {
        android.widget.LinearLayout adBanner = (android.widget.LinearLayout) findViewById(R.id.adBanner);
        adBanner.removeAllViews();
        AdManager.getInstance().loadBanner(this, adBanner);
    }
}
