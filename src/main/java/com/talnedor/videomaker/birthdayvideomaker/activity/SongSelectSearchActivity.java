/*
 * Lists the songs stored in a local database, lets the user search them by name, preview a
 * downloaded song in a looping player, download one that is missing, and return a chosen one to
 * the calling screen. onCreate sets up the download manager and a banner, then loads songs either
 * at once or after the storage permission answer. loadSongs reads every row into
 * themeModelArrayList and connects the inner adapter and the search box. Each row decides its
 * icons from whether its file exists in the "ae" folder and whether that file's absolute path
 * equals songPath, which playSong sets. downloadState lets only one download run at a time.
 * Picking a downloaded song sets VideoEditorActivity.musicPath, shows an interstitial and finishes
 * with result code 102 and MESSAGE "YES"; the back paths finish with "NO".
 */
package com.talnedor.videomaker.birthdayvideomaker.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talnedor.videomaker.birthdayvideomaker.model.ThemeModel;
import com.birthdayvideomaker.birthdaylyricalvideomaker.R;
import com.bumptech.glide.Glide;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Ads.MyApplication;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.DownloadProgressListener;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.DownloadException;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.EncodedUrlConstants;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.ApiClient;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.SongDownloadManager;
import androidx.core.app.ActivityCompat;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.DownloadConfig;
import retrofit2.Call;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.DownloadProgress;
import com.google.gson.JsonObject;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.DownloadStatus;
import com.bumptech.glide.request.RequestOptions;
import retrofit2.Callback;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.ToastUtil;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.DatabaseHelper;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.ActivityHelper;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.DownloadCallback;
import retrofit2.Response;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.AdManager;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONObject;

public class SongSelectSearchActivity extends AppCompatActivity {

    public boolean reCheck = false;
    public Context context;
    public Cursor cur;
    public DatabaseHelper dbHelper;
    public EditText edtSearch;
    /**
     * Set on each row tap to the model's SoundFile, the same value that startDownload appends to
     * the download URL, not the local file path.
     */
    public String mainSongPath = "";
    public MediaPlayer mediaPlayer;

    /**
     * Id returned by SongDownloadManager for the latest download started here; onDestroy checks
     * its status to decide whether to cancel.
     */
    public int downloadId;
    public ProgressBar pbLoadMain;

    public RecyclerView recyclerSong;

    public ThemeAdapter themeAdapter;
    public Typeface typeface, titleTypeface;

    public ImageView ivBack;
    public int pos = 0;
    public int value = 1;
    /**
     * Absolute path of the file last given to playSong, or "" when none has been loaded or loading
     * failed. Rows compare their local file path with it, ignoring case, to choose between the
     * play and pause icons.
     */
    public String songPath = "";
    /**
     * Filled once by loadSongs and passed to the adapter, which keeps this same list object as
     * originalThemes.
     */
    public ArrayList<ThemeModel> themeModelArrayList = new ArrayList<>();
    /**
     * 0 when no download is running and 1 while one runs. handleDownloadClick sets it to 1, and
     * the completion and error callbacks reset it to 0.
     */
    public int downloadState = 0;

    public Random random = new Random();

    /**
     * Sends the same result as cancelAndFinish: code 102 with MESSAGE "NO".
     */
    @Override
    public void onBackPressed() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("MESSAGE", "NO");
        setResult(102, returnIntent);
        finish();
        overridePendingTransition(R.anim.fade_in,
                R.anim.fade_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        setContentView(R.layout.video_activity_song_select_all);

        // The manager is initialized here, before loadSongs and before any download or status call
        // made later in this activity.
        DownloadConfig config = DownloadConfig.newBuilder().setDatabaseEnabled(true).build();
        SongDownloadManager.initialize(getApplicationContext(), config);

        // Assigned before checkPermissionsAndLoad, which passes context to checkSelfPermission
        // and, through loadSongs, to DatabaseHelper; moving this line later would hand them null.
        context = this;

        ivBack = findViewById(R.id.song_select_back);

        // Both fonts must exist before checkPermissionsAndLoad, because loadSongs applies typeface
        // to the search box at once and every bound row uses both fonts.
        typeface = Typeface.createFromAsset(getAssets(), MyApplication.mainFontPath);
        titleTypeface = Typeface.createFromAsset(getAssets(), MyApplication.titleFontPath);

        LinearLayout layout = findViewById(R.id.creation_banner);
        // The banner is placed into the creation_banner layout of this screen.
        AdManager.getInstance().loadBanner(SongSelectSearchActivity.this, layout);

        // Songs load at once when storage permission is held. Otherwise they load from the
        // permission callback, whatever the answer.
        checkPermissionsAndLoad();

        ivBack.setOnClickListener(v -> cancelAndFinish(v));
    }

    /**
     * Finishes with result code 102 and MESSAGE "NO", then fades out the same way as
     * onBackPressed.
     */
    private void cancelAndFinish(View v) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("MESSAGE", "NO");
        setResult(102, returnIntent);
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * If loadSongs never ran, mediaPlayer and cur are still null and the null checks skip them. A
     * download that is still running is cancelled, together with every other download in the
     * manager, and downloadState goes back to 0.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        if (cur != null) {
            cur.close();
        }
        if (SongDownloadManager.getStatus(downloadId) == DownloadStatus.RUNNING) {
            SongDownloadManager.cancel(downloadId);
            SongDownloadManager.cancelAll();
        }
        downloadState = 0;
    }

    /**
     * Pauses only a preview that is playing, then rebinds the rows so that song's row shows the
     * play icon again.
     */
    @Override
    public void onPause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            themeAdapter.notifyDataSetChanged();
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // An empty result array, as when the request is interrupted, maps to -1, the value
                // of PERMISSION_DENIED.
                int grantResult = grantResults.length > 0 ? grantResults[0] : -1;
                // The songs are the app's own files, so they load whatever the answer; checking
                // again would repeat a refused request without end.
                loadSongs();
                break;
        }
    }

    /**
     * Creates the looping player, reads every theme row from the database, binds the adapter and
     * attaches the search box. Rows are appended to themeModelArrayList rather than replacing its
     * contents.
     */
    @SuppressLint({"Range"})
    public void loadSongs() {

        dbHelper = new DatabaseHelper(context);
        pbLoadMain = findViewById(R.id.progressBar);

        // Looping makes a preview repeat until it is paused; playSong reuses this player through
        // reset.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setLooping(true);

        recyclerSong = findViewById(R.id.recycler_songs_popular);

        edtSearch = findViewById(R.id.edtSearchSong);
        edtSearch.setTypeface(typeface, Typeface.BOLD);

        // The cursor is kept in a field so that onDestroy can close it.
        cur = dbHelper.getAllThemes();

        // On an empty table moveToFirst returns false, the list stays empty, and the adapter shows
        // no rows.
        if (cur.moveToFirst()) {
            do {
                // Columns are read by name into a ThemeModel. Single quotes in themeName are
                // doubled, so a name stored as Mom's is shown and searched as Mom''s.
                themeModelArrayList.add(new ThemeModel(cur.getInt(cur.getColumnIndex("id")), cur.getInt(cur.getColumnIndex("catId")), cur.getString(cur.getColumnIndex("themeName")).replaceAll("'", "''"), cur.getString(cur.getColumnIndex("thumbnailBig")), cur.getString(cur.getColumnIndex("videoFile")), cur.getString(cur.getColumnIndex("zipFile")), cur.getString(cur.getColumnIndex("soundFile")), cur.getString(cur.getColumnIndex("soundSize")), cur.getString(cur.getColumnIndex("videoSize")), cur.getString(cur.getColumnIndex("userName")), cur.getString(cur.getColumnIndex("changeMusic")), cur.getInt(cur.getColumnIndex("totalImage")), cur.getInt(cur.getColumnIndex("views")), cur.getInt(cur.getColumnIndex("created")), cur.getInt(cur.getColumnIndex("lock")), 1));
            } while (cur.moveToNext());
        }
        // The adapter receives the same list object both as its shown list and as originalThemes.
        themeAdapter = new ThemeAdapter(this, themeModelArrayList);

        recyclerSong.setLayoutManager(new LinearLayoutManager(context));
        recyclerSong.setAdapter(themeAdapter);

        // Every edit in the search box runs the adapter's filter; Filter does the matching off the
        // main thread and publishes the result on it, and empty text brings back the full list.
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override // android.text.TextWatcher
            public void afterTextChanged(Editable editable) {
            }

            @Override // android.text.TextWatcher
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override // android.text.TextWatcher
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                themeAdapter.getFilter().filter(charSequence);
            }
        });
    }

    /**
     * Request code 1 is the code that onRequestPermissionsResult handles.
     */
    public void checkPermissionsAndLoad() {
        if (ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
        } else {
            loadSongs();
        }
    }

    /**
     * songPath is recorded before the file is loaded, and cleared if loading fails, so a later tap
     * loads the song again.
     */
    public void playSong(String path) {
        songPath = path;
        try {
            // The player is null after a row tap released it to switch songs, so a new one is
            // built here, again set to loop.
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setLooping(true);
            }
            // reset returns the player to its idle state, so it can take a new data source
            // whatever it was doing before.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(path);
            // prepare runs synchronously; a missing or unreadable file throws, and the catch
            // clears songPath so no row shows a pause icon for it.
            mediaPlayer.prepare();
            mediaPlayer.start();
            // On completion every row is rebound so the icons match the player's state.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    themeAdapter.notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            e.toString();
            songPath = "";
        }
    }

    /**
     * Reports a finished download to the API with the app's package name and the theme id. The
     * call is enqueued and runs asynchronously, and a failure does nothing. A null body or a
     * response without "status" or "message" ends in the catch, which prints the stack trace.
     */
    public void sendDownloadStat(String id) {
        ApiClient.getInstance().getApiService().updateDownloadCount(getPackageName(), id).enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> apiCall, Throwable th) {
            }

            @Override
            public void onResponse(Call<JsonObject> apiCall, Response<JsonObject> apiResponse) {
                try {
                    JSONObject jSONObject = new JSONObject(apiResponse.body().toString());
                    jSONObject.getString("status");
                    jSONObject.getString("message");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows one row per song. themeModelArrayList holds the rows on screen and is swapped by the
     * filter, while originalThemes keeps the full list that every search runs over. The model
     * field is shared scratch space, overwritten by each bind and each click.
     */
    public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.SongViewHolder> implements Filterable {
        public Activity activity;
        /**
         * Overwritten on every bind and click, so each click handler reads it again from its
         * position before using it.
         */
        public ThemeModel model;

        public ArrayList<ThemeModel> originalThemes;

        public boolean isSelected = true;

        public ArrayList<ThemeModel> themeModelArrayList;

        public ThemeAdapter(Activity activity, ArrayList<ThemeModel> themeModelArrayList) {
            this.activity = activity;
            this.themeModelArrayList = themeModelArrayList;
            this.originalThemes = themeModelArrayList;
        }


        /**
         * The URL is baseUrl, then the decoded constant path, then SoundFile. The file is saved in
         * the "ae" folder under the base name of SoundFile, so "a/b/song.mp3" is saved as
         * song.mp3, the same name that every existence check in this adapter uses. The download is
         * tagged with the model id, and progress events are ignored.
         */
        public void startDownload(final ThemeModel model, final SongViewHolder viewHolder, final int position) {
            String url = MyApplication.baseUrl + new String(Base64.decode(EncodedUrlConstants.encodedSoundPath, 0), StandardCharsets.UTF_8) + model.SoundFile;

            downloadId = SongDownloadManager.download(url, ActivityHelper.getFolderPath(activity, "ae"), new File(model.SoundFile).getName()).setTag(model.Id).build().setOnProgressListener(new DownloadProgressListener() {
                @Override
                public void onProgress(DownloadProgress downloadProgress) {
                }
            }).start(new DownloadCallback() {
                @Override
                public void onDownloadComplete() {
                    // Reset first, so another download can start from now on. The icon is chosen
                    // by checking whether the file exists rather than by assuming the download
                    // succeeded.
                    downloadState = 0;
                    if (new File(ActivityHelper.getFolderPath(ThemeAdapter.this.activity, "ae"), new File(model.SoundFile).getName()).exists()) {
                        Glide.with(SongSelectSearchActivity.this).load(R.drawable.ic_use).apply(new RequestOptions()).into(viewHolder.downloadIcon);
                    } else {
                        Glide.with(SongSelectSearchActivity.this).load(R.drawable.ic_download).apply(new RequestOptions()).into(viewHolder.downloadIcon);
                    }
                    viewHolder.themeProgress.setVisibility(View.GONE);
                    viewHolder.downloadIcon.setVisibility(View.VISIBLE);
                    // The count is reported only after a completed download, never after an error.
                    sendDownloadStat(String.valueOf(model.Id));
                }

                // Restores the download icon and shows a toast, and resetting downloadState lets
                // the user tap again to retry.
                @Override
                public void onError(DownloadException bm) {
                    viewHolder.themeProgress.setVisibility(View.GONE);
                    viewHolder.downloadIcon.setVisibility(View.VISIBLE);
                    Glide.with(activity).load(R.drawable.ic_download).apply(new RequestOptions()).into(viewHolder.downloadIcon);
                    ToastUtil.makeToast(activity, getString(R.string.download_failed), 1, true).show();
                    downloadState = 0;
                }
            });
        }

        /**
         * The downloadState check allows one download at a time, and a tap during a download only
         * shows the wait message. The spinner stays in place of the icon until the completion or
         * error callback swaps them back.
         */
        public void handleDownloadClick(final ThemeModel model, final SongViewHolder viewHolder, final int position) {
            if (downloadState == 0) {
                downloadState = 1;

                viewHolder.themeProgress.setVisibility(View.VISIBLE);
                viewHolder.downloadIcon.setVisibility(View.GONE);

                startDownload(model, viewHolder, position);
            } else {
                ToastUtil.makeToast(activity, getString(R.string.please_wait_until), 1, true).show();
            }
        }

        /**
         * Icons are chosen from whether the local file exists and whether it is the song in the
         * player; a row without a local file always shows the play and download icons.
         */
        @Override
        public void onBindViewHolder(final SongViewHolder holder, @SuppressLint("RecyclerView") final int position) {

            model = themeModelArrayList.get(position);

            holder.tv_songName.setTypeface(titleTypeface, Typeface.NORMAL);
            holder.tv_songDuration.setTypeface(typeface, Typeface.BOLD);

            holder.tv_songName.setText(MyApplication.getInstance().formatName(model.getThemeName()));

            holder.tv_songDuration.setText(model.getSoundSize());

            // The local variable hides the outer songPath field, which is why the comparison below
            // names the field through SongSelectSearchActivity.this.
            final File songPath = new File(ActivityHelper.getFolderPath(activity, "ae"), new File(model.SoundFile).getName());

            // Only the song loaded in the player can show the pause icon
            if (songPath.exists() && SongSelectSearchActivity.this.songPath.equalsIgnoreCase(songPath.getAbsolutePath())) {

                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        Glide.with(activity).load(R.drawable.ic_pause_new).apply(new RequestOptions()).into(holder.playIcon);
                    } else {
                        Glide.with(activity).load(R.drawable.ic_play_new).apply(new RequestOptions()).into(holder.playIcon);
                    }
                }

            } else {
                Glide.with(activity).load(R.drawable.ic_play_new).apply(new RequestOptions()).into(holder.playIcon);
            }


            // Once the file exists, the download icon becomes the "use" icon, and its click
            // handler below returns the song to the caller.
            if (songPath.exists()) {
                Glide.with(activity).load(R.drawable.ic_use).apply(new RequestOptions()).into(holder.downloadIcon);
            } else {
                Glide.with(activity).load(R.drawable.ic_download).apply(new RequestOptions()).into(holder.downloadIcon);
            }

            // A tap on the play icon does one of three things. If the file is present and already
            // loaded, playback pauses or resumes. If it is present but another song is loaded, the
            // player is reused through playSong. If it is missing, a download starts. The position
            // captured at bind time indexes the list shown at that moment.
            holder.playIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    model = themeModelArrayList.get(position);
                    mainSongPath = model.SoundFile;

                    final File musicPath = new File(ActivityHelper.getFolderPath(activity, "ae"), new File(model.SoundFile).getName());
                    if (musicPath.exists()) {
                        if (SongSelectSearchActivity.this.songPath.equalsIgnoreCase(musicPath.getAbsolutePath())) {
                            if (mediaPlayer != null) {
                                if (mediaPlayer.isPlaying()) {
                                    mediaPlayer.pause();
                                } else {
                                    mediaPlayer.start();
                                }
                            } else {
                                // Reached when the player is null after a failed load, so playSong
                                // builds a new one.
                                playSong(musicPath.getAbsolutePath());
                            }
                        } else {
                            model = themeModelArrayList.get(position);
                            mainSongPath = model.SoundFile;
                            playSong(musicPath.getAbsolutePath());
                        }
                        // Every row is rebound, so both the previous song's row and the new song's
                        // row refresh their icons.
                        notifyDataSetChanged();
                    } else {
                        model = themeModelArrayList.get(position);
                        handleDownloadClick(model, holder, position);

                    }
                }
            });


            holder.tv_songName.setEllipsize(TextUtils.TruncateAt.MARQUEE);

            // Works the same way as the play icon, except that switching to another song releases
            // the current player and sets it to null, so playSong builds a fresh one.
            holder.linear_song.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    model = themeModelArrayList.get(position);
                    mainSongPath = model.SoundFile;

                    final File musicPath = new File(ActivityHelper.getFolderPath(activity, "ae"), new File(model.SoundFile).getName());
                    if (musicPath.exists()) {
                        if (SongSelectSearchActivity.this.songPath.equalsIgnoreCase(musicPath.getAbsolutePath())) {
                            if (mediaPlayer != null) {
                                if (mediaPlayer.isPlaying()) {
                                    mediaPlayer.pause();
                                } else {
                                    mediaPlayer.start();
                                }
                            } else {
                                playSong(musicPath.getAbsolutePath());
                            }
                        } else {
                            model = themeModelArrayList.get(position);
                            mainSongPath = model.SoundFile;

                            if (mediaPlayer != null) {
                                mediaPlayer.release();
                                mediaPlayer = null;
                            }

                            playSong(musicPath.getAbsolutePath());
                        }
                        notifyDataSetChanged();
                    } else {
                        model = themeModelArrayList.get(position);
                        handleDownloadClick(model, holder, position);
                    }
                }
            });

            // When the file exists, its absolute path is stored in the static
            // VideoEditorActivity.musicPath and an interstitial is shown. After the ad completes,
            // the activity finishes with code 102 and MESSAGE "YES". A missing file starts a
            // download instead.
            holder.downloadIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    model = themeModelArrayList.get(position);
                    mainSongPath = model.SoundFile;

                    final File musicPath = new File(ActivityHelper.getFolderPath(activity, "ae"), new File(model.SoundFile).getName());

                    try {
                        if (musicPath.exists()) {
                            VideoEditorActivity.musicPath = musicPath.getAbsolutePath();
                            AdManager.getInstance().showInterstitial(SongSelectSearchActivity.this, new AdManager.AdCallback() {
                                @Override
                                public void onComplete() {
                                    Intent returnIntent = new Intent();
                                    returnIntent.putExtra("MESSAGE", "YES");
                                    setResult(102, returnIntent);
                                    finish();
                                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                }
                            });
                        } else {
                            model = themeModelArrayList.get(position);
                            handleDownloadClick(model, holder, position);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }


        /**
         * A new Filter is built on each call. Matching is a substring test: the query and the
         * theme name are both lowercased, and the name also passes through formatName, so "BIRTH"
         * matches any name whose result contains "birth".
         */
        @Override
        public Filter getFilter() {
            return new Filter() {
                @Override // android.widget.Filter
                public FilterResults performFiltering(CharSequence charSequence) {
                    String query = charSequence.toString();
                    // Built apart from the shown list, which only publishResults replaces on the
                    // main thread.
                    ArrayList<ThemeModel> filtered;
                    if (query.isEmpty()) {
                        // An empty query returns originalThemes itself, so clearing the search box
                        // brings back every row.
                        filtered = originalThemes;
                    } else {
                        ArrayList<ThemeModel> matches = new ArrayList<>();
                        for (ThemeModel next : originalThemes) {
                            if (MyApplication.getInstance().formatName(next.getThemeName().toLowerCase()).contains(query.toLowerCase())) {
                                matches.add(next);
                            }
                        }
                        filtered = matches;
                    }
                    FilterResults filterResults = new FilterResults();
                    filterResults.values = filtered;
                    return filterResults;
                }

                @Override // android.widget.Filter
                public void publishResults(CharSequence charSequence, FilterResults filterResults) {
                    // Only the shown list is replaced and originalThemes is never changed, so each
                    // new query searches the full list again.
                    themeModelArrayList = (ArrayList) filterResults.values;
                    notifyDataSetChanged();
                }
            };
        }

        @Override
        public int getItemCount() {
            // Counts the rows currently shown, after any filtering.
            return themeModelArrayList.size();
        }


        /**
         * Adds a scroll listener that clears isSelected whenever the list's scroll state changes.
         */
        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int i) {
                    isSelected = false;
                    super.onScrollStateChanged(recyclerView, i);
                }
            });
            super.onAttachedToRecyclerView(recyclerView);
        }

        /**
         * Holds the views of one row inflated from video_item_song: the title, the size text, the
         * play and download icons, the spinner and the clickable row container.
         */
        public class SongViewHolder extends RecyclerView.ViewHolder {

            public ImageView downloadIcon;
            public LinearLayout linear_song;
            public ImageView playIcon;
            public ProgressBar themeProgress;

            public TextView tv_songDuration;
            public TextView tv_songName;


            public SongViewHolder(View v) {
                super(v);
                tv_songName = v.findViewById(R.id.song_name);
                tv_songDuration = v.findViewById(R.id.song_duration);
                downloadIcon = v.findViewById(R.id.download_icon);
                playIcon = v.findViewById(R.id.play_icon);
                linear_song = v.findViewById(R.id.song_item_linear);
                themeProgress = v.findViewById(R.id.theme_progress);
            }
        }

        /**
         * Inflates a row without attaching it to the parent; RecyclerView attaches the row itself
         * when it is shown.
         */
        @Override
        public SongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SongViewHolder(LayoutInflater.from(this.activity).inflate(R.layout.video_item_song, parent, false));
        }

    }
}
