/*
 * Lets the user type a first name, gets a birthday song for that name, trims it to a 30 second
 * clip and moves on to image picking. A click on the download layout stores the trimmed,
 * lowercased name and reuses a cached mp3 in MyApplication.songsDirectory if one exists. Otherwise
 * FetchSongUrlTask queues a Volley request, Jsoup pulls the audio source out of the HTML reply,
 * and DownloadSongTask streams that source into the cached file. Both paths end in processSong,
 * which cuts the clip, writes shared state into MyApplication and LyricViewFactory, shows an
 * interstitial and then opens ImagePickerActivity. Both tasks and buildLyricText read the shared
 * name field, so it must be set before either task starts.
 */
package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.birthdayvideomaker.birthdaylyricalvideomaker.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Ads.MyApplication;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Utils.AnimatedEditText;
import org.jsoup.Jsoup;
import com.android.volley.Request;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.AudioUtils;
import com.android.volley.toolbox.Volley;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.AudioCutter;
import com.android.volley.VolleyError;
import androidx.core.app.ActivityCompat;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.LyricViewFactory;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.ToastUtils;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.ActivityTransitions;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.AdManager;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SongDownloadActivity extends AppCompatActivity {
    /**
     * Request code checked in onActivityResult; only a RESULT_OK result carrying this code passes
     * RESULT_OK back and closes this screen.
     */
    private static final int RESULT_CONFIG_SONG = 11;
    /**
     * Holds the trimmed, lowercased name from the last valid click. It sets the cached file name,
     * the request query and the lyric text.
     */
    public String name = "";
    public Button button;
    public LinearLayout downloadLayout;
    public TextView titleView;
    public File musicDir;
    public AnimatedEditText nameEditText;
    public ImageView backButton;
    public String[] permissions;
    public AdView adView;
    /**
     * Shared by both tasks: each one builds and shows its own dialog and stores it here, replacing
     * the previous one.
     */
    public AlertDialog progressDialog;
    public FrameLayout adPlaceHolder;
    /**
     * Decoded in onCreate; FetchSongUrlTask turns these bytes into the start of the request URL
     * and appends the encoded name.
     */
    public byte[] baseUrlBytes;
    public String songUrl;

    /**
     * Stops at the first permission that is not granted. It returns true without checking below
     * API 23, or when the context or array is null.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= 23 && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code or result leaves this screen open.
        if (requestCode == RESULT_CONFIG_SONG && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_download);

        // Asks for both storage permissions under request code 1, which onRequestPermissionsResult
        // matches.
        permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};
        if (!hasPermissions(this, permissions)) {

            ActivityCompat.requestPermissions(this
                    , permissions, 1);
        }
        adPlaceHolder = (FrameLayout) findViewById(R.id.flAdPlaceHolder);
        titleView = findViewById(R.id.tv_title);
        nameEditText = findViewById(R.id.editText);
        button = findViewById(R.id.button);
        downloadLayout = (LinearLayout) findViewById(R.id.llDownload);
        titleView.setText("Birthday Song With Name");
        downloadLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    if (isNetworkAvailable()) {
                        hideKeyboard();
                        // Normalising here means " Anna " and "ANNA" both become "anna" and share
                        // the cached file anna.mp3.
                        name = nameEditText.getText().toString().trim().toLowerCase();
                        if (!name.equalsIgnoreCase("") && !name.isEmpty()) {
                            // A song already downloaded for this name skips the network and goes
                            // straight to cutting.
                            File file2 = new File(MyApplication.songsDirectory + "/" + name + ".mp3");
                            if (file2.exists()) {
                                processSong(file2);
                            } else {
                                // No cached file, so first resolve the audio source;
                                // FetchSongUrlTask then starts DownloadSongTask itself.
                                new FetchSongUrlTask().execute();
                            }
                        } else {
                            ToastUtils.show(getApplicationContext(), "Please Type First Name !", 1, 3);
                        }
                    } else {
                        ToastUtils.show(getApplicationContext(), "Please Check Your Internet Connection..!Your name not found.\nTry Other Name.", 1, 3);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Set during onCreate, before any click can be handled, so FetchSongUrlTask always finds
        // these bytes filled in.
        this.baseUrlBytes = Base64.decode("aHR0cHM6Ly93d3cuMWhhcHB5YmlydGhkYXkuY29tL3BsYXlfc29uZy5waHA/bmFtZT0=", 0);
        backButton = (ImageView) findViewById(R.id.imageView);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });
        // Native ads are only requested when the configured network string matches "Google",
        // ignoring case.
        if (MyApplication.nativeAdNetwork.equalsIgnoreCase("Google")) {
            loadNativeAd(adPlaceHolder);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.adView != null) {
            this.adView.destroy();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result, for the write permission, is checked. If it was granted, the
        // method returns quietly whatever happened to the read permission.
        if (requestCode == 1) {
            // An empty results array counts as a denial and shows the toast.
            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            }
            Toast.makeText(this, "Oops you just denied the permission", Toast.LENGTH_LONG).show();
        }
    }

    public final void hideKeyboard() {
        // With no focused view there is no window token to use, so the keyboard is left as it is.
        View currentFocus = getCurrentFocus();
        if (currentFocus != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
    }

    public boolean isNetworkAvailable() {
        // getActiveNetworkInfo returns null when there is no default network, and that counts as
        // offline.
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService("connectivity")).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Downloads the URL in surl[0], after passing it through MyApplication.serverUrl, into
     * songsDirectory/name.mp3. It returns "1" on success, "-1" on an exception, a status message
     * for a non-200 reply, and null when cancelled. onPostExecute ignores this value and checks
     * whether the file exists.
     */
    public class DownloadSongTask extends AsyncTask<String, Integer, String> {
        public TextView percentText;

        public DownloadSongTask() {
        }

        @Override
        public String doInBackground(String... surl) {
            FileOutputStream output = null;
            InputStream input = null;
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(MyApplication.serverUrl(SongDownloadActivity.this, surl[0])).openConnection();
                // Asks the server for an uncompressed body, so getContentLength matches the bytes
                // read below and the percentage reaches 100.
                connection.setRequestProperty("Accept-Encoding", "identity");
                connection.connect();
                // A non-200 reply returns before any file is opened, so onPostExecute finds no
                // file and reports the name as not found.
                if (connection.getResponseCode() != 200) {
                    String str = "Server returned HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage();
                    return str;
                }
                // -1 when the server sends no length; progress is then not published, but the
                // download still runs.
                int contentLength = connection.getContentLength();
                // mkdir creates only the last folder level, so the parent of songsDirectory must
                // already exist.
                musicDir = new File(MyApplication.songsDirectory);
                musicDir.mkdir();
                // Must match the path that the click handler and onPostExecute check, or a
                // finished download would never be found.
                String fileName = MyApplication.songsDirectory + "/" + name + ".mp3";
                input = connection.getInputStream();
                output = new FileOutputStream(fileName);
                byte[] bArr = new byte[4096];
                long total = 0;
                while (true) {
                    int count = input.read(bArr);
                    if (count == -1) {
                        break;
                    } else if (isCancelled()) {
                        input.close();
                        return null;
                    } else {
                        total += (long) count;
                        if (contentLength > 0) {
                            // The product is computed in long so large files don't overflow int.
                            // For example, 2,048 of 8,192 bytes gives 204800 / 8192 = 25 percent.
                            publishProgress(new Integer[]{Integer.valueOf((int) ((100 * total) / ((long) contentLength)))});
                        }
                        output.write(bArr, 0, count);
                    }
                }
                return "1";
            } catch (Exception e) {
                e.toString();
                // A broken download leaves no file behind, or it would be taken for a cached song.
                new File(MyApplication.songsDirectory + "/" + name + ".mp3").delete();
                return "-1";
            } finally {
                // Runs on every exit path, including success, error and cancel, so the stream and
                // connection are always released.
                try {
                    if (output != null) {
                        output.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        @Override
        public void onProgressUpdate(Integer... progress) {
            // Runs on the main thread; percentText is set in onPreExecute, which AsyncTask always
            // runs before any progress update.
            percentText.setText(progress[0] + "%");
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            AlertDialog.Builder builder = new AlertDialog.Builder(SongDownloadActivity.this);
            LayoutInflater factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View view = factory.inflate(R.layout.custom_progress_dialog, null);
            percentText = (TextView) view.findViewById(R.id.txtPercent);
            builder.setView(view);
            progressDialog = builder.create();
            // Back presses and outside touches can't close the dialog, so it stays up until
            // onPostExecute dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            if (!isFinishing()) {
                progressDialog.show();
                // Puts a native ad into the placeholder inside the dialog's own layout, not the
                // screen's placeholder.
                if (MyApplication.nativeAdNetwork.equalsIgnoreCase("Google")) {
                    loadAdFromView(view);
                }
            }
        }

        @Override
        public void onPostExecute(String result) {
            // Skipped while the activity is finishing, so dismiss is not called on a window that
            // is being torn down.
            if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Success is judged by whether the file exists: a non-200 reply or a failed download
            // that was deleted both lead to the not-found message.
            File file2 = new File(MyApplication.songsDirectory + "/" + name + ".mp3");
            if (file2.exists()) {
                processSong(file2);
            } else {
                ToastUtils.show(getApplicationContext(), "Your name not found.\nTry Other Name.", 1, 3);
            }
        }
    }

    /**
     * Resolves the audio source for the current name. The background method only queues the Volley
     * request and returns at once, so the dialog stays up until a Volley callback dismisses it,
     * not until onPostExecute.
     */
    public class FetchSongUrlTask extends AsyncTask<Void, Void, Void> {
        public FetchSongUrlTask() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            AlertDialog.Builder builder = new AlertDialog.Builder(SongDownloadActivity.this);
            LayoutInflater factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            builder.setView(factory.inflate(R.layout.custom_progress_dialog, null));
            progressDialog = builder.create();
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            if (!isFinishing()) {
                progressDialog.show();
            }
        }

        @Override
        public Void doInBackground(Void... voidArr) {
            StringBuilder stringBuilder = new StringBuilder();
            // Uses the platform's default charset to turn the decoded bytes into the URL prefix.
            stringBuilder.append(new String(baseUrlBytes));
            // Percent-escapes the name for use in a query, so "mary ann" is sent as "mary%20ann".
            stringBuilder.append(Uri.encode(name));
            songUrl = stringBuilder.toString();
            // Method 1 is Volley's POST. Both listeners are called on the main thread, so they can
            // touch dialogs and start another AsyncTask.
            Request sr = new SongRequest(1, songUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    dismissProgress();
                    // Takes the src attribute of the audio element whose id is html5player; Jsoup
                    // gives an empty string when there is no match.
                    String tempUrl = Jsoup.parse(response).select("audio#html5player").attr("src");
                    new DownloadSongTask().execute(tempUrl);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissProgress();
                    ToastUtils.show(getApplicationContext(), "Your name not found.\nTry Other Name.", 1, 3);
                }
            });
            // The request is processed by the app-wide queue that MyApplication holds, outside
            // this task.
            MyApplication.getInstance().getRequestQueue().add(sr);
            // 60 second timeout, one retry and a backoff multiplier of 1.0, so the retry gets the
            // same 60 seconds.
            sr.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0f));
            return null;
        }

        public final void dismissProgress() {
            // Same guards as in DownloadSongTask: the dialog is only closed while the activity is
            // alive and the dialog is showing.
            if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);

        }
    }


    /**
     * Adds nothing to StringRequest; the reply body reaches the listener as one String.
     */
    public class SongRequest extends StringRequest {

        public SongRequest(int method, String url,
                           Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
        }

    }

    /**
     * Loads one native ad and replaces everything in parentFrame with the filled ad view. A
     * failure leaves the frame unchanged, because the listener only calls super.
     */
    public final void loadNativeAd(final FrameLayout parentFrame) {
        AdLoader.Builder builder = new AdLoader.Builder(this, getResources().getString(R.string.google_native));
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.ad_unified, null);
                ((MyApplication) getApplication()).populateNativeAdView(nativeAd, adView);
                // Clearing first keeps at most one ad in the frame if the callback fires more than
                // once.
                parentFrame.removeAllViews();
                parentFrame.addView(adView);
            }
        });
        // Video ads start muted.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(adOptions);
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

            }
        }).build();
        adLoader.loadAd(new AdRequest.Builder().build());

    }

    /**
     * Builds the lyric text from the name set by the click handler; the handler rejects empty
     * names, so substring(0, 1) always has a character to read.
     */
    public String buildLyricText() {
        StringBuilder stringBuilder = new StringBuilder();
        // Capitalises the first letter, so "anna" becomes "Anna", and the first line reads "HAPPY
        // BIRTHDAY ANNA".
        stringBuilder.append(name.substring(0, 1).toUpperCase());
        stringBuilder.append(name.substring(1).toLowerCase());
        String capitalizedName = stringBuilder.toString();

        stringBuilder = new StringBuilder();
        stringBuilder.append("HAPPY BIRTHDAY ");
        stringBuilder.append(capitalizedName.toUpperCase());
        stringBuilder.append("\n");

        // Some phrases are added without a newline between them, so they end up on one line, for
        // example "Happy Happy Birthday,Happy Birthday Anna".
        stringBuilder.append("Happy Happy Birthday,");
        stringBuilder.append("Happy Birthday ");
        stringBuilder.append(capitalizedName);
        stringBuilder.append("\n");
        stringBuilder.append("HAPPY BIRTHDAY");
        stringBuilder.append("\n");
        stringBuilder.append("Happy B-day ");
        stringBuilder.append(capitalizedName);
        stringBuilder.append(",");

        stringBuilder.append("Happy Happy B-day ");
        stringBuilder.append("\n");
        stringBuilder.append("Happy B-day ");
        stringBuilder.append(capitalizedName);
        stringBuilder.append(",");

        stringBuilder.append("Oh Yeah");
        stringBuilder.append("\n");
        stringBuilder.append("Feliz cumpleaños ");
        stringBuilder.append("\n");
        stringBuilder.append(capitalizedName);
        stringBuilder.append("\n");

        stringBuilder.append("My Dog Says Woof Woof To You ");
        stringBuilder.append(capitalizedName);
        stringBuilder.append("\n");

        return stringBuilder.toString();
    }

    /**
     * Same loading as loadNativeAd, but the placeholder is looked up inside the given view, here
     * the progress dialog layout.
     */
    public final void loadAdFromView(final View view) {
        AdLoader.Builder builder = new AdLoader.Builder(this, getResources().getString(R.string.google_native));
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {

                // Looked up when the ad arrives, inside the dialog's view, so it only works while
                // that inflated layout has a flAdPlaceHolder.
                FrameLayout parentFrame = (FrameLayout) view.findViewById(R.id.flAdPlaceHolder);
                NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.ad_unified, null);
                ((MyApplication) getApplication()).populateNativeAdView(nativeAd, adView);
                parentFrame.removeAllViews();
                parentFrame.addView(adView);
            }
        });
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(adOptions);
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

            }
        }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    // Cuts the song between 9s and 39s, then moves on to picking images.
    public void processSong(final File selectedSongFile) {
        try {
            // A timestamp makes each clip's name unique, so repeated cuts never overwrite each
            // other or the cached full song.
            final String outputPath = MyApplication.songsDirectory + String.valueOf(System.currentTimeMillis()) + ".mp3";

            final File result = new File(outputPath);

            AudioCutter audioCutter = AudioCutter.create(selectedSongFile.toString(), new AudioCutter.CutProgressListener() {
                @Override
                public boolean reportProgress(double fractionComplete) {
                    // The follow-up runs only when the cutter reports exactly 1000.0; every other
                    // report just returns true.
                    if (fractionComplete == 1000.0) {

                        // Stored in MyApplication for the screens that follow; 30 matches the
                        // length of the cut below.
                        MyApplication.videoDuration = 30;
                        MyApplication.songTitle = name + " Birthday Song";
                        MyApplication.audioPath = outputPath;

                        // Replaces any lyrics left from an earlier song with lyrics for the
                        // current name.
                        LyricViewFactory.lyricText = null;
                        LyricViewFactory.lyricText = buildLyricText();

                        // ImagePickerActivity only opens from this callback, so the next screen
                        // starts after the interstitial step completes.
                        AdManager.getInstance().showInterstitial(SongDownloadActivity.this, new AdManager.AdCallback() {
                            @Override
                            public void onComplete() {
                                MyApplication.imagePickerMode = 8;
                                // Sets picker mode 8 and marks the song as ready for the image
                                // picker flow.
                                MyApplication.songReady = true;
                                Intent intent = new Intent(SongDownloadActivity.this, ImagePickerActivity.class);
                                startActivity(intent);
                                ActivityTransitions.apply(SongDownloadActivity.this);
                            }


                        });

                    }
                    return true;
                }
            });

            // Sample rate and channel count are read from the source file so the second-based
            // bounds can be turned into offsets for this file's format.
            int srcSampleRate = audioCutter.getSampleRate();
            int channels = audioCutter.getChannels();
            double fromSeconds = 9d;
            double toSeconds = 39d;

            // The length passed to writeFile is the end offset minus the start offset. That covers
            // the 30 seconds from 9 s to 39 s, which is why videoDuration is set to 30. Changing
            // either bound means updating that value too.
            int startAudioMs = AudioUtils.secondsToOffset(fromSeconds, srcSampleRate, channels);
            int endAudioMs = AudioUtils.secondsToOffset(toSeconds, srcSampleRate, channels);
            audioCutter.writeFile(result, startAudioMs, endAudioMs - startAudioMs);

        } catch (Exception ignored) {
            ignored.toString();
            // Any failure while opening or cutting ends the flow here. The progress callback never
            // reaches 1000.0, so no lyrics are set and no picker opens.
            ToastUtils.show(getApplicationContext(), "Can't cut this song.\nTry Other Name.", 1, 3);
        }
    }


}
