/*
 * Plays a saved creation whose path arrives in the "finalVideo" intent extra, and lets the user
 * delete it or share it. onCreate binds the views and wires the buttons. onResume starts playback
 * and reloads the banner ad each time the screen comes to the front. Tapping the video pauses or
 * resumes it and updates a status overlay. The share actions each wrap the same file in a
 * FileProvider content URI, and deleting the file also removes its media index entry and closes
 * the screen.
 */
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

/**
 * Plain-path video player screen; every action reads the single videoPath field, so nothing works
 * until onCreate has filled it.
 */
public class MyCreationViewVideoActivity extends AppCompatActivity {

    public VideoView videoView;
    /**
     * Absolute filesystem path, not a URI; it is parsed into a URI for playback and wrapped in a
     * File for deletion and sharing, and stays null when the intent has no extras.
     */
    public String videoPath;
    /**
     * Set to this in onCreate; the delete dialog and the direct share use it as their Context.
     */
    public Activity context;
    public ImageView buttonPlayPause, whatsapp, facebook, insta, youtube, more, delete;
    public ImageView back;
    /**
     * Overlay holding the play/pause icon; it is visible while paused or finished and hidden while
     * playing.
     */
    public RelativeLayout playingStatus;
    public ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bindViews, because findViewById returns views only from
        // the inflated content.
        setContentView(R.layout.video_activity_share);

        bindViews();
        this.context = this;

        Intent i = getIntent();
        // Only the "finalVideo" extra is read; any other extras are ignored.
        if (i.getExtras() != null) {
            videoPath = i.getStringExtra("finalVideo");
        }

        ActivityHelper.init(context);
        // Back and delete both end in onBackPressed, so this screen never returns a result to its
        // caller.
        back.setOnClickListener(view -> onBackPressed());
        delete.setOnClickListener(view -> showDeleteDialog());
        whatsapp.setOnClickListener(view -> shareToWhatsapp());
        youtube.setOnClickListener(view -> shareToYoutube());
        facebook.setOnClickListener(view -> shareToFacebook());
        insta.setOnClickListener(view -> shareToInstagram());
        more.setOnClickListener(view -> shareToOthers());

    }

    @Override
    public void onResume() {
        super.onResume();
        // Playback is started here rather than in onCreate, so each return to the foreground sets
        // the URI again and plays the video afresh.
        startVideoPlayback();
        showBannerAd();

    }

    /**
     * Besides finding the views, this applies the font named by MyApplication.fontPath from the
     * app assets to the title.
     */
    public final void bindViews() {
        back = findViewById(R.id.imgBack);
        delete = findViewById(R.id.imgDelete);
        whatsapp = findViewById(R.id.whatsapp);
        facebook = findViewById(R.id.facebook);
        youtube = findViewById(R.id.youtube);
        insta = findViewById(R.id.insta);
        more = findViewById(R.id.more);
        videoView = findViewById(R.id.videoView);
        buttonPlayPause = findViewById(R.id.play_pause);
        progressBar = findViewById(R.id.progressBar);
        playingStatus = findViewById(R.id.playing_status);
        TextView txtTitle = findViewById(R.id.txtTitle);
        Typeface font = Typeface.createFromAsset(getAssets(), MyApplication.fontPath);
        txtTitle.setTypeface(font);
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void startVideoPlayback() {
        // The loading indicator is hidden at once because VideoView shows no separate loading
        // state here.
        progressBar.setVisibility(View.GONE);
        if (getIntent() != null) {
            // Any exception while setting up the video is only printed, which leaves the overlay
            // in whatever state it already had.
            try {
                videoView.setVideoURI(Uri.parse(videoPath));
                playingStatus.setVisibility(View.GONE);
                videoView.requestFocus();
                videoView.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Completion goes to onPlaybackCompleted, which puts the screen back in its paused look
        // without resetting the player.
        videoView.setOnCompletionListener(mp -> onPlaybackCompleted(mp));
        // Tapping the video toggles between pause and play
        videoView.setOnTouchListener((view, motionEvent) -> {

            if (videoView.isPlaying()) {
                videoView.pause();
                playingStatus.setVisibility(View.VISIBLE);
                buttonPlayPause.setImageResource(R.drawable.ic_play_new);

            } else {
                // The pause icon is set before start so the overlay already shows the right state
                // during the delay below.
                buttonPlayPause.setImageResource(R.drawable.ic_pause_new);
                videoView.start();
                Handler handler = new Handler(Looper.getMainLooper());
                // The overlay stays up for 500 ms after resuming, which briefly shows the new
                // pause icon before it hides.
                handler.postDelayed(() -> {
                    playingStatus.setVisibility(View.GONE);
                }, 500);

            }

            // Returning false leaves the event unconsumed, so VideoView's own touch handling still
            // runs after this toggle.
            return false;
        });
    }

    /**
     * The MediaPlayer argument is unused; a later tap reaches the else branch above and calls
     * start, which replays from the beginning once playback has finished.
     */
    private void onPlaybackCompleted(MediaPlayer mp) {
        showBannerAd();
        playingStatus.setVisibility(View.VISIBLE);
        buttonPlayPause.setImageResource(R.drawable.ic_play_new);
    }

    /**
     * Only the positive button deletes; the negative button has a null listener, so it simply
     * dismisses the dialog.
     */
    public void showDeleteDialog() {
        new AlertDialog.Builder(context)
                .setTitle(getString(R.string.delete_creation))
                .setMessage(getString(R.string.delete_yes))
                .setPositiveButton(android.R.string.yes, this::deleteImageFile)
                .setNegativeButton(android.R.string.no, null)
                .setIcon(R.drawable.if_caution)
                .show();
    }

    /**
     * Removes the MediaStore row whose _data column equals the file's absolute path, then the file
     * itself when it is still on disk (a file in the app's own folders has no MediaStore row).
     */
    private void deleteImageFile(DialogInterface dialogInterface, int which) {
        File file = new File(videoPath);
        String[] deleteCmd = new String[]{file.getAbsolutePath()};
        ContentResolver resolver = getContentResolver();
        // The external Files collection spans every media type, so the row matches whether the
        // file was indexed as a video or as a generic file.
        Uri uri = MediaStore.Files.getContentUri("external");
        resolver.delete(uri, "_data=?", deleteCmd);
        if (file.exists()) {
            file.delete();
        }

        // A scan request for the now-missing path asks the media scanner to drop any index entry
        // the delete above did not match.
        Uri fileUri = Uri.fromFile(file);
        MyCreationViewVideoActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));

        // The screen closes afterward because the video it was showing no longer exists.
        onBackPressed();
    }

    private void shareToInstagram() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("video/*");
        File file = new File(videoPath);
        // getUriForFile needs this authority to match a provider declared by the app and the file
        // to lie under one of that provider's configured paths; otherwise it throws, and this
        // method does not catch that.
        Uri outputFileUri = FileProvider.getUriForFile(getApplicationContext(), "com.birthdayvideomaker.birthdaylyricalvideomaker.provider", file);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.putExtra(Intent.EXTRA_STREAM, outputFileUri);
        shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_txt) + getPackageName());
        // Setting a package limits the chooser to that one app; when it is absent, startActivity
        // throws ActivityNotFoundException and a toast is shown instead.
        shareIntent.setPackage("com.instagram.android");
        try {
            startActivity(Intent.createChooser(shareIntent, "Share Video..."));
        } catch (ActivityNotFoundException ignored) {
            ToastUtil.makeToast(this, getString(R.string.app_not_installed), 1, true).show();
        }
    }

    private void shareToWhatsapp() {
        File file = new File(videoPath);
        Uri uri = FileProvider.getUriForFile(context, "com.birthdayvideomaker.birthdaylyricalvideomaker.provider", file);
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.setPackage("com.whatsapp");
        share.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_txt) + context.getPackageName());
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.setType("video/*");
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            // Unlike the other targets this starts the app directly with no chooser, and any
            // exception, not only a missing app, ends in the same toast.
            context.startActivity(share);
        } catch (Exception ignored) {
            ToastUtil.makeToast(this, getString(R.string.app_not_installed), 1, true).show();
        }
    }

    public void shareToYoutube() {
        Uri uri = FileProvider.getUriForFile(this.getApplicationContext(), "com.birthdayvideomaker.birthdaylyricalvideomaker.provider", new File(videoPath));
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("video/*");
        shareIntent.setPackage("com.google.android.youtube");
        // The subject is the app name, a store link built from this package name, and a long fixed
        // description joined with newlines.
        String subject = getString(R.string.app_name)+ "\nhttps://play.google.com/store/apps/details?id=" + getPackageName()+
                "\n\nBirthday Lyrical Video Maker is a classic imagination to convert photos into great looking lyrical.ly effect video using different language songs and lyrics.\n\nBirthday Lyrical Video Maker is animated video status maker application to make birthday video song with photos and video with its funny and easy video template, you can instantly prepare birthday video in a spark video with awesome effects, fantastic filters and popular themes! All templates of birthday video are ready and you can make 30 sec video status in 1 minute.\n\nBirthday video maker and editor application is most exciting and more enjoyable for people of any age. There is a latest trend on social media to share birthday video with pictures and music. It's a field that is booming right now, people love to make animated birthday video and share that video on social media.\n\nBirthday video maker and editor is an app that provides animated video status maker for sharing on different social media.\n\nThis is a birthday video status maker application you can easily create video using many beautiful Birthday Songs and attractive birthday themes effects. Birthday video maker and editor has something new concept you can make birthday lyrical video of your own beautiful photos.\n\nBirthday Lyrical Video Maker has large video song templates library, you can easily select your favorite template video and create video.\n\nBirthday Lyrical Video Maker create video with templates using your favorite song. Select different languages birthday songs like English, Hindi, Arabic, French, Spanish, German, Italian, Russian, Urdu. It also contains birthday songs of Indian languages like Marathi, Nepali, Gujarati, Bhojpuri, Punjabi, Tamil, Kannada, Malayalam and Telugu etc.\nHow to Use Birthday Lyrical Video Maker:\n\u2764 Select any video from birthday video templates library.\n\u2764 Select your pictures from gallery or from your mobile.\n\u2764 See Preview of your Video and create birthday video.\n\u2764 Easily Save and Share your created video via social media.\n\u2764You can share and delete your created video which are saved in my work by your choice.\n\u2764 My Work Contains all the created videos at one place for future use.\n\n#BirthdayLyricalVideoMaker\n#HappyBirthdayVideoStatus\n#BirthdayVideoMaker";
        // The current year from Calendar is appended straight after the greeting string with no
        // separator, so any spacing must come from that resource.
        shareIntent.putExtra(Intent.EXTRA_TITLE, getString(R.string.app_name) + " | " + getString(R.string.happy_birthday_to_you) + Calendar.getInstance().get(Calendar.YEAR));

        shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // The body text is a fixed comma-separated keyword list, not the share_txt string the
        // other targets use.
        shareIntent.putExtra(Intent.EXTRA_TEXT, "birthday song with name,birthday video maker,birthday status for whatsapp,happy birthday song download,happy birthday song remix,happy birthday to you ji,birthday status,particle.ly,lyrically,cake");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        try {
            this.startActivity(shareIntent);
        } catch (ActivityNotFoundException unused) {
            // This target shows a plain Toast with a hard-coded message instead of the ToastUtil
            // message with the app_not_installed string.
            Toast.makeText(getApplicationContext(), "YouTube have not been installed.", Toast.LENGTH_LONG).show();
        }
    }

    private void shareToFacebook() {

        Intent intent = new Intent(Intent.ACTION_SEND);
        String type = "video/*";
        intent.setType(type);
        Uri videoURI = FileProvider.getUriForFile(this.getApplicationContext(), "com.birthdayvideomaker.birthdaylyricalvideomaker.provider", new File(videoPath));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_STREAM, videoURI);
        // This text comes from the share_image_via string rather than share_txt, though the
        // package name is still appended.
        intent.putExtra(Intent.EXTRA_TEXT, this.getString(R.string.share_image_via) + this.getPackageName());
        intent.setPackage("com.facebook.katana");
        try {
            startActivity(Intent.createChooser(intent, "Share Video..."));
        } catch (ActivityNotFoundException ignored) {
            ToastUtil.makeToast(this, getString(R.string.app_not_installed), 1, true).show();
        }
    }

    private void shareToOthers() {
        // The whole body sits inside the try, so a FileProvider failure is printed as well, and
        // since no package is set the chooser lists every app that accepts video.
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("video/*");
            File file = new File(videoPath);
            Uri outputFileUri = FileProvider.getUriForFile(getApplicationContext(), "com.birthdayvideomaker.birthdaylyricalvideomaker.provider", file);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.putExtra(Intent.EXTRA_STREAM, outputFileUri);
            shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_txt) + getPackageName());
            startActivity(Intent.createChooser(shareIntent, "Share Your Video!"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showBannerAd() {
        LinearLayout adContainer = findViewById(R.id.adBanner);
        // Clearing the container first keeps banners from piling up, because this runs on every
        // resume and on every playback completion.
        adContainer.removeAllViews();
        AdManager.getInstance().loadBanner(this, adContainer);
    }
}
