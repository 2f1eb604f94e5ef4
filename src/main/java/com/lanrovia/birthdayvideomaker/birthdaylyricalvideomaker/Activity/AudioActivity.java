/*
 * Shows a one-column list of birthday songs fetched from a remote API for the language passed in
 * the launching intent, and lets the user preview one and pick it. Tapping a row stores the song's
 * title and source URL in activity fields. It then opens showSongDialog, which either plays the
 * cached mp3 from the app folder or starts DownloadTask to fetch it; the task reports percent
 * progress and starts playback when done. The dialog's views are kept in activity fields so the
 * download task and the click listeners can reach them, and isReady gates the create button.
 * Pressing create writes the chosen audio path, size and lyrics into static fields of
 * MyApplication and LyricViewFactory, then opens ImagePickerActivity.
 */
package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.birthdayvideomaker.birthdaylyricalvideomaker.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.material.snackbar.Snackbar;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Ads.MyApplication;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Retrofit.Model.BirthdaySongDataModel;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.RetrofitClient;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.BirthdayApi;
import retrofit2.Call;
import com.google.gson.JsonObject;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.LyricViewFactory;
import retrofit2.Callback;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.AudioPlayer;
import retrofit2.Response;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.AdManager;
import androidx.core.content.ContextCompat;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class AudioActivity extends AppCompatActivity {

    SongAdapter adapter;
    AudioPlayer player;
    Dialog dialog;
    BirthdayApi api;
    Button createButton;
    ArrayList<BirthdaySongDataModel> songs;
    private RecyclerView recyclerView;
    private DownloadTask downloadTask;
    private ImageView backButton;
    private RelativeLayout loadingLayout;
    private TextView titleView;
    private CoordinatorLayout rootLayout;
    String iconUrl = "";
    /**
     * Set by the row click listener just before showSongDialog runs. showSongDialog reads these
     * fields, not its argument, to build the cache path and the dialog title.
     */
    String songName, sourceUrl;
    /**
     * The click listener always sets this to 0, and it is only passed into DownloadTask's position
     * field.
     */
    int selectedIndex;
    /**
     * These dialog views are reassigned each time showSongDialog runs, so DownloadTask updates
     * whichever dialog views are current when it reports.
     */
    private SeekBar seekBar2;
    private ImageView play;
    private ImageView pause;
    private ProgressBar progressbar;
    private TextView percentage;
    Button cancel;
    /**
     * Becomes true once the song file is on disk, either found cached or finished downloading. The
     * create button click does nothing while it is false.
     */
    private Boolean isReady = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio);
        // Stored on MyApplication so loadSongs can send it as the language parameter. Defaults to
        // 0 when the extra is absent.
        MyApplication.selectedLanguageIndex = getIntent().getIntExtra("Language", 0);
        // Copied onto every song model as its thumbnail URL, so every row shows the same icon.
        iconUrl = getIntent().getStringExtra("Icon");

        rootLayout = (CoordinatorLayout) findViewById(R.id.root);

        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("Select Birthday Song");
        recyclerView = (RecyclerView) findViewById(R.id.category_Recycleview);
        backButton = (ImageView) findViewById(R.id.imageView);
        loadingLayout = (RelativeLayout) findViewById(R.id.rlLoading);

        // A one-span grid whose lookup returns 1 for every position, so each row fills the full
        // width whatever its view type.
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(mGridLayoutManager);
        mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                adapter.getItemViewType(i);
                return 1;
            }
        });

        // Built before the network check because loadSongs and logSongPlay both use it.
        api = RetrofitClient.getClient().create(BirthdayApi.class);
        try {
            // Without a connection no request is made, and an indefinite snackbar is shown whose
            // Close action finishes the activity.
            if (MyApplication.getInstance().isNetworkConnected(this)) {
                loadSongs();
            } else {
                Snackbar.make(rootLayout, "Please check your internet connection", Snackbar.LENGTH_INDEFINITE).setAction("Close", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        try {
            loadBannerAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Shows the loading overlay and enqueues the song request; Retrofit delivers the callbacks on
     * the main thread. A status of "1" makes each entry of the data array into a model with
     * viewType 1. On failure only the overlay is hidden and no adapter is set.
     */
    private void loadSongs() {
        loadingLayout.setVisibility(View.VISIBLE);
        api.getSongs(String.valueOf(MyApplication.selectedLanguageIndex))
                .enqueue(new Callback<JsonObject>() {

                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                        try {
                            // The list is replaced before parsing, so a parse error still leaves a
                            // non-null list. It then holds whatever entries were added before the
                            // exception.
                            AudioActivity.this.songs = new ArrayList<>();
                            String result = response.body().toString();
                            JSONObject json = new JSONObject(result);
                            // Compared as a string, ignoring case. Any other status leaves the
                            // list empty, which shows an empty screen.
                            if (json.getString("status").equalsIgnoreCase("1")) {
                                JSONArray data = json.getJSONArray("data");
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject song = data.getJSONObject(i);
                                    BirthdaySongDataModel currentSong = new BirthdaySongDataModel();
                                    currentSong.setId(song.getInt("Id"));
                                    currentSong.setTitle(song.getString("Title"));
                                    currentSong.setDescription(song.getString("Description"));
                                    currentSong.setBirthdaySong(song.getString("SoundFile"));
                                    currentSong.setSoundSize(song.getString("SoundSize"));
                                    // viewType 1 selects the song row layout in SongAdapter. Any
                                    // other value would inflate the banner row.
                                    currentSong.setViewType(1);
                                    currentSong.setIcon(iconUrl);
                                    songs.add(currentSong);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Runs after the try block, so an adapter is set even when parsing failed.
                        // A null body, for example, throws, is caught, and yields an empty list.
                        adapter = new SongAdapter(AudioActivity.this, songs);
                        recyclerView.setAdapter(adapter);
                        loadingLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        loadingLayout.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Streams url to outputPath on a background thread and publishes a percentage for the dialog's
     * label. On success it shows the player controls and plays the file; on error or cancel it
     * removes the file.
     */
    @SuppressLint("StaticFieldLeak")
    public class DownloadTask extends AsyncTask<String, String, String> {
        /**
         * Cleared by doInBackground on any exception. onPostExecute then shows a toast instead of
         * starting playback.
         */
        Boolean succeeded = true;
        String url, outputPath;
        int position;

        public DownloadTask(String url, int position, String path) {
            this.url = url;
            this.position = position;
            this.outputPath = path;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            // values[0] holds an integer percent as a string, so "50" is shown as "50%".
            percentage.setText(Integer.parseInt((values[0]) + "") + "%");
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... sUrl) {
            try {
                // This connection is used only to read the content length. url.openStream() below
                // opens a second connection for the body.
                URL url = new URL(this.url);
                URLConnection conection = url.openConnection();
                conection.connect();
                int contentLength = conection.getContentLength();
                try (BufferedInputStream input = new BufferedInputStream(url.openStream(), 8192);
                     FileOutputStream output = new FileOutputStream(outputPath)) {
                    byte[] data = new byte[1024];
                    long total = 0;
                    int count;
                    // isCancelled is checked after each read of up to 1024 bytes, so cancel(true)
                    // stops writing within one chunk.
                    while ((count = input.read(data)) != -1 && !isCancelled()) {
                        total += count;
                        // The product is computed in long, so large files don't overflow int.
                        // Example: total 512000 of a contentLength of 1024000 gives 51200000 /
                        // 1024000 = 50, published as "50".
                        publishProgress("" + (int) ((total * 100) / contentLength));
                        output.write(data, 0, count);
                    }
                    output.flush();
                }
            } catch (final Exception e) {
                // A partial file would be taken for a cached song.
                new File(outputPath).delete();
                try {
                    succeeded = false;
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                e.getMessage();
            }
            return null;
        }

        /**
         * AsyncTask's onCancelled(result) calls onCancelled() by default, and super is called
         * here, so the delete below may run twice. The exists check makes the second pass a no-op.
         */
        @Override
        protected void onCancelled(String s) {
            super.onCancelled(s);
            File file = new File(outputPath);
            if (file.exists()) {
                file.delete();
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();

            File file = new File(outputPath);
            if (file.exists()) {
                file.delete();
            }
        }


        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                if (!succeeded) {
                    Toast.makeText(AudioActivity.this, "Can't Play  Audio" + url, Toast.LENGTH_SHORT).show();
                } else {
                    File file = new File(outputPath);

                    try {
                        isReady = true;
                        progressbar.setVisibility(View.GONE);
                        percentage.setVisibility(View.GONE);
                        pause.setVisibility(View.VISIBLE);
                        createButton.setVisibility(View.VISIBLE);

                        // The create button click later overwrites this with the same absolute
                        // path.
                        MyApplication.audioPath = file.getAbsolutePath();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    try {

                        if (file.exists()) {

                            // The chained setters bind the seek bar and the play and pause buttons
                            // of the dialog that is current at this moment.
                            player = AudioPlayer.getInstance().load(AudioActivity.this, Uri.fromFile(file)).setSeekBar(seekBar2).setPlayButton(play).setPauseButton(pause);
                            player.play();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears the container first, so repeated calls do not stack banners, then hands it to
     * AdManager.
     */
    public void loadBannerAd() {
        LinearLayout adCOntainar = (LinearLayout) findViewById(R.id.adBanner);
        adCOntainar.removeAllViews();
        AdManager.getInstance().loadBanner(this, adCOntainar);
    }

    /**
     * Builds a non-cancelable full-width dialog, binds its views to activity fields, and requests
     * a native ad when configured. It then plays the cached file or starts a download, and wires
     * the cancel and create buttons. Relies on songName and sourceUrl already being set by the row
     * click.
     */
    public void showSongDialog(BirthdaySongDataModel songModel) {
        dialog = new Dialog(this, R.style.YouDialog);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // FEATURE_NO_TITLE must be requested before setContentView, which is why it precedes the
        // layout.
        Objects.requireNonNull(dialog.getWindow()).requestFeature(1);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(R.layout.dialog_audio);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, making the dialog full width and as tall as
        // its content.
        dialog.getWindow().setLayout(-1, -2);
        progressbar = (ProgressBar) dialog.findViewById(R.id.progressbar);
        percentage = (TextView) dialog.findViewById(R.id.tv_percentage);
        this.seekBar2 = (SeekBar) dialog.findViewById(R.id.seekBar2);
        this.cancel = (Button) dialog.findViewById(R.id.btn_cancel);
        this.createButton = (Button) dialog.findViewById(R.id.btn_create);
        this.play = (ImageView) dialog.findViewById(R.id.iv_play);
        this.pause = (ImageView) dialog.findViewById(R.id.iv_pause);
        TextView audioname = (TextView) dialog.findViewById(R.id.tv_audioname);

        // Hidden until the audio is ready: the cached branch or DownloadTask.onPostExecute shows
        // it again.
        createButton.setVisibility(View.GONE);
        // The network name is compared ignoring case. For any other value the ad placeholder stays
        // as laid out.
        if (MyApplication.nativeAdNetwork.equalsIgnoreCase("Google")) {
            loadNativeAd(dialog);
        }
        // Only builds a path from the title; no file is created. Its absolute path is later stored
        // as songNamePath.
        File songNameFile = new File(songName);
        // The folder must exist before DownloadTask opens its FileOutputStream, or the download
        // fails with an exception.
        if (!new File(MyApplication.appFolderPath + "/mp3/").exists()) {
            new File(MyApplication.appFolderPath + "/mp3/").mkdirs();
        }
        // Songs are cached in the mp3 folder under their source file name
        File file = new File(MyApplication.appFolderPath + "/mp3/" + new File(sourceUrl).getName());
        // Cached song: stop any previous playback, hide the progress views, play at once, and mark
        // the song ready without any network access.
        if (file.exists()) {
            createButton.setVisibility(View.VISIBLE);
            try {
                if (player != null) {
                    try {
                        player.stop();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                progressbar.setVisibility(View.GONE);
                percentage.setVisibility(View.GONE);
                try {
                    if (seekBar2 != null && play != null && pause != null) {
                        try {
                            player = AudioPlayer.getInstance().load(AudioActivity.this, Uri.fromFile(file)).setSeekBar(seekBar2).setPlayButton(play).setPauseButton(pause);
                            player.play();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                progressbar.setVisibility(View.GONE);
                isReady = true;

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                // The target path matches the one checked above, so the next tap on the same song
                // finds it cached.
                downloadTask = new DownloadTask(sourceUrl, selectedIndex, MyApplication.appFolderPath + "/mp3/" + new File(sourceUrl).getName());
                downloadTask.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A final copy for the create listener, which reads it after this method returns.
        final File songFile = new File(file.getAbsolutePath());
        audioname.setText(songName);
        // mutate gives this seek bar its own drawable, so the tint does not change other users of
        // the same resource.
        Drawable progressDrawable = seekBar2.getProgressDrawable().mutate();
        progressDrawable.setColorFilter(getResources().getColor(R.color.textcolots), PorterDuff.Mode.SRC_IN);
        seekBar2.setProgressDrawable(progressDrawable);

        // A running download has its partial file deleted and is then cancelled with interruption,
        // and onCancelled deletes it again if needed. Any playback is stopped before the dialog is
        // dismissed.
        this.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (downloadTask != null) {
                        try {
                            if (downloadTask.getStatus() == AsyncTask.Status.RUNNING) {
                                try {
                                    File file = new File(MyApplication.appFolderPath + "/mp3/" + new File(sourceUrl).getName());
                                    if (file.exists()) {
                                        try {
                                            file.delete();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            downloadTask.cancel(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if (player != null) {
                        try {
                            player.stop();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        this.createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (player != null) {
                        try {
                            player.stop();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // Until the file is on disk, pressing create only stops playback and leaves
                    // the dialog open.
                    if (isReady) {
                        try {

                            MyApplication.audioPath = songFile.getAbsolutePath();
                            // Takes the integer after the first colon, so "3:45" gives 45. A value
                            // without a colon throws and is caught, and the next activity is not
                            // started.
                            MyApplication.soundSize = Integer.parseInt(songModel.SoundSize.split(":")[1]);
                            MyApplication.songNamePath = songNameFile.getAbsolutePath();
                            MyApplication.originalAudioPath = MyApplication.audioPath;
                            LyricViewFactory.lyricText = null;
                            LyricViewFactory.lyricText = songModel.getDescription();
                            // Counts the newline-separated lyric lines, so "a\nb\nc" gives 3.
                            MyApplication.lyricLineCount = LyricViewFactory.lyricText.split("\\n").length;
                            startActivity(new Intent(AudioActivity.this, ImagePickerActivity.class));
                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        dialog.show();
    }

    /**
     * Requests one native ad using the unit id from resources, with video starting muted. When it
     * arrives, showNativeAd places it in this dialog. Both listener overrides only call super.
     */
    private void loadNativeAd(Dialog dialog) {
        AdLoader.Builder builder = new AdLoader.Builder(this, getResources().getString(R.string.google_native));
        builder.forNativeAd(unifiedNativeAd -> {
            showNativeAd(dialog, unifiedNativeAd);
        });
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();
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
     * Inflates the ad layout, lets MyApplication fill it from the ad, and replaces whatever the
     * placeholder held.
     */
    private void showNativeAd(Dialog dialog, NativeAd nativeAd) {
        FrameLayout frameLayout = (FrameLayout) dialog.findViewById(R.id.flAdPlaceHolder);
        NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.ad_unified, null);
        ((MyApplication) getApplication()).populateNativeAdView(nativeAd, adView);
        frameLayout.removeAllViews();
        frameLayout.addView(adView);
    }

    /**
     * items and songs reference the same list; count, view type and binding all read songs.
     */
    public class SongAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private AudioActivity activity;
        private ArrayList<BirthdaySongDataModel> items;
        private ArrayList<BirthdaySongDataModel> songs;
        private BirthdaySongDataModel selectedSong;

        public class BannerViewHolder extends RecyclerView.ViewHolder {
            LinearLayout adContainer;

            public BannerViewHolder(View itemView) {
                super(itemView);
                adContainer = (LinearLayout) itemView.findViewById(R.id.adBanner);
            }
        }

        public class SongViewHolder extends RecyclerView.ViewHolder {
            ImageView thumbView;
            RelativeLayout itemLayout;
            TextView titleText;

            public SongViewHolder(View itemView) {
                super(itemView);
                this.titleText = (TextView) itemView.findViewById(R.id.tv_lyrics_name);
                this.thumbView = (ImageView) itemView.findViewById(R.id.iv_thumb);
                this.itemLayout = (RelativeLayout) itemView.findViewById(R.id.relativeLayout);
            }
        }

        public SongAdapter(AudioActivity activity, ArrayList<BirthdaySongDataModel> data) {
            this.activity = activity;
            this.songs = data;
            this.items = data;
        }

        @Override
        public int getItemCount() {
            return this.songs.size();
        }

        @Override
        public int getItemViewType(int position) {
            // loadSongs sets 1 on every parsed entry, so all rows use the song layout.
            return songs.get(position).viewType;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 1) {
                return new SongViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adepter_song, parent, false));
            } else {
                // The banner holder's adContainer is looked up here but is not filled during
                // binding.
                return new BannerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adepter_banner, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The field is overwritten on every bind, so it names the last bound row, not the
            // tapped one. The click listener re-reads the list by position.
            selectedSong = songs.get(position);
            int viewType = getItemViewType(position);
            if (viewType != 1) {
                getItemViewType(position);
            } else {
                SongViewHolder viewHolder = (SongViewHolder) holder;
                viewHolder.titleText.setText(selectedSong.Title);
                viewHolder.titleText.setSelected(true);
                viewHolder.titleText.setTextColor(ContextCompat.getColor(activity, R.color.black));
                com.bumptech.glide.Glide.with(activity).load(selectedSong.Icon).into(viewHolder.thumbView);
                viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is the value captured when this row was bound.
                        SongAdapter.this.selectedSong = songs.get(position);
                        try {
                            songName = SongAdapter.this.selectedSong.Title;
                            selectedIndex = 0;
                            sourceUrl = SongAdapter.this.selectedSong.BirthdaySong;
                            // The cache is checked before showSongDialog starts a download, so the
                            // count is logged only for songs not yet on disk, and replaying a
                            // cached song is not counted.
                            boolean cached = new File(MyApplication.appFolderPath + "/mp3/" + new File(SongAdapter.this.selectedSong.BirthdaySong).getName()).exists();
                            showSongDialog(SongAdapter.this.selectedSong);
                            if (!cached) {
                                logSongPlay(SongAdapter.this.selectedSong.Id);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    /**
     * Sends the song id to addDownloadCount. Both callbacks are empty, so the result and any
     * failure are ignored.
     */
    private void logSongPlay(int id) {
        api.addDownloadCount(String.valueOf(id))
                .enqueue(new Callback<JsonObject>() {

                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {

                    }
                });
    }

}
