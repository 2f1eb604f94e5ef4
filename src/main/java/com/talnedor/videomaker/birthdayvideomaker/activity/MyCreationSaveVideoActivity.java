package com.talnedor.videomaker.birthdayvideomaker.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.core.content.FileProvider;

import com.birthdayvideomaker.birthdaylyricalvideomaker.R;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Ads.MyApplication;

import java.io.File;
import java.util.Calendar;

import androidx.appcompat.app.AlertDialog;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.AppUtils;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.BaseActivity;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.ToastUtils;

public class MyCreationSaveVideoActivity extends BaseActivity {

    /**
     * Set to this activity in onCreate and passed as the context for the sharing helper.
     */
    public Activity activity;
    public ImageView backButton;
    public ImageView deleteButton;
    public ImageView facebookButton;
    public ImageView instagramButton;
    public ImageView whatsappButton;
    public ImageView youtubeButton;
    public ImageView moreButton;
    public ImageView playPauseButton;
    public RelativeLayout playingStatusLayout;
    public VideoView videoView;
    /**
     * Stays empty unless the launching intent has extras; if extras exist without the "videourl"
     * key, getStringExtra returns null and the path becomes null.
     */
    public String videoPath = "";

    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_activity_saved_view);
        // Must come before the listener calls below, which would otherwise hit null fields.
        bindViews();
        this.activity = this;
        Intent videoData = getIntent();
        if (videoData.getExtras() != null) {
            this.videoPath = videoData.getStringExtra("videourl");
        }
        this.backButton.setOnClickListener(this::onBackClicked);
        this.deleteButton.setOnClickListener(this::onDeleteClicked);
        setupVideoPlayer();
        loadAdBanner();
        this.whatsappButton.setOnClickListener(this::onWhatsappClicked);
        this.facebookButton.setOnClickListener(this::onFacebookClicked);
        this.instagramButton.setOnClickListener(this::onInstagramClicked);
        // The more button is bound here and not in bindViews, so moreButton is null until this
        // line runs.
        ImageView imageView = (ImageView) findViewById(R.id.more);
        this.moreButton = imageView;
        imageView.setOnClickListener(this::onMoreClicked);
        this.youtubeButton.setOnClickListener(this::onYoutubeClicked);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with start in onResume, so playback stops while the screen is hidden and restarts
        // when it returns.
        this.videoView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The overlay is hidden because playback restarts right away; onResume also runs after
        // onCreate, so start is called twice on the first launch.
        this.playingStatusLayout.setVisibility(View.GONE);
        this.videoView.start();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    // Restarts the video when it finishes, so it plays in a loop.
    private void onPlaybackCompleted(MediaPlayer v) {
        this.videoView.start();
    }

    @SuppressLint({"ClickableViewAccessibility"})
    public final void setupVideoPlayer() {
        // The try keeps a path that fails to parse or load from crashing creation; the listeners
        // below are attached either way.
        if (!(getIntent() == null)) {
            try {
                this.videoView.setVideoURI(Uri.parse(this.videoPath));
                this.playingStatusLayout.setVisibility(View.GONE);
                this.videoView.requestFocus();
                this.videoView.start();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        this.videoView.setOnCompletionListener(v -> onPlaybackCompleted(v));

        this.videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning false does not claim the error, so VideoView's own error handling
                // still runs.
                return false;
            }
        });
        this.videoView.setOnTouchListener((v, event) -> onVideoTouched(v, event));
    }

    /**
     * Called for every touch event the view delivers, and each one flips the state: a touch while
     * playing pauses and shows the play icon with the overlay, and the next touch resumes and
     * shows the pause icon.
     */
    private boolean onVideoTouched(View v, MotionEvent event) {
        if (videoView.isPlaying()) {
            videoView.pause();
            playingStatusLayout.setVisibility(View.VISIBLE);
            playPauseButton.setImageResource(R.drawable.ic_play_new);
        } else {
            playPauseButton.setImageResource(R.drawable.ic_pause_new);
            videoView.start();
            // The overlay stays visible while paused and is hidden 2000 ms after playback resumes.
            new Handler(Looper.getMainLooper()).postDelayed(() -> hidePlayingStatus(), 2000);
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still gets
        // it.
        return false;
    }

    private void hidePlayingStatus() {
        playingStatusLayout.setVisibility(View.GONE);
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    private void onDeleteClicked(View v) {
        createDeleteDialog().show();
    }

    private void onWhatsappClicked(View v) {
        AppUtils.shareToWhatsApp(this.activity, this.videoPath, true);
    }

    private void onFacebookClicked(View v) {
        Intent shareIntent = new Intent("android.intent.action.SEND");
        shareIntent.setType("video/*");
        // The authority string must match a FileProvider declared for the app, and the file must
        // lie in one of its configured paths, or getUriForFile throws IllegalArgumentException;
        // this call sits outside the try below, which catches only ActivityNotFoundException.
        Uri contentUri = FileProvider.getUriForFile(getApplicationContext(), "com.birthdayvideomaker.birthdaylyricalvideomaker.provider", new File(this.videoPath));
        // The flag lets the receiving app read the content URI.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.putExtra("android.intent.extra.STREAM", contentUri);
        // The share string resource and the package name are joined with no separator between
        // them.
        shareIntent.putExtra("android.intent.extra.TEXT", getString(R.string.share) + getPackageName());
        // setPackage limits resolution to that single app, so the chooser only offers targets
        // inside it.
        shareIntent.setPackage("com.facebook.katana");
        try {
            startActivity(Intent.createChooser(shareIntent, "Share Video..."));
        } catch (ActivityNotFoundException ex) {
            // Shown only when startActivity throws ActivityNotFoundException.
            Toast.makeText(this, "Please Install Facebook", Toast.LENGTH_LONG).show();
        }
    }

    private void onInstagramClicked(View v) {
        Intent shareIntent = new Intent("android.intent.action.SEND");
        shareIntent.setType("video/*");
        Uri contentUri = FileProvider.getUriForFile(getApplicationContext(), "com.birthdayvideomaker.birthdaylyricalvideomaker.provider", new File(this.videoPath));
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.putExtra("android.intent.extra.STREAM", contentUri);
        shareIntent.putExtra("android.intent.extra.TEXT", getString(R.string.share) + getPackageName());
        // Same steps as the previous handler; only the target package and the toast text differ.
        shareIntent.setPackage("com.instagram.android");
        try {
            startActivity(Intent.createChooser(shareIntent, "Share Video..."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "Please Install Instagram", Toast.LENGTH_LONG).show();
        }
    }

    private void onMoreClicked(View v) {
        // Every exception, including one from getUriForFile, is caught and only logged, so a
        // failed share shows nothing to the user.
        try {
            Intent shareIntent = new Intent("android.intent.action.SEND");
            shareIntent.setType("video/*");
            Uri contentUri = FileProvider.getUriForFile(getApplicationContext(), "com.birthdayvideomaker.birthdaylyricalvideomaker.provider", new File(this.videoPath));
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.putExtra("android.intent.extra.STREAM", contentUri);
            shareIntent.putExtra("android.intent.extra.TEXT", getString(R.string.share) + getPackageName());
            startActivity(Intent.createChooser(shareIntent, "Share Your Video!"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void onYoutubeClicked(View v) {
        // Passes the File itself; the called method builds its own content URI with a different
        // authority.
        shareToYoutubeApp(new File(this.videoPath));
    }

    /**
     * The toast and leaving the screen follow only when the file existed and was deleted. If it is
     * already gone or can't be deleted, the dialog just closes and the screen stays.
     */
    public final AlertDialog createDeleteDialog() {
        // Builds the dialog without showing it; onDeleteClicked calls show on the result.
        return new AlertDialog.Builder(this).setTitle("Delete").setMessage("Do you want to delete?").setPositiveButton("Delete", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The path is read when the button is pressed, not when the dialog is built.
                File videoFile = new File(MyCreationSaveVideoActivity.this.videoPath);
                if (videoFile.exists() && videoFile.delete()) {
                    Toast.makeText(MyCreationSaveVideoActivity.this.getApplicationContext(), "Video Delete Successfully...", Toast.LENGTH_SHORT).show();
                    MyCreationSaveVideoActivity.this.onBackPressed();
                }
            }
        }).setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create();
    }

    /**
     * Must run after setContentView; each cast assumes the view type in the layout, and a mismatch
     * throws ClassCastException here.
     */
    public final void bindViews() {
        this.backButton = (ImageView) findViewById(R.id.back);
        this.deleteButton = (ImageView) findViewById(R.id.delete);
        this.videoView = (VideoView) findViewById(R.id.vv);
        this.playPauseButton = (ImageView) findViewById(R.id.play_pause);
        this.playingStatusLayout = (RelativeLayout) findViewById(R.id.playing_status);
        this.whatsappButton = (ImageView) findViewById(R.id.whatsapp);
        this.facebookButton = (ImageView) findViewById(R.id.facebook);
        this.instagramButton = (ImageView) findViewById(R.id.insta);
        this.youtubeButton = (ImageView) findViewById(R.id.youtube);
    }

    public void loadAdBanner() {
        LinearLayout adBanner = findViewById(R.id.adBanner);
        // Clears any earlier banner so repeated calls do not stack ad views in the container.
        adBanner.removeAllViews();
        ((MyApplication) getApplication()).loadBannerAd(this, adBanner);
    }

    public void shareToYoutubeApp(File file) {
        // The authority is built at run time from the package name plus ".provider", unlike the
        // other share handlers, which use a fixed string; either works only if a provider with
        // that authority is declared.
        Uri contentUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file);
        Intent sharingIntent = new Intent("android.intent.action.SEND");
        sharingIntent.setType("video/*");
        // The intent goes straight to startActivity with no chooser, so the target app opens
        // directly.
        sharingIntent.setPackage("com.google.android.youtube");
        String shareBody = "App: Birthday Lyrical Video Makerhttps://play.google.com/store/apps/details?id=" + getPackageName() + "\n\nBirthday Lyrical Video Maker is a classic imagination to convert photos into great looking lyrical.ly effect video using different language songs and lyrics.\n\nBirthday Lyrics Video Maker is tools to convert photos into lyrical.ly effect video clips with just 3 steps! You can make 30 sec video status in 1 minute.\n\n☆☆☆ Do You Want To Wish Happy Birthday By Classic Creations and lyrical.ly Effect Music Video???\n“Birthday Is Always A Special Day For Anyone In This World. When You Wish Happy Birthday By Birthday Lyrical Video Maker With Song Makes Birthday So Special”\n\nBirthday lyrical video maker create video with lyrical templates using your favorite song. Select different languages birthday songs like English, Hindi, Arabic, French, Spanish, German, Italian, Russian, Urdu. It also contains birthday songs of Indian languages like Marathi, Nepali, Gujarati, Bhojpuri, Punjabi, Tamil, Kannada, Malayalam and Telugu etc.\n\nMore creative birthday lyrical full screen video status maker themes and songs coming up daily.\n\n☆☆☆ In this app, birthday lyrical video maker features creates professionally designed themes! Just download themes and start creating your video. Each theme comes with predefined effects and songs. Add your photos to these themes and your video is ready. You can customize each theme the way you want. ☆☆☆\n\nbirthday lyrics video maker creates 30 second lyrical.ly video. This video can used to wish happy birthday in whatsapp status video, facebook story video, instagram story video, sharechat video, youtube videos and many more.\n\nYou can add custom exclusive stickers, animation, lyrics theme, and lyrics position, theme color, text color, text style, text size etc.\n\nBirthday lyrical video maker app creates lyricle.ly video status of different category birthday songs and different beat wise particle effect. as per category like fathers birthday songs, mothers birthday songs, kids birthday songs, sister birthday songs, friend’s birthday songs, boyfriend birthday songs, girlfriends birthday songs, husband birthday songs, wife birthday songs etc.\n\n☞☞ How To Use Birthday Lyrical Video Maker\n❤ Select a song of your choice from collection of lyrical songs.\n❤ Select your pictures from gallery or your mobile.\n❤ Rearrange photos; rearrange order of your selected pictures for making video.\n❤ Select birthday stickers and add it to in photos.\n❤ Easily save and share your created video via social media.\n❤ You can share and delete your created video which are saved in my work by your choice.\n❤ My work contains all the created videos at one place for future use.\n\n#BirthdayLyricalVideoMaker\n#HappyBirthdayVideoStatus\n#BirthdayVideoMaker";
        // The title is a fixed label followed by the current year, since Calendar field 1 is YEAR.
        sharingIntent.putExtra("android.intent.extra.TITLE", "App: Birthday Lyrical Video Maker " + Calendar.getInstance().get(1));
        // The long description goes into SUBJECT and a comma-separated keyword list into TEXT.
        sharingIntent.putExtra("android.intent.extra.SUBJECT", shareBody);
        sharingIntent.putExtra("android.intent.extra.TEXT", "birthday song with name,birthday video maker,birthday status for whatsapp,happy birthday song download,happy birthday song remix,happy birthday to you ji,birthday status,particle.ly,lyrically,cake");
        sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        sharingIntent.putExtra("android.intent.extra.STREAM", contentUri);
        try {
            startActivity(sharingIntent);
        } catch (ActivityNotFoundException ex) {
            // Reached only when no activity in the target package can handle the intent.
            ToastUtils.show(getApplicationContext(), "YouTube have not been installed.", Toast.LENGTH_LONG, 3);
        }
    }
}
