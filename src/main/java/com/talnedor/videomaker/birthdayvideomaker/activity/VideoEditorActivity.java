/*
 * Plays a birthday video template and exports it as an MP4. The template folder holds a Lottie
 * animation, a list of editable image keys, a transparent overlay video, an audio track and fonts.
 * onCreate reads the size and watermark mode from the intent, then setupEditor builds every path
 * and list and plays the animation, the overlay and the music together. The image delegates swap
 * the user's photos into the editable assets, and picker or crop results swap them again. Saving
 * renders the frames to a temporary file through FrameExporter, and then ExportHandler runs FFmpeg
 * to add overlay, watermark and audio before opening SaveVideoActivity. The static fields
 * imagePaths, selectedImageIndex, the aspect ratio, progressBar and exportProgressOffset hold
 * state shared with the image adapter and with the export callbacks.
 */
package com.talnedor.videomaker.birthdayvideomaker.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.FontAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.RenderMode;
import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;
import com.talnedor.videomaker.birthdayvideomaker.GiftVideoView;
import com.birthdayvideomaker.birthdaylyricalvideomaker.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Ads.MyApplication;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.ImageStripAdapter;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.FrameExporter;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.ExportListener;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.ToastUtil;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.ActivityHelper;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.AdManager;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.MediaScanUtil;
import androidx.core.content.ContextCompat;
import com.yalantis.ucrop.UCrop;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoEditorActivity extends AppCompatActivity {

    /**
     * Shows imagePaths as a horizontal strip. It is rebuilt from scratch after each crop.
     */
    public ImageStripAdapter imageAdapter;
    public MediaPlayer musicPlayer;
    /**
     * Path of the audio file used both for preview playback and as the audio input to FFmpeg.
     * setupEditor sets it. The songRequest result builds a new player from whatever path this
     * static holds when that result arrives.
     */
    public static String musicPath;
    /**
     * Index into imagePaths that a crop result replaces. It starts at -1, the update-images loop
     * reuses it as its counter, and the animation-end listener resets it to 0.
     */
    public static int selectedImageIndex = -1;
    /**
     * Width and height of the crop ratio passed to UCrop in startCrop. This activity only reads
     * them.
     */
    public static int aspectRatioWidth;
    public static int aspectRatioHeight;

    /**
     * Holds the template folder at first. setupEditor then overwrites it with the path of the
     * chosen audio file.
     */
    public String baseFolder;

    /**
     * Request codes compared in onActivityResult. songRequest is the code used when the song
     * screen is opened.
     */
    public static int updateImagesRequest = 1252;
    public static int songRequest = 1253;
    /**
     * Progress bar inside the export dialog, assigned in setupExportDialog. Its range is 0 to 100:
     * frame rendering fills the first half and FFmpeg fills the second.
     */
    public static ProgressBar progressBar;
    public int imageCount = 0;
    /**
     * Counted while template.json is parsed, then reset to 0 so that each image delegate call for
     * an editable asset adds one.
     */
    public int editableCount = 0;

    public ImageView backButton;

    public ImageView playButton;

    public TextView musicButton;
    public GiftVideoView giftVideoView;
    public TextView saveButton;
    public RecyclerView imageList;
    public LottieDrawable lottieDrawable;
    public ProgressDialog loadingDialog;
    public LottieAnimationView lottieView;
    public CardView videoCard;
    public Activity activity;
    public Dialog exportDialog;

    public String outputName;
    public String tmpOutputPath;
    /**
     * Half of the frame-render progress. FFmpeg progress is added on top of it, so a finished
     * render leaves it at 50 and encoding moves the bar from 50 to 100.
     */
    public static int exportProgressOffset = 0;
    /**
     * Height in pixels that both watermark layers are scaled to in the watermark filter.
     * onSaveClicked sets it to 50.
     */
    public int watermarkHeight = 0;
    /**
     * Animation length in milliseconds. It is the denominator when FFmpeg's elapsed time is turned
     * into a percentage.
     */
    public int durationMs = 0;
    /**
     * Animation length rounded to whole seconds, then halved with integer division. The first
     * watermark shows until this time and the second from this time on.
     */
    public int halfDurationSec = 0;
    public int durationSec = 0;
    /**
     * Passed to FFmpeg's amovie filter as the loop count, so a short track repeats until the
     * output is cut at durationSec.
     */
    public String loopCount = "100";

    /**
     * Overlay video whose frames carry colour in the left half and alpha in the right half. Both
     * the preview layout and the export filter split it that way.
     */
    public String overlayPath;
    public String lottieJson;
    /**
     * Aliases editableAssetIds after a crop, so both names refer to the same reversed list.
     */
    public ArrayList<String> keyList = new ArrayList<>();
    /**
     * Keys of the template elements whose editable flag is 1. setupEditor reverses the list in
     * place, so position i pairs with imagePaths.get(i).
     */
    public ArrayList<String> editableAssetIds = new ArrayList<>();
    /**
     * Asset widths and heights from data.json, kept as strings in asset order and parsed with
     * Integer.parseInt wherever a bitmap is scaled.
     */
    public ArrayList<String> assetWidths = new ArrayList<>();
    public ArrayList<String> assetHeights = new ArrayList<>();

    public String imagesFolder;
    public String templatePath;

    /**
     * Defaults used when the intent has no extras. Otherwise onCreate overwrites them from the
     * videoSize extra. The watermark export scales to them.
     */
    public int videoWidth = 540;
    public int videoHeight = 960;
    /**
     * Every place that checks this flag sets it to false just before, so music starts whenever a
     * player exists.
     */
    public boolean skipResume = false;
    /**
     * Image file paths in the order the editable assets consume them. The list is static and is
     * cleared and rebuilt each time setupEditor runs.
     */
    public static ArrayList<String> imagePaths = new ArrayList<>();//multiple photo
    public String dataJsonPath;

    public int frameRate = 30;             // updated after reading data.json; default 30
    public int watermarkMode = 1;          // 1 = full watermark pipeline, any other value = simple overlay branch
    public int compositionFrameRate = 0;   // frame rate reported by Lottie composition (0 until loaded)
    /**
     * Partial wake lock held from onCreate until onDestroy, so the CPU keeps running during a long
     * export even if the screen turns off.
     */
    public PowerManager.WakeLock wakeLock;

    /**
     * Joins all lines with no separators between them, which is harmless for JSON. An IOException
     * reaches the caller, and the reader is closed in the finally block either way.
     */
    public static String readFile(String path) throws IOException
    {
        // Reads text from a file
        StringBuilder text = new StringBuilder();
        BufferedReader br = new BufferedReader(new FileReader(path));

        try {
            String line = br.readLine();
            while (line != null) {
                text.append(line);
                line = br.readLine();
            }
        } finally {
            br.close();
        }
        return text.toString();
    }

    /**
     * Reads the "_data" column of the first row the content resolver returns. It returns null when
     * the cursor is null or empty, and always closes the cursor.
     */
    public static String queryDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        String[] projection = { "_data" };
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow("_data");
                return cursor.getString(columnIndex);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Turns a picker Uri into a file path. An external-storage document id such as
     * "primary:DCIM/a.jpg" becomes the external storage root plus "/DCIM/a.jpg", while other
     * volumes fall through to null. A downloads id is parsed as a number and looked up in public
     * downloads. A media id such as "image:42" is looked up with _id=42 in the matching MediaStore
     * table. Plain content Uris are queried directly and file Uris return their path.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (DocumentsContract.isDocumentUri(context, uri)) {
            if (isExternalStorageDocument(uri)) {
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                if ("primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if (isDownloadsDocument(uri)) {
                String id = DocumentsContract.getDocumentId(uri);
                return queryDataColumn(context, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id)), null, null);
            } else if (isMediaDocument(uri)) {
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                String type = split[0];
                Uri contentUri = null;
                if ("image".equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                return queryDataColumn(context, contentUri, "_id=?", new String[] { split[1] });
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            return queryDataColumn(context, uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    /**
     * The three helpers below tell document providers apart by the authority of the Uri alone.
     */
    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }
    /**
     * Tap handler on the animation view. It refreshes the banner, and only when the animation is
     * running does it pause the overlay, the animation and the music and show the play button.
     */
    private void pausePlayback(View viewParent) {
        loadBannerAd();
        if (lottieView.isAnimating()) {
            this.giftVideoView.pause();
            lottieView.pauseAnimation();
            if (musicPlayer != null) {
                musicPlayer.pause();
            }
            playButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs when the asynchronous composition load finishes, giving both the view and the separate
     * drawable the same composition. For a 15400 ms animation, durationSec is round(15.4) = 15 and
     * halfDurationSec is 15 / 2 = 7.
     */
    private void onCompositionLoaded(LottieComposition mComposition) {
        lottieView.setComposition(mComposition);
        this.lottieDrawable.setComposition(mComposition);
        this.compositionFrameRate = (int) mComposition.getFrameRate();
        this.halfDurationSec = (int) (Math.round(((double) this.lottieView.getDuration()) / 1000.0d) / 2);
        this.durationSec = (int) Math.round(((double) this.lottieView.getDuration()) / 1000.0d);
    }

    /**
     * Image delegate of the LottieDrawable. An editable asset looks up its key's index in the
     * reversed key list and decodes the image path at that index. It re-encodes the image as JPEG
     * 90, decodes it again and scales it to the asset size without filtering. A fixed asset is
     * read from res/images by its file name and round-tripped through PNG 100, which keeps its
     * alpha. The bitmap goes to both the view and the drawable. A missing file returns null.
     */
    private Bitmap loadDrawableAsset(ArrayList assetIds, String strProjPath, LottieImageAsset img) {
        Bitmap resizedBitmap = null;
        try {
            if (this.editableAssetIds.contains(img.getId())) {
                File imgFile = new File(imagePaths.get(assetIds.indexOf(img.getId())));
                Bitmap bmp = BitmapFactory.decodeStream(new FileInputStream(imgFile));
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bmp.compress(Bitmap.CompressFormat.JPEG, 90, baos);
                bmp = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()));
                resizedBitmap = Bitmap.createScaledBitmap(bmp, img.getWidth(),
                        img.getHeight(), false);
                lottieView.updateBitmap(img.getId(), resizedBitmap);
                this.lottieDrawable.updateBitmap(img.getId(), resizedBitmap);
                this.editableCount++;
            } else {
                File imgFile = new File(strProjPath + "/res/images", img.getFileName());
                Bitmap bmp = BitmapFactory.decodeStream(new FileInputStream(imgFile));
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
                bmp = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()));
                resizedBitmap = Bitmap.createScaledBitmap(bmp, img.getWidth(),
                        img.getHeight(), false);
                lottieView.updateBitmap(img.getId(), resizedBitmap);
                this.lottieDrawable.updateBitmap(img.getId(), resizedBitmap);
            }
        } catch(FileNotFoundException exc) {
            exc.printStackTrace();
        }
        return resizedBitmap;
    }

    /**
     * Same loading as loadDrawableAsset, but registered as the view's image delegate. Both
     * delegates add to editableCount.
     */
    private Bitmap loadViewAsset(ArrayList assetIds, String strProjPath, LottieImageAsset img) {
        Bitmap resizedBitmap = null;
        try {
            if (this.editableAssetIds.contains(img.getId())) {
                File imgFile = new File(imagePaths.get(assetIds.indexOf(img.getId())));
                Bitmap bmp = BitmapFactory.decodeStream(new FileInputStream(imgFile));
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bmp.compress(Bitmap.CompressFormat.JPEG, 90, baos);
                bmp = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()));
                resizedBitmap = Bitmap.createScaledBitmap(bmp, img.getWidth(),
                        img.getHeight(), false);
                lottieView.updateBitmap(img.getId(), resizedBitmap);
                this.lottieDrawable.updateBitmap(img.getId(), resizedBitmap);
                this.editableCount++;
            } else {
                File imgFile = new File(strProjPath + "/res/images", img.getFileName());
                Bitmap bmp = BitmapFactory.decodeStream(new FileInputStream(imgFile));
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
                bmp = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()));
                resizedBitmap = Bitmap.createScaledBitmap(bmp, img.getWidth(),
                        img.getHeight(), false);
                lottieView.updateBitmap(img.getId(), resizedBitmap);
                this.lottieDrawable.updateBitmap(img.getId(), resizedBitmap);
            }
        } catch(FileNotFoundException exc) {
            exc.printStackTrace();
        }
        return resizedBitmap;
    }

    /**
     * Play-button handler. It restarts the overlay, resumes the animation from where it paused and
     * resumes the music.
     */
    private void resumePlayback(View viewParent) {
        loadBannerAd();
        this.skipResume = false;
        if (this.giftVideoView != null) {
            this.giftVideoView.play();
        }
        lottieView.resumeAnimation();
        playButton.setVisibility(View.GONE);
        if (!this.skipResume && musicPlayer != null) {
            musicPlayer.start();
        }
    }
    /**
     * Takes the duration again here because the composition loads asynchronously, and the value
     * read in setupEditor may come before it is ready.
     */
    private void onSaveClicked(View viewParent) {
        this.durationMs = (int) lottieView.getDuration();
        this.watermarkHeight = 50;
        showExportDialog();
    }

    /**
     * Only RESULT_OK results are handled. A cancelled picker, song screen or crop leaves the
     * preview paused.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // A picked image goes straight to the cropper, and its result comes back under request
            // 69.
            if (requestCode == 1005) {
                if (data != null) {
                    startCrop(data.getData());
                }
            } else if(requestCode == songRequest) {
                // Any failure here is only printed, so musicPlayer may stay null. Every start call
                // below checks for that.
                try {
                    loadBannerAd();
                    musicPlayer = MediaPlayer.create(this, Uri.parse(musicPath));
                    musicPlayer.prepare();
                } catch(Exception exc) {
                    exc.printStackTrace();
                }
                this.skipResume = false;
                // A new song restarts the overlay, the animation and the music from the beginning
                // so they stay in step.
                this.giftVideoView.seekTo(0);
                this.giftVideoView.play();
                lottieView.playAnimation();
                playButton.setVisibility(View.GONE);
                if (!this.skipResume && musicPlayer != null) {
                    musicPlayer.seekTo(0);
                    musicPlayer.start();
                }
            } else if(requestCode == updateImagesRequest) {
                // selectedImageIndex is the loop counter here, so after the loop it equals
                // imagePaths.size(). Bitmap i goes to the i-th key of the reversed
                // editableAssetIds, as the image delegates pair them, sized from assetWidths and
                // assetHeights at i.
                for (selectedImageIndex = 0; selectedImageIndex < imagePaths.size(); selectedImageIndex++) {
                    try {
                        File imgFile = new File(imagePaths.get(selectedImageIndex));
                        Bitmap bmp = BitmapFactory.decodeStream(new FileInputStream(imgFile));
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        bmp.compress(Bitmap.CompressFormat.JPEG, 90, baos);
                        bmp = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()));
                        final Bitmap resizedBitmap = Bitmap.createScaledBitmap(bmp, Integer.parseInt(assetWidths.get(selectedImageIndex)),
                                Integer.parseInt(assetHeights.get(selectedImageIndex)), false);
                        lottieView.updateBitmap(editableAssetIds.get(selectedImageIndex), resizedBitmap);
                    } catch(Exception exc) {
                        exc.printStackTrace();
                    }
                }
                // After every bitmap is replaced, the strip is refreshed and playback resumes from
                // its current position rather than from zero.
                imageAdapter.refresh();
                this.skipResume = false;
                this.giftVideoView.play();
                lottieView.resumeAnimation();
                playButton.setVisibility(View.GONE);
                if (!this.skipResume && musicPlayer != null) {
                    musicPlayer.start();
                }
            } else if (requestCode == 69) {
                if (data != null) {
                    loadBannerAd();
                    // The cropped file replaces the path at selectedImageIndex, so that index must
                    // still point at the image the user chose to crop.
                    imagePaths.set(selectedImageIndex, getPathFromUri(this, UCrop.getOutput(data)));
                    // A new adapter is built so the strip shows the cropped path.
                    imageAdapter = new ImageStripAdapter(this, imagePaths, assetWidths, assetHeights, lottieView);
                    imageAdapter.refresh();
                    imageList.setAdapter(imageAdapter);
                    keyList = editableAssetIds;
                    try {
                        File imgFile = new File(imagePaths.get(selectedImageIndex));
                        Bitmap bmp = BitmapFactory.decodeStream(new FileInputStream(imgFile));
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        bmp.compress(Bitmap.CompressFormat.JPEG, 90, baos);
                        bmp = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()));
                        final Bitmap resizedBitmap = Bitmap.createScaledBitmap(bmp, Integer.parseInt(assetWidths.get(selectedImageIndex)),
                                Integer.parseInt(assetHeights.get(selectedImageIndex)), false);
                        // Only the cropped slot's bitmap is replaced, under the reversed key at
                        // the same index.
                        lottieView.updateBitmap(keyList.get(selectedImageIndex), resizedBitmap);
                    } catch(Exception exc) {
                        exc.printStackTrace();
                    }
                }
                // Runs even when data was null: everything rewinds to zero and plays together.
                this.skipResume = false;
                this.giftVideoView.seekTo(0);
                this.giftVideoView.play();
                lottieView.setProgress(0);
                lottieView.playAnimation();
                playButton.setVisibility(View.GONE);
                if (!this.skipResume && musicPlayer != null) {
                    musicPlayer.seekTo(0);
                    musicPlayer.start();
                }
            }
        }
    }

    @Override
    @SuppressLint("WrongThread")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_activity_video_editor);
        // Keeps the screen on during preview. The wake lock below keeps the CPU on for as long as
        // the activity lives.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                getClass().getName());
        wakeLock.acquire();
        activity = this;
        findViews();
        Intent mainIntent = getIntent();
        // The videoSize extra is "width,height,mode". For example "540,960,1" gives a 540x960
        // output with watermarkMode 1. Without extras the field defaults stay.
        if(mainIntent.getExtras() != null)
        {
            List<String> list = Arrays.asList(mainIntent.getStringExtra("videoSize").split(","));
            this.videoWidth = Integer.parseInt(list.get(0));
            this.videoHeight = Integer.parseInt(list.get(1));
            this.watermarkMode = Integer.parseInt(list.get(2));
            String strFileTitle = mainIntent.getStringExtra("videoTitle");
        }
        this.backButton.setOnClickListener(v -> onBackClicked(v));
        this.loadingDialog = new ProgressDialog(this);
        this.loadingDialog.setCancelable(false);
        // These views must be found before setupEditor, which attaches listeners to them and
        // starts playback.
        this.playButton = (ImageView) findViewById(R.id.btn_play);
        this.saveButton = (TextView) findViewById(R.id.txtSave);
        this.giftVideoView = (GiftVideoView) findViewById(R.id.gift_video_view);
        this.imageList = (RecyclerView) findViewById(R.id.image_rv);
        this.musicButton = (TextView) findViewById(R.id.txtMusic);
        this.musicButton.setOnClickListener(v -> onMusicClicked(v));

        // Both buttons use the font asset whose path MyApplication holds.
        this.musicButton.setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.fontPath));
        this.saveButton.setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.fontPath));

        setupEditor();
    }
    private void onBackClicked(View viewParent) {
        onBackPressed();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        this.wakeLock.release();
    }
    /**
     * Leaving the screen pauses the overlay, the music and the animation and shows the play
     * button, so playback needs a tap to go on.
     */
    @Override
    public void onPause() {
        super.onPause();
        if(this.giftVideoView != null)
            this.giftVideoView.pause();
        if(musicPlayer != null)
            musicPlayer.pause();
        lottieView.pauseAnimation();
        playButton.setVisibility(View.VISIBLE);
    }

    private void openSongSelect() {
        Intent musicIntent = new Intent(this, SongSelectActivity.class);
        startActivityForResult(musicIntent, songRequest);
    }
    /**
     * Shows an interstitial first. openSongSelect runs as its follow-up, whose result comes back
     * as songRequest.
     */
    private void onMusicClicked(View vw)
    {
        AdManager.getInstance().showInterstitial(VideoEditorActivity.this, VideoEditorActivity.this::openSongSelect);
    }

    /**
     * Banner ads are reloaded each time the screen returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadBannerAd();
    }
    /**
     * Like readFile, but it returns an empty string on any read failure instead of throwing. Lines
     * are joined without separators.
     */
    public static String readFileContents(String filePath) {
        try {
            File targetFile = new File(filePath);

            InputStream stream = new FileInputStream(targetFile);
            InputStreamReader targetReader = new InputStreamReader(stream);
            BufferedReader bReader = new BufferedReader(targetReader);

            StringBuilder sbProjectResult = new StringBuilder();
            String line;
            while((line = bReader.readLine()) != null)
                sbProjectResult.append(line);
            stream.close();

            return sbProjectResult.toString();
        } catch (FileNotFoundException e) {
            String errorMessage = "File not found: " + e.toString();
            return "";
        } catch (IOException e) {
            String errorMessage = "Can not read file: " + e.toString();
            return "";
        }
    }


    /**
     * True when the named child exists under parentPath, whether it is a file or a folder.
     */
    public final boolean fileExists(String parentPath, String fileName) {
        File file = new File(parentPath, fileName);
        if (file.exists())
            return true;
        return false;
    }

    /**
     * Prepares the whole preview. The order matters: the static image list is built before the
     * adapter and the delegates use it, data.json fills the asset sizes, and template.json fills
     * the editable keys, which are reversed before the delegates capture them. The export dialog
     * is created before the save button can open it.
     */
    public final void setupEditor() {
        // The template folder is the filepath extra joined to the title, so "/data/t" and "Cake"
        // give "/data/t/Cake".
        String filePath= (getIntent().getStringExtra("filepath") + "/") + getIntent().getStringExtra("videoTitle");
        this.overlayPath = filePath+"/overlay.mp4";
        baseFolder = filePath;
        this.dataJsonPath = filePath + "/res/data.json";
        this.imagesFolder = filePath + "/res/images";
        this.templatePath =filePath + "/template.json";
        this.lottieView = (LottieAnimationView) findViewById(R.id.lottieAnimationView);
        this.lottieView.setRenderMode(RenderMode.AUTOMATIC);
        this.lottieDrawable = new LottieDrawable();
        this.lottieView.setImageDrawable(this.lottieDrawable);
        this.lottieView.setOnClickListener(v -> pausePlayback(v));
        // The audio file is taken in the order audio.aac, then audio.mp3, then music.mp3. The last
        // name is used even if it is not there.
        if (fileExists(baseFolder, "audio.aac")) {
            baseFolder = baseFolder + "/audio.aac";
        } else if (fileExists(baseFolder, "audio.mp3")) {
            baseFolder = baseFolder + "/audio.mp3";
        } else {
            baseFolder = baseFolder + "/music.mp3";
        }
        musicPath = baseFolder;
        // Each selected model's own path is used. An empty path falls back to
        // SelectImageActivity.imagePaths at the same index.
        imagePaths.clear();
        for (int i = 0; i < SelectImageActivity.selectedModels.size(); i++) {
            if (SelectImageActivity.selectedModels.get(i).getPath().equals("")) {
                imagePaths.add(SelectImageActivity.imagePaths.get(i));
            } else {
                imagePaths.add(SelectImageActivity.selectedModels.get(i).getPath());
            }
        }
        String strAssetsJsonString= "";

        try {
            strAssetsJsonString= readFile(this.dataJsonPath);
        } catch(IOException exc) {
            exc.printStackTrace();
        }
        try {
            JSONObject jsonRoot = new JSONObject(strAssetsJsonString);
            JSONArray jsonAssetArray = jsonRoot.getJSONArray("assets");
            // The frame rate is read as text and truncated, so "29.97" becomes 29.
            this.frameRate = (int)Double.parseDouble(jsonRoot.getString("fr"));
            // Each asset adds one width and one height at the same index. A JSONException stops
            // the loop and leaves the lists partly filled.
            for(int icnt = 0; icnt < jsonAssetArray.length(); icnt++) {
                JSONObject jsonItem = jsonAssetArray.getJSONObject(icnt);
                this.assetWidths.add(jsonItem.getString("w"));
                this.assetHeights.add(jsonItem.getString("h"));
            }
        } catch(JSONException exc) {
            exc.printStackTrace();
        }
        try {
            musicPlayer = MediaPlayer.create(this, Uri.parse(musicPath));
            musicPlayer.prepare();
        } catch(Exception exc) {
            exc.printStackTrace();
        }
        this.lottieJson = readFileContents(this.dataJsonPath);
        String strFolderTimestamp =  String.valueOf(new File(imagesFolder).lastModified());
        // The assets folder is set to the images folder's modification time as a string. The
        // bitmaps themselves come from the image delegates registered below.
        this.lottieView.setImageAssetsFolder(strFolderTimestamp);
        this.imageAdapter = new ImageStripAdapter(this, imagePaths, assetWidths, assetHeights, lottieView);
        this.imageList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        this.imageList.setAdapter(imageAdapter);

        String strTemplateJsonString="";
        try{
            strTemplateJsonString = SelectImageActivity.readTextFile(this.templatePath);
        }  catch (IOException e) {
            e.printStackTrace();
        }

        // Only elements with editable equal to 1 become editable keys, kept in template order
        // until the reverse below.
        try {
            JSONObject jsonRoot = new JSONObject(strTemplateJsonString);
            JSONArray jsonAssetArray = jsonRoot.getJSONArray("elements");
            this.editableCount = 0;
            for (int icnt = 0; icnt < jsonAssetArray.length(); icnt++) {
                JSONObject jsonItem = jsonAssetArray.getJSONObject(icnt);
                int itemEditable= jsonItem.getInt("editable");
                String itemKey= jsonItem.getString("key");
                if (itemEditable == 1) {
                    this.editableAssetIds.add(itemKey);
                    this.editableCount++;
                }
            }
        } catch(JSONException exc) {
            exc.printStackTrace();
        }
        // The composition loads asynchronously. onCompositionLoaded fills the frame rate and the
        // second counts when it arrives.
        LottieCompositionFactory.fromJsonString(lottieJson, null).addListener(composition -> onCompositionLoaded(composition));
        this.imageCount = imagePaths.size();
        // Reset so that editableCount counts only the editable assets the delegates actually load.
        this.editableCount = 0;
        final ArrayList assetIds = this.editableAssetIds;
        // assetIds is the same list object as editableAssetIds, so this reverses the template keys
        // in place. From here on, position i in that list pairs with imagePaths.get(i). For keys
        // a,b,c, asset c takes the first image. keyList in the crop result relies on this same
        // order.
        Collections.reverse(assetIds);

        // Fonts are read from res/fonts/<family>.ttf inside the template folder, for both the view
        // and the drawable.
        final String strProjPath = filePath;
        this.lottieView.setFontAssetDelegate(new FontAssetDelegate() {
            @Override
            public Typeface fetchFont(String fontFamily) {
                return Typeface.createFromFile(strProjPath + "/res/fonts/" + fontFamily + ".ttf");
            }
        });
        this.lottieDrawable.setFontAssetDelegate(new FontAssetDelegate() {
            @Override
            public Typeface fetchFont(String fontFamily) {
                return Typeface.createFromFile(strProjPath + "/res/fonts/" + fontFamily + ".ttf");
            }
        });

        // Both delegates capture the reversed key list, so each one maps an asset to the same
        // image as the adapter.
        lottieDrawable.setImageAssetDelegate(asset -> loadDrawableAsset(assetIds, strProjPath, asset));
        lottieView.setImageAssetDelegate(asset -> loadViewAsset(assetIds, strProjPath, asset));

        this.durationMs = (int) lottieView.getDuration();
        imageAdapter.refresh();
        // The overlay is loaded paused. The animation-start listener below starts it, which keeps
        // the two layers starting together.
        this.giftVideoView.setVideoFromSD(this.overlayPath);
        this.giftVideoView.pause();
        this.playButton.setOnClickListener(v -> resumePlayback(v));
        lottieView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Starts the overlay only if it is not already running, since play is also called
                // directly elsewhere.
                if (!giftVideoView.isPlaying()) {
                    giftVideoView.play();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // A template without playable music has no player.
                if (musicPlayer != null) {
                    musicPlayer.seekTo(0);
                    musicPlayer.pause();
                }
                playButton.setVisibility(View.VISIBLE);
                // Also resets the shared crop index to 0 while using it to rewind the overlay to
                // its start.
                selectedImageIndex = 0;
                giftVideoView.seekTo(selectedImageIndex);
                giftVideoView.pause();
            }
        });
        // Must run before the save listener is set, because showExportDialog uses exportDialog and
        // progressBar.
        setupExportDialog();
        this.saveButton.setOnClickListener(v -> onSaveClicked(v));
        try {
            MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
            metaRetriever.setDataSource(overlayPath);

            // The card is given half the overlay width because each overlay frame holds colour and
            // alpha side by side. For example, a width of 864 gives a card 432 wide. The resize
            // happens only when the width is 864 or the height is 1080.
            int width = Integer.parseInt(metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int height = Integer.parseInt(metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            metaRetriever.release();
            int currentViewHeight = videoCard.getHeight();
            RelativeLayout.LayoutParams videoViewParam = new RelativeLayout.LayoutParams(width/2, height);
            videoViewParam.addRule(RelativeLayout.CENTER_IN_PARENT);
            if (width == 864 ||  height == 1080)
                videoCard.setLayoutParams(videoViewParam);
            // Autoplay happens only if the whole block succeeds. A missing overlay or a null
            // player throws and skips it.
            lottieView.playAnimation();
            musicPlayer.start();
            playButton.setVisibility(View.GONE);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
    /**
     * Pauses the music, shows the non-cancelable export dialog and loads a native ad into it when
     * that ad network is set. It then names the output and starts frame rendering. The temporary
     * path set here is replaced by the real file in onFileReady.
     */
    public void showExportDialog() {
        if (musicPlayer != null) {
            musicPlayer.pause();
        }

        exportDialog.show();

        FrameLayout llNativeAds = exportDialog.findViewById(R.id.llNativeAds);
        FrameLayout frame_ad_container = exportDialog.findViewById(R.id.frame_ad_container);

        // The network name is compared without regard to case.
        if (MyApplication.nativeAdNetwork.equalsIgnoreCase("Google")) {
            AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.google_native));
            AdLoader adLoader = builder.forNativeAd(nativeAd -> showNativeAd(llNativeAds,frame_ad_container,nativeAd)).
                    withAdListener(new AdListener() {
                        @Override
                        public void onAdClicked() {
                            super.onAdClicked();
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            super.onAdFailedToLoad(loadAdError);
                        }
                    }).withNativeAdOptions(new NativeAdOptions.Builder().build()).
                    build();
            AdRequest request = new AdRequest.Builder().build();
            adLoader.loadAd(request);
        }

        loadBannerAd();
        tmpOutputPath = ActivityHelper.getFolderPath(activity, "VideoOutput/tmp") + "/tmp_" + System.currentTimeMillis() + ".mp4";
        lottieView.pauseAnimation();
        outputName = "BirthdayLyricalVideoMaker_" + System.currentTimeMillis();
        // Called from the UI thread, so startExport runs right away on that thread.
        runOnUiThread(VideoEditorActivity.this::startExport);
    }

    /**
     * Renders the animation frame by frame at the composition's frame rate, up to its last frame.
     * ExportHandler receives progress and the finished temporary file.
     */
    private void startExport() {
        FrameExporter mVideoFrameMaker =
                new FrameExporter(this, lottieView, compositionFrameRate, (int) lottieView.getMaxFrame());
        mVideoFrameMaker.start(new ExportHandler(progressBar));
    }


    /**
     * Static bridge so that code inside ExportHandler can call percentOf on this activity.
     */
    public static int computePercent(VideoEditorActivity videoEditorActivity, int i, int max) {
        return videoEditorActivity.percentOf(i, max);
    }

    /**
     * Receives the render callbacks and runs the FFmpeg step, then cleans up and moves on to
     * SaveVideoActivity.
     */
    public class ExportHandler implements ExportListener {
        public final ProgressBar progressBar;

        public ExportHandler(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }
        @Override
        public void onProgress(float progress) {
            // The render progress is halved into the first half of the bar. A value of 80 puts the
            // bar at 40.
            int tmpProgress = (int) progress;
            exportProgressOffset = (int) (((float) tmpProgress) / 2.0f);
            this.progressBar.setProgress(exportProgressOffset);
        }

        @Override
        public void onFileReady(File tempFile) {
            // The real rendered file replaces the temporary path chosen in showExportDialog. A
            // fresh timestamp names the final output.
            tmpOutputPath = tempFile.getAbsolutePath();
            outputName = "BirthdayLyricalVideoMaker_" + System.currentTimeMillis();
            File fss = new File(ActivityHelper.getOutputDir());
            if (!fss.exists()) {
                fss.mkdirs();
            }
            String outputPath = fss.getAbsolutePath() + "/" + outputName + ".mp4";
            // The FFmpeg call is posted to the UI thread, and executeAsync then runs the encode in
            // the background.
            activity.runOnUiThread(() -> runFfmpegExport(outputPath, fss));
        }

        private void runFfmpegExport(final String outputPath,final File dest) {
            // If the rendered file is missing, no encode starts.
            if (new File(tmpOutputPath).exists()) {
                // Simple branch: input 0 is the rendered video, input 1 the watermark image and
                // input 2 the music. scale2ref sizes the logo to 150x150 and places it 10 px from
                // the bottom-right corner. Audio comes from input 2, and -shortest ends the file
                // at the shorter stream.
                if (watermarkMode != 1) {
                    FFmpeg.executeAsync(new String[]{"-y", "-i", tmpOutputPath, "-i", ActivityHelper.getFolderPath(activity, ".watermark") + "/watermark.png", "-i", musicPath, "-filter_complex", "[1:v][0:v]scale2ref=150:150[logo1][base]; [base][logo1]overlay=(main_w-overlay_w-10)/1:(main_h-overlay_h-10)/1[v]", "-map", "[v]", "-map", "2:a", "-shortest", "-preset", "ultrafast", outputPath},
                            (executionId, returnCode) -> onFfmpegFinishedAlt(outputPath, dest, executionId, returnCode));
                    // The statistics callback is global in Config, so registering it here replaces
                    // any earlier one.
                    Config.enableStatisticsCallback(new StatisticsCallback() {
                        @Override
                        public void apply(final Statistics statistics) {
                            updateProgress(statistics);
                        }
                    });
                } else {
                    // Watermark branch: input 0 is the overlay, input 1 the rendered frames, and
                    // inputs 2 and 3 the same watermark image. The music loops through amovie with
                    // fresh timestamps. The overlay and watermark are each split into left colour
                    // and right alpha halves and alphamerged, and the overlay is laid over the
                    // rendered video at videoWidth x videoHeight. One watermark shows from 0 to
                    // halfDurationSec and the other, shifted by that amount, until durationSec.
                    // The output is cut to durationSec, so 15 s gives a change at 7 s.
                    FFmpeg.executeAsync(new String[]{"-i", overlayPath, "-i", tmpOutputPath, "-i", ActivityHelper.getFolderPath(activity, ".watermark") + "/watermark.png", "-i", ActivityHelper.getFolderPath(activity, ".watermark") + "/watermark.png", "-filter_complex", "" + "amovie=" + musicPath + ":loop=" + loopCount + ",asetpts=N/SR/TB[aud];" + "[1]scale=" + videoWidth + ":" + videoHeight + "[sp1];" + "[0]split[a][b];" + "[a]crop=iw/2:ih:0:0[color];" + "[b]crop=iw/2:ih:iw/2:0[tmp];" + "[color][tmp]alphamerge[vTop];" + "[2]split[watermark_a][watermark_b];" + "[3]split[watermark_a1][watermark_b1];" + "[watermark_a]crop=iw/2:ih:0:0[watermark_color];" + "[watermark_a1]crop=iw/2:ih:0:0[watermark_color1];" + "[watermark_b]crop=iw/2:ih:iw/2:0[watermark_tmp];" + "[watermark_b1]crop=iw/2:ih:iw/2:0[watermark_tmp1];" + "[watermark_color][watermark_tmp]alphamerge[watermark_final];" + "[watermark_color1][watermark_tmp1]alphamerge[watermark_final1];" + "[vTop]scale=" + videoWidth + ":" + videoHeight + "[sp0];" + "[sp1][sp0]overlay[videoOutt];" + "[watermark_final]scale=-2:" + watermarkHeight + "[wf1];" + "[watermark_final1]scale=-2:" + watermarkHeight + "[wf21];" + "[wf21]setpts=PTS-STARTPTS+" + halfDurationSec + "/TB[wf2];" + "[videoOutt][wf1]overlay=enable='between(t,0," + halfDurationSec + ")':x=-90:y=-90[water_mark_1];" + "[water_mark_1][wf2]overlay=enable='between(t," + halfDurationSec + "," + durationSec + ")':x=-90:y=-90", "-map", "[aud]", "-t", "" + durationSec, "-vcodec", "libx264", "-profile:v", "high444", "-refs", "16", "-preset", "ultrafast", "-crf", "15", outputPath},
                            (executionId, returnCode) -> onFfmpegFinished(outputPath, dest, executionId, returnCode));
                    // Progress for this branch is also based on durationMs.
                    StatisticsCallback callback = new StatisticsCallback() {
                        @Override
                        public void apply(final Statistics statistics) {
                            updateWatermarkProgress(statistics);
                        }
                    };
                    Config.enableStatisticsCallback(callback);
                }
            }
        }

        /**
         * On success it dismisses the dialog, deletes the temp file and scans the output. It then
         * shows an interstitial, opens SaveVideoActivity with the output path and finishes this
         * screen. A failed encode dismisses the dialog and says so.
         */
        private void onFfmpegFinished(final String outputPath, final File dest, final long executionId, final int returnCode) {
            if (returnCode == 0) {
                exportDialog.dismiss();
                File tff = new File(tmpOutputPath);
                if (tff.exists()) {
                    tff.delete();
                }
                ToastUtil.makeToast(VideoEditorActivity.this, getString(R.string.saved_gallery), 0, true).show();
                try {
                    MediaScannerConnection.scanFile(activity, new String[]{new File(outputPath).getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(final String path, final Uri uri) {
                            onMediaScanned(path, uri);
                        }
                    });
                } catch (Exception exc) {
                    exc.printStackTrace();
                }
                MediaScanUtil.scanFile(activity, new File(outputPath).getAbsolutePath());
                // Resets the session ad counter to its reset value before the interstitial, whose
                // close opens the saved-video screen and finishes this one.
                MyApplication.sessionAdCount = MyApplication.adCounterReset;
                AdManager.getInstance().showInterstitial(VideoEditorActivity.this, () -> {
                    Intent intent = new Intent(activity, SaveVideoActivity.class);
                    intent.putExtra("finalVideo", outputPath);
                    startActivity(intent);
                    finish();
                });
            } else {
                exportDialog.dismiss();
                ToastUtil.makeToast(VideoEditorActivity.this, getString(R.string.something_problem), 1, true).show();
            }
        }

        private void onMediaScanned(final String path, final Uri uri) {
        }

        /**
         * Same completion steps as onFfmpegFinished, used by the simple overlay branch.
         */
        private void onFfmpegFinishedAlt(final String outputPath, final File dest, final long executionId, final int returnCode) {
            if (returnCode == 0) {
                exportDialog.dismiss();
                File tff = new File(tmpOutputPath);
                if (tff.exists()) {
                    tff.delete();
                }
                ToastUtil.makeToast(VideoEditorActivity.this, getString(R.string.saved_gallery), 0, true).show();
                try {
                    MediaScannerConnection.scanFile(activity, new String[]{new File(outputPath).getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(final String path, final Uri uri) {
                            onMediaScannedAlt(path, uri);
                        }
                    });
                } catch (Exception exc) {
                    exc.printStackTrace();
                }
                MediaScanUtil.scanFile(activity, new File(outputPath).getAbsolutePath());
                // Same ad counter reset and hand-off to SaveVideoActivity as the other branch.
                MyApplication.sessionAdCount = MyApplication.adCounterReset;
                AdManager.getInstance().showInterstitial(VideoEditorActivity.this, () -> {
                    Intent intent = new Intent(activity, SaveVideoActivity.class);
                    intent.putExtra("finalVideo", outputPath);
                    startActivity(intent);
                    finish();
                });
            } else {
                exportDialog.dismiss();
                ToastUtil.makeToast(VideoEditorActivity.this, getString(R.string.something_problem), 1, true).show();
            }
        }

        private void onMediaScannedAlt(final String path, final Uri uri) {
        }

        /**
         * FFmpeg's elapsed time in milliseconds becomes the second half of the bar. With 6000 of
         * 12000 ms it is 50 / 2 = 25, added to an offset of 50 for 75.
         */
        private void updateProgress(final Statistics statistics) {
            int percent = computePercent(VideoEditorActivity.this, statistics.getTime(), durationMs) / 2;
            progressBar.setProgress(exportProgressOffset + percent);
        }

        private void updateWatermarkProgress(final Statistics statistics) {
            int percent = computePercent(VideoEditorActivity.this, statistics.getTime(), durationMs) / 2;
            progressBar.setProgress(exportProgressOffset + percent);
        }
    }


    /**
     * Float division, truncated and capped at 100. With a total of 0 and a positive current the
     * result is infinity, which casts to Integer.MAX_VALUE and is capped to 100. For 0/0 the
     * result is NaN, which casts to 0.
     */
    public final int percentOf(int current, int total) {
        int percent = (int) ((((float) current) / ((float) total)) * 100.0f);
        if (percent >= 100) {
            return 100;
        }
        return percent;
    }

    /**
     * Finds only the back button and the video card. The other views are found in onCreate.
     */
    @SuppressLint("WrongThread")
    public final void findViews() {


        this.backButton = findViewById(R.id.imgBack);
        videoCard = findViewById(R.id.videoCard);

    }

    @SuppressLint({"ResourceAsColor"})
    public final void startCrop(Uri uri) {
        if (uri != null) {
            try {
                Uri destinationUri = Uri.fromFile(new File(activity.getCacheDir(), new File(uri.getPath()).getName()));
                UCrop.Options options = new UCrop.Options();
                options.setToolbarColor(ContextCompat.getColor(VideoEditorActivity.this.activity, R.color.colorPrimary));
                options.setStatusBarColor(ContextCompat.getColor(VideoEditorActivity.this.activity, R.color.colorPrimaryDark));
                options.setToolbarWidgetColor(ContextCompat.getColor(VideoEditorActivity.this.activity, R.color.white));
                options.setRootViewBackgroundColor(ContextCompat.getColor(VideoEditorActivity.this.activity, R.color.black));
                options.setActiveControlsWidgetColor(ContextCompat.getColor(VideoEditorActivity.this.activity, R.color.white));
                options.setToolbarTitle(activity.getString(R.string.edit_photo));
                UCrop.of(uri, destinationUri)
                        .withAspectRatio(aspectRatioWidth, aspectRatioHeight)
                        .withOptions(options).start(VideoEditorActivity.this.activity);
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }
    }

    /**
     * Builds the dialog once per setupEditor. It has no title, a transparent background and fills
     * the screen (-1 is MATCH_PARENT), and it cannot be dismissed by touch or back. It also
     * publishes the static progressBar, starting at 0 of 100.
     */
    public void setupExportDialog() {
        this.exportDialog = new Dialog(this);
        this.exportDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.exportDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.exportDialog.setContentView(R.layout.video_dialog_export_file);
        this.exportDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        this.exportDialog.setCanceledOnTouchOutside(false);
        this.exportDialog.setCancelable(false);
        progressBar = exportDialog.findViewById(R.id.progress_download_video);
        progressBar.setMax(100);
        progressBar.setProgress(0);
        Window window = this.exportDialog.getWindow();
        window.getAttributes().windowAnimations = R.style.DialogAnimation;
        window.setLayout(-1, -1);
    }


    /**
     * Clears the banner container before each load so ads do not pile up. Many user actions call
     * it.
     */
    public void loadBannerAd() {

        LinearLayout adLayout = (LinearLayout) findViewById(R.id.adBanner);
        adLayout.removeAllViews();
        AdManager.getInstance().loadBanner(this, adLayout);
    }

    /**
     * Fills an inflated native ad view, shows the outer frame and replaces whatever the container
     * held.
     */
    private void showNativeAd(FrameLayout mainFrame, FrameLayout adContainer, NativeAd nativeAd) {
        NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.video_native_ad_grid, null);
        AdManager.getInstance().populateNativeAd(nativeAd, adView);
        mainFrame.setVisibility(View.VISIBLE);
        adContainer.removeAllViews();
        adContainer.addView(adView);
    }
}
