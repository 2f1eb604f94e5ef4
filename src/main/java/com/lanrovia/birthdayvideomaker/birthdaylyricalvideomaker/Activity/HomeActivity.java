/*
 * Runs the home screen, which links to the lyrical-video, magic-video and my-creations screens, a
 * subscription screen and an external video. onCreate binds the views, wires a click lambda to
 * each, and loads a banner ad. The three video-related taps first go through
 * AdManager.showInterstitial and open their screen only from its callback, followed by
 * ActivityTransitions.apply. Storage-permission outcomes that arrive through the result callbacks
 * show a toast on denial and do nothing else.
 */
package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.airbnb.lottie.LottieAnimationView;
import com.talnedor.videomaker.birthdayvideomaker.activity.MyCreationVideoActivity;
import com.talnedor.videomaker.birthdayvideomaker.activity.SubscriptionActivity;
import com.talnedor.videomaker.birthdayvideomaker.activity.VideoMainActivity;
import com.birthdayvideomaker.birthdaylyricalvideomaker.R;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.ActivityTransitions;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.AdManager;

public class HomeActivity extends AppCompatActivity {

    /**
     * Address the "use" card opens in whatever app handles ACTION_VIEW for it.
     */
    public String videoUrl = "https://www.youtube.com/watch?v=FtMMNfOlq3k";
    public ImageView imgLyricalVideo;
    public ImageView imgMagicVideo;
    public ImageView imgBack;
    public CardView cvUse;
    public ImageView imgMyCreation;
    public LottieAnimationView imgMoreApps;


    public void loadAdBanner() {
        LinearLayout adContainer = findViewById(R.id.adBanner);
        // Clearing first means a repeated call replaces the banner rather than stacking a second
        // one in the same container.
        adContainer.removeAllViews();
        AdManager.getInstance().loadBanner(this, adContainer);

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result of the "all files access" settings screen on Android 11+
        if (requestCode == 2296 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
            // Only a warning is shown; the settings screen is not reopened and no other state
            // changes.
            Toast.makeText(this, "Allow permission for storage access!", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Request code 2297 is the only one handled here; any other code or an empty result array
        // is ignored.
        if (requestCode == 2297 && grantResults.length > 0) {
            boolean readGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            boolean writeGranted = grantResults[1] == 0;
            // A toast appears if either of the first two results is a denial.
            if (!readGranted || !writeGranted) {
                Toast.makeText(this, "Allow permission for storage access!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState
    ) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // A builder with no detections enabled installs a VM policy that checks nothing, replacing
        // any VM policy set earlier in the process.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        imgLyricalVideo = findViewById(R.id.imgLyricalVideoMaker);
        imgMagicVideo = findViewById(R.id.imgMagicVideoMaker);
        imgMyCreation = findViewById(R.id.imgMyCreation);
        imgBack = findViewById(R.id.btnBack);
        cvUse = findViewById(R.id.cvUse);
        imgMoreApps = findViewById(R.id.imgMoreApps);

        // Each lambda just forwards the clicked view to a private handler; those handlers do not
        // use the view.
        imgBack.setOnClickListener(v -> onBackClicked(v));
        imgMoreApps.setOnClickListener(v -> onMoreAppsClicked(v));
        imgLyricalVideo.setOnClickListener(v -> onLyricalVideoClicked(v));
        imgMagicVideo.setOnClickListener(v -> onMagicVideoClicked(v));
        imgMyCreation.setOnClickListener(v -> onMyCreationClicked(v));
        cvUse.setOnClickListener(v -> openVideoUrl(v));

        // Runs last, after the layout is inflated, because it looks up the banner container by id.
        loadAdBanner();

    }


    private void openVideoUrl(View view) {
        // Exceptions such as having no app to handle the link are caught and only printed, so a
        // failed launch leaves the user on this screen with no message.
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(videoUrl));
            startActivity(browserIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void onBackClicked(View view) {

        // Hands off to the standard back handling, so this button behaves the same as the system
        // back action.
        onBackPressed();

    }

    private void onMoreAppsClicked(View view) {
        // Opened directly, without going through the interstitial flow the video buttons use.
        startActivity(new Intent(this, SubscriptionActivity.class));
    }

    private void onLyricalVideoClicked(View view) {
        // The language screen opens only when AdManager runs this callback, so whether navigation
        // happens depends on AdManager calling it.
        AdManager.getInstance().showInterstitial(this, () -> {
            openLanguageScreen();
        });
    }

    private void openLanguageScreen() {
        startActivity(new Intent(HomeActivity.this, LanguageActivity.class));
        // Called right after startActivity, in the same order as the other two open methods.
        ActivityTransitions.apply(this);
    }

    private void onMagicVideoClicked(View view) {
        AdManager.getInstance().showInterstitial(this, () -> {
            openVideoMainScreen();
        });

    }

    private void openVideoMainScreen() {
        startActivity(new Intent(HomeActivity.this, VideoMainActivity.class));
        ActivityTransitions.apply(this);
    }

    private void onMyCreationClicked(View view) {
        AdManager.getInstance().showInterstitial(this, () -> {
            openMyCreationsScreen();
        });

    }

    private void openMyCreationsScreen() {
        startActivity(new Intent(HomeActivity.this, MyCreationVideoActivity.class));
        ActivityTransitions.apply(this);
    }


}
