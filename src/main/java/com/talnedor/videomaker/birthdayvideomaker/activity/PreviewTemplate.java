/*
 * Plays a template's preview video from the intent's URL, shows its title, author and counts, and
 * turns a create tap into the template files on disk before opening image selection. The ExoPlayer
 * is built in onResume through initPlayer and released in onPause, onBackPressed and onDestroy, so
 * each return to the screen starts a new player. A create tap opens SelectImageActivity at once
 * when the template is already in the "ae" folder. Otherwise showDownloadDialog starts
 * downloadTemplate, whose progress feeds the dialog's bar and whose completion calls
 * unzipTemplate. After extraction, the download dialog closes and an interstitial runs before
 * image selection. The static downloadTaskId connects the running download to the cancel button
 * and the error callback.
 */
package com.talnedor.videomaker.birthdayvideomaker.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.birthdayvideomaker.birthdaylyricalvideomaker.R;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Ads.MyApplication;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.DownloadException;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.ApiClient;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.SongDownloadManager;
import retrofit2.Call;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.DownloadProgress;
import com.google.gson.JsonObject;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Priority;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.ExoPlayer;
import retrofit2.Callback;
import com.google.android.exoplayer2.Player;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.ToastUtil;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.ActivityHelper;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.DownloadCallback;
import retrofit2.Response;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.AdManager;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.MediaScanUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;

public class PreviewTemplate extends AppCompatActivity {
    /**
     * Set to this in onCreate so that anonymous callbacks and helper calls can reach the activity
     * as a Context.
     */
    public Activity activity;
    public StyledPlayerView playerView;
    public ExoPlayer player;
    /**
     * Restored in onCreate from the saved state under the key play_time.
     */
    public int playTime = 0;
    /**
     * Becomes true only after every zip entry has been extracted and the zip has been deleted.
     */
    public boolean downloaded = false;
    /**
     * zipName is the last path segment of zipLink up to its first dot, so "files/cake.v2.zip"
     * gives "cake". The download is saved as zipName plus ".zip".
     */
    public String videoTitle, videoLink, templateId, userName, zipLink, zipName;
    public ProgressBar progressBar_exoplayer;
    public TextView titleText, viewsText, createsText;
    public TextView userNameText, reportText;
    /**
     * A new dialog is built on each showDownloadDialog call. Cancel, error and unzip all dismiss
     * whichever dialog is current.
     */
    public Dialog downloadDialog;
    public ProgressBar downloadProgress;
    public ImageView backButton, shareButton, reportButton, shareWpButton;
    public CardView createButton;
    /**
     * Static, so its value is shared by every instance. Both onCancelDownloadClick and the onError
     * callback pass it to SongDownloadManager.cancel.
     */
    public static int downloadTaskId;

    
    /**
     * Reads video_link again and builds a new player each time it runs, because onPause releases
     * the previous one.
     */
    public void initPlayer() {
        this.videoLink = getIntent().getStringExtra("video_link");
        this.player = new ExoPlayer.Builder(this.activity).build();
        this.playerView.setPlayer(this.player);
        try {
            this.player.setMediaItem(MediaItem.fromUri(this.videoLink));
            this.player.setPlayWhenReady(true);
            // 0 is Player.REPEAT_MODE_OFF, so the preview plays once and stops at the end.
            this.player.setRepeatMode(0);
            this.player.prepare();
            this.player.play();
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.makeToast(this, getString(R.string.something_went_wrong), 1, true).show();
        }
        // The listener is added after the try block, so it is attached even when setting up the
        // media item fails.
        this.player.addListener(new Player.Listener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                Player.Listener.super.onPlayerStateChanged(playWhenReady, playbackState);
                // State 2 is Player.STATE_BUFFERING. The spinner shows only while buffering and is
                // hidden in the idle, ready and ended states.
                PreviewTemplate.this.progressBar_exoplayer.setVisibility(playbackState == 2 ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }

    public void showDownloadDialog() {
        this.downloadDialog = new Dialog(this);
        // 1 is Window.FEATURE_NO_TITLE, requested on both the dialog and its window.
        this.downloadDialog.requestWindowFeature(1);
        this.downloadDialog.getWindow().requestFeature(1);
        this.downloadDialog.setContentView(R.layout.video_dialog_download);
        this.downloadDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // The dialog can be neither cancelled nor closed by touching outside it, so the cancel
        // card is the only way out during a download.
        this.downloadDialog.setCanceledOnTouchOutside(false);
        this.downloadDialog.setCancelable(false);
        this.downloadProgress = (ProgressBar) this.downloadDialog.findViewById(R.id.progress_download_video);
        Window window = this.downloadDialog.getWindow();
        window.getAttributes().windowAnimations = R.style.DialogAnimation;
        // -1 is MATCH_PARENT for both width and height, so the dialog fills the screen.
        window.setLayout(-1, -1);
        this.downloadProgress.setProgress(0);
        ((CardView) this.downloadDialog.findViewById(R.id.ll_cancel_download)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                PreviewTemplate.this.onCancelDownloadClick(view);
            }
        });


        // The dialog is only set up here. downloadTemplate shows it and starts the download into
        // the "ae" folder.
        downloadTemplate(ActivityHelper.getFolderPath(this.activity, "ae"));
    }

    
    private void updateDownloadProgress(DownloadProgress downloadProgress) {
        // The multiplication uses long arithmetic. For example, 512000 of 2048000 bytes gives
        // 51200000 / 2048000 = 25. A totalBytes of 0 would make the long division throw.
        int percent = (int) ((downloadProgress.currentBytes * 100L) / downloadProgress.totalBytes);
        // A value of 100 is never applied, so the bar stays at its last lower value until
        // unzipTemplate dismisses the dialog.
        if (percent != 100) {
            // The this prefix is required because the parameter has the same name as the
            // ProgressBar field and hides it.
            this.downloadProgress.setProgress(percent);
        }
    }

    /**
     * Saves the file as folderPath/zipName.zip. The completion callback rebuilds that path from
     * the "ae" folder, so it only finds the file when folderPath is that folder, which is what
     * showDownloadDialog passes.
     */
    public void downloadTemplate(String folderPath) {
        // Showing a dialog on a finishing activity is skipped.
        if (!isFinishing()) {
            this.downloadDialog.show();
        }
        // The returned task id is kept in the static field so a later cancel can target this
        // download.
        downloadTaskId = SongDownloadManager.download(this.zipLink, folderPath, this.zipName + ".zip").setPriority(Priority.HIGH).build().setOnProgressListener(downloadProgress -> updateDownloadProgress(downloadProgress)).start(new DownloadCallback() {
            @Override
            public void onDownloadComplete() {
                try {
                    PreviewTemplate activity = PreviewTemplate.this;
                    // Extracts the zip into the same "ae" folder. An IOException from opening or
                    // closing the zip is only printed here.
                    activity.unzipTemplate(new File(ActivityHelper.getFolderPath(activity.activity, "ae"), PreviewTemplate.this.zipName + ".zip"), new File(ActivityHelper.getFolderPath(PreviewTemplate.this.activity, "ae")));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(DownloadException downloadException) {
                // On error the user sees a toast, the task is cancelled, the dialog closes, and
                // onBackPressed leaves the screen and releases the player.
                ToastUtil.makeToast(PreviewTemplate.this.activity, PreviewTemplate.this.getString(R.string.download_template), 1, true).show();
                SongDownloadManager.cancel(PreviewTemplate.downloadTaskId);
                PreviewTemplate.this.downloadDialog.dismiss();
                PreviewTemplate.this.onBackPressed();
            }
        });
    }


    /**
     * Extracts every entry of the zip into targetFolder, creating parent folders as needed. Only after
     * all entries are written does it close the dialog, delete the zip, set downloaded and move on
     * to image selection.
     */
    public void unzipTemplate(File zipFile, File targetFolder) throws IOException {
        File directory;
        InputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(zipFile));
        ZipInputStream zipInputStream = new ZipInputStream(bufferedInputStream);
        ZipEntry nextEntry;
        try {
            // One 8192-byte buffer is reused for every entry.
            byte[] bArr = new byte[8192];
            while (true) {
                nextEntry = zipInputStream.getNextEntry();
                if (nextEntry == null) {
                    break;
                }
                // The entry name is resolved against targetFolder, so "cake/data.json" becomes
                // targetFolder/cake/data.json.
                File entryFile = new File(targetFolder, nextEntry.getName());
                // Skip entries that would land outside the target folder
                if (!entryFile.getCanonicalPath().startsWith(targetFolder.getCanonicalPath() + File.separator)) {
                    // For example, an entry named ../x resolves above targetFolder and is skipped.
                    // Because the separator is appended to the prefix, a sibling folder whose name
                    // only begins with the target's name is rejected too.
                    continue;
                }
                // A directory entry needs only itself to exist. A file entry needs its parent
                // folder.
                if (nextEntry.isDirectory()) {
                    directory = entryFile;
                } else {
                    directory = entryFile.getParentFile();
                }
                // A failed mkdirs lands in the outer catch. The remaining entries are then not
                // extracted, the zip is kept and the dialog closes.
                if (!directory.isDirectory() && !directory.mkdirs()) {
                    throw new FileNotFoundException("Failed to ensure directory: " + directory.getAbsolutePath());
                } else if (!nextEntry.isDirectory()) {
                    FileOutputStream fileOutputStream = new FileOutputStream(entryFile);
                    try {
                        while (true) {
                            // A read of -1 marks the end of the current entry, not of the whole
                            // zip. getNextEntry then moves on to the next one.
                            int read = zipInputStream.read(bArr);
                            if (read == -1) {
                                break;
                            }
                            fileOutputStream.write(bArr, 0, read);
                        }
                    } catch (Exception e) {
                        new StringBuilder().append("").append(e);
                        // A truncated file is not kept, and the template is not taken as complete.
                        entryFile.delete();
                        throw e;
                    } finally {
                        fileOutputStream.close();
                    }
                }
            }
            // The dialog is dismissed only if it is still showing, since a cancel may already have
            // closed it.
            if (this.downloadDialog.isShowing()) {
                this.downloadDialog.dismiss();
            }
            zipFile.delete();
            this.downloaded = true;
            // Image selection opens from the callback passed to showInterstitial, after the ad
            // step.
            AdManager.getInstance().showInterstitial((Activity) this, () -> {
                openSelectImageAfterDownload();
            });
        } catch (Exception e2) {
            e2.printStackTrace();
            // A template that could not be unpacked closes the dialog and says so.
            this.downloadDialog.dismiss();
            ToastUtil.makeToast(this, getString(R.string.download_template), 1, true).show();
        } finally {
            // Closing the ZipInputStream also closes the buffered and file streams it wraps.
            zipInputStream.close();
        }
    }

    
    /**
     * Used after a fresh download. It builds the same intent as openSelectImage.
     */
    private void openSelectImageAfterDownload() {
        Intent intent = new Intent(PreviewTemplate.this, SelectImageActivity.class);
        // filepath is the root of the "ae" folder. The other extras are copied unchanged from this
        // activity's intent.
        intent.putExtra("filepath", ActivityHelper.getFolderPath(this.activity, "ae"));
        intent.putExtra("videoTitle", this.videoTitle);
        intent.putExtra("videoSize", getIntent().getStringExtra("videoSize"));
        intent.putExtra("template", getIntent().getStringExtra("template"));
        intent.putExtra("numbers_of_images", getIntent().getStringExtra("numbers_of_images"));
        startActivity(intent);
    }

    
    /**
     * Used when the template already exists on disk. It sends the same extras as
     * openSelectImageAfterDownload.
     */
    private void openSelectImage() {
        Intent intent = new Intent(PreviewTemplate.this, SelectImageActivity.class);
        intent.putExtra("filepath", ActivityHelper.getFolderPath(this.activity, "ae"));
        intent.putExtra("videoTitle", this.videoTitle);
        intent.putExtra("videoSize", getIntent().getStringExtra("videoSize"));
        intent.putExtra("template", getIntent().getStringExtra("template"));
        intent.putExtra("numbers_of_images", getIntent().getStringExtra("numbers_of_images"));
        startActivity(intent);
    }

    /**
     * Enqueues the call and does not wait for it. onResponse reads status and message from the
     * body. A null body or malformed JSON throws inside the try and is printed. onFailure ignores
     * errors.
     */
    public void recordCreateCount(int templateId) {
        ApiClient.getInstance().getApiService().updateCreateCount(getPackageName(), String.valueOf(templateId)).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    String result = response.body().toString();
                    JSONObject jSONObject = new JSONObject(result.toString());
                    String status = jSONObject.getString("status");
                    String message = jSONObject.getString("message");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
            }
        });

    }

    /**
     * Same pattern as recordCreateCount, but for the view counter. onCreate calls it once per
     * creation of the activity.
     */
    public void recordViewCount(int templateId) {
        ApiClient.getInstance().getApiService().updateViewCount(getPackageName(), String.valueOf(templateId)).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    String result = response.body().toString();
                    JSONObject jSONObject = new JSONObject(result.toString());
                    String status = jSONObject.getString("status");
                    String message = jSONObject.getString("message");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
            }
        });

    }

    /**
     * The two share actions differ only in the last argument passed to MediaScanUtil: 1 here and 2
     * in shareVideoWhatsApp.
     */
    private void shareVideoGeneric() {
        new MediaScanUtil(this.activity, this.videoLink, 1, 1);
    }

    
    private void shareVideoWhatsApp() {
        new MediaScanUtil(this.activity, this.videoLink, 1, 2);
    }

    
    private void onBackClick(View view) {
        onBackPressed();
    }

    
    /**
     * The share runs inside the callback passed to showInterstitial, after the ad step.
     */
    private void onShareClick(View view) {
        AdManager.getInstance().showInterstitial((Activity) this, () -> {
            shareVideoGeneric();
        });
    }

    private void onShareWpClick(View view) {
        AdManager.getInstance().showInterstitial((Activity) this, () -> {
            shareVideoWhatsApp();
        });
    }

    private void onInfoClick(View view) {
        Intent intent = new Intent(this, InfoActivity.class);
        startActivity(intent);
    }

    
    /**
     * Counts the create, resets the image index, then either opens selection or downloads. It also
     * copies the watermark if it is missing and stops the preview.
     */
    private void onCreateVideoClick(View view) {
        try {
            // A null or non-numeric templateId makes parseInt throw. The exception is caught, so
            // counting never blocks creation.
            this.recordCreateCount(Integer.parseInt(templateId));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The shared static index is reset so that image selection starts from the first slot.
        SelectImageActivity.currentImageIndex = 0;
        // An existing entry named videoTitle inside "ae" means the template is already present, so
        // the download is skipped.
        File file = new File(ActivityHelper.getFolderPath(this.activity, "ae"), this.videoTitle);
        if (file.exists()) {
            AdManager.getInstance().showInterstitial((Activity) this, () -> {
                openSelectImage();
            });
        } else {
            showDownloadDialog();
        }

        // The watermark is copied from the assets only once. Later taps find
        // .watermark/watermark.png and skip the copy.
        File watermarkFile = new File(ActivityHelper.getFolderPath(this.activity, ".watermark"), "watermark.png");
        if (!watermarkFile.exists()) {
            copyWatermarkAsset(getApplicationContext(), watermarkFile.getAbsolutePath());
        }
        // Runs on both branches, so the preview stops whether selection opens or a download
        // starts.
        Player debloatPlayer = this.player;
        if (debloatPlayer != null) {
            debloatPlayer.stop();
        }
    }

    /**
     * Dismissing is skipped while the activity is finishing. The cancel still uses the static task
     * id, and any exception is printed.
     */
    private void onCancelDownloadClick(View view) {
        try {
            if (!isFinishing()) {
                this.downloadDialog.dismiss();
            }
            SongDownloadManager.cancel(downloadTaskId);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    

    @Override
    public void onBackPressed() {
        // The player is released after the default back handling.
        super.onBackPressed();
        Player debloatPlayer = this.player;
        if (debloatPlayer != null) {
            debloatPlayer.release();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_activity_preview_template);
        this.activity = this;
        bindViews();
        // Saved state exists only when the activity is recreated. A first launch keeps playTime at
        // 0.
        if (savedInstanceState != null) {
            this.playTime = savedInstanceState.getInt("play_time");
        }
        {
            Intent intent = getIntent();
            // When the intent has no extras, the title, id, user and zip fields stay null.
            if (intent.getExtras() != null) {
                videoTitle = intent.getStringExtra("videoTitle");
                templateId = intent.getStringExtra("id");
                userName = intent.getStringExtra("userName");
                titleText.setText(MyApplication.getInstance().formatName(videoTitle));
                zipLink = getIntent().getStringExtra("zip_link");
                // For example, "files/cake.v2.zip" gives "cake". This line is outside the try
                // block below.
                zipName = zipLink.substring(zipLink.lastIndexOf('/') + 1).split("\\.")[0];

                // The try block also covers the parseInt inside recordViewCount, so a bad id skips
                // only the view count.
                try {
                    userNameText.setText("By " + userName);
                    viewsText.setText("" + getIntent().getStringExtra("views"));
                    createsText.setText("" + getIntent().getStringExtra("creates"));
                    recordViewCount(Integer.parseInt(templateId));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }



        // The report button opens InfoActivity. Each listener forwards to its private click
        // method.
        backButton.setOnClickListener(view -> onBackClick(view));
        reportButton.setOnClickListener(view -> onInfoClick(view));
        createButton.setOnClickListener(view -> onCreateVideoClick(view));
        shareButton.setOnClickListener(view -> onShareClick(view));
        shareWpButton.setOnClickListener(view -> onShareWpClick(view));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Player player = this.player;
        // The player may already have been released in onPause.
        if (player != null) {
            player.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Player player = this.player;
        if (player != null) {
            player.stop();
            // onResume builds a new player, so this one is let go.
            player.release();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPause releases the player, so playback is set up again here each time the screen
        // returns.
        initPlayer();
        Player player = this.player;
        if (player != null) {
            player.setPlayWhenReady(true);
        }
        // The banner container is emptied before each load, so coming back to the screen does not
        // stack banners.
        loadAdBanner();
    }

    /**
     * Must run after setContentView in onCreate, because every later step uses these fields. Each
     * label gets either the title font or the text font named in MyApplication.
     */
    public final void bindViews() {
        this.backButton = findViewById(R.id.back);
        this.titleText = findViewById(R.id.videoTitle);
        this.playerView = (StyledPlayerView) findViewById(R.id.playerView);
        this.createButton = findViewById(R.id.createVideo);
        this.progressBar_exoplayer = findViewById(R.id.progressBar_exoplayer);
        this.viewsText = findViewById(R.id.tv_views);
        this.createsText = findViewById(R.id.tv_creates);
        this.shareButton = findViewById(R.id.share);
        this.reportButton = findViewById(R.id.report);
        this.reportText = findViewById(R.id.txtReport);
        this.shareWpButton = findViewById(R.id.shareWp);
        this.userNameText = findViewById(R.id.userName);
        // createFromAsset loads the font file again on each call.
        this.titleText.setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.titleFont));
        TextView text = (TextView) findViewById(R.id.txtCreateVideo);
        text.setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.titleFont));
        TextView text1 = (TextView) findViewById(R.id.txtWhatsApp);
        text1.setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.textFont));

        TextView text2 = (TextView) findViewById(R.id.txtShareApp);
        text2.setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.textFont));

        this.viewsText.setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.textFont));
        this.createsText.setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.textFont));
        this.userNameText.setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.textFont));
        this.reportText.setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.textFont));
    }

    public void loadAdBanner(){
        LinearLayout bannerView = findViewById(R.id.adBanner);
        bannerView.removeAllViews();
        AdManager.getInstance().loadBanner(this, bannerView);
    }

    /**
     * Copies the watermark.png asset to renamedFileName in 1024-byte chunks. Any exception, such
     * as a missing target folder, is swallowed.
     */
    public final void copyWatermarkAsset(Context context, String renamedFileName) {
        AssetManager assetManager = context.getAssets();
        try {
            InputStream in = assetManager.open("watermark.png");
            OutputStream out = new FileOutputStream(renamedFileName);

            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }
}
