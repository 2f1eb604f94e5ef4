/*
 * Lists the device's MP3 files, plays a looping preview of one, and cuts a window of up to 30
 * seconds from it into a new MP3 with FFmpeg. onCreate binds the views and calls
 * setupRangeListener, which attaches the range bar listener and runs loadSongs; that fills three
 * parallel lists and calls setupList, which builds the adapter and sizes the range bar to the
 * first song. Row taps go through the adapter into playSong, and range drags seek the player and
 * restart the 30 second preview timer. A cut runs cutSong, whose callback stores the new path in
 * VideoEditorActivity.musicPath and finishes with RESULT_OK.
 */
package com.talnedor.videomaker.birthdayvideomaker.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.Statistics;
import com.talnedor.videomaker.birthdayvideomaker.seekbar.RangeSeekBar;
import com.birthdayvideomaker.birthdaylyricalvideomaker.R;
import com.bumptech.glide.Glide;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Ads.MyApplication;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.RangeChangeListener;
import androidx.core.app.ActivityCompat;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.ToastUtil;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.DatabaseHelper;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.ActivityHelper;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.AdManager;
import androidx.core.content.PermissionChecker;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class SongSelectPhoneStorageActivity extends AppCompatActivity {
    public SongListAdapter adapter;
    public Typeface boldTypeface;
    /**
     * Holds this activity itself; loadSongs casts it back to this class for managedQuery, so it
     * must be set before setupRangeListener runs.
     */
    public Context context;
    /**
     * Set by onDraggingChanged and read in onRangeChanged to decide whether the left or the right
     * thumb moves the 30 second window.
     */
    public boolean draggingLeft = false;
    public MediaPlayer mediaPlayer;
    public TextView noSongText;
    public CountDownTimer previewTimer;
    public RelativeLayout progressLayout;
    public RangeSeekBar rangeSeekBar;
    public TextView rangeText;
    public RecyclerView songRecycler;
    /**
     * Length of the loaded song in whole seconds, set by setCutLength; 30 is the threshold between
     * a fixed 30 second window and a full-song selection.
     */
    public int songcutmin;
    public DatabaseHelper storageHelper;
    public ImageView topBack;
    public RelativeLayout topCutterLayout;
    public TextView topTitle;
    /**
     * songDurations, songUris and songTitles are parallel: index i in each describes the same row.
     * Durations are millisecond strings that are later parsed with Long.parseLong.
     */
    public ArrayList<String> songDurations = new ArrayList<>();
    public ArrayList<String> songUris = new ArrayList<>();
    public ArrayList<String> songTitles = new ArrayList<>();
    /**
     * selectedpath is the path last picked from a row, while playSongpath is the song loaded into
     * the range bar and player; rows compare against playSongpath, ignoring case, to pick their
     * icon and to decide whether a tap switches songs.
     */
    public String selectedpath = "";
    /**
     * Becomes true when a preview timer starts and false only when it finishes or the activity is
     * destroyed; onPause leaves it set so that onResume can resume the countdown.
     */
    public boolean previewPlaying = false;
    public String playSongpath = "";
    /**
     * Milliseconds left on the preview, refreshed by each tick and reset to 30000 whenever a drag
     * restarts the preview.
     */
    public int previewTimerMillis = 0;
    public Typeface normalTypeface;
    /**
     * MediaStore selection: rows flagged as music, with MIME type audio/mpeg, longer than 5000 ms
     * (5 seconds).
     */
    public String musicSelection = "is_music != 0 AND mime_type LIKE 'audio/mpeg' AND duration > 5000";
    /**
     * loadSongs reads only the _data, _display_name and duration columns from this projection.
     */
    public String[] projection = {"_id", "artist", "title", "_data", "_display_name", "duration", "mime_type"};

    /**
     * Refreshes every row so that the play and pause icons match the player.
     */
    private void onPlaybackCompleted(MediaPlayer mediaPlayer) {
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Gives the same result as onBackPressed: code 101 with MESSAGE set to "NO", then a fade
     * transition.
     */
    private void initializeBackClick(View view) {
        Intent intent = new Intent();
        intent.putExtra("MESSAGE", "NO");
        setResult(101, intent);
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    // Pauses the preview once the given time has run out.
    public void startPreviewTimer(int i) {
        // Cancelling first keeps a single countdown running; a range drag that restarts the
        // preview replaces the old timer instead of adding a second one.
        CountDownTimer countDownTimer = this.previewTimer;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        this.previewPlaying = true;
        // A 1000 ms interval means onTick refreshes the remaining time about once a second.
        this.previewTimer = new CountDownTimer(i, 1000L) {
            @Override
            public void onFinish() {
                SongSelectPhoneStorageActivity.this.previewPlaying = false;
                MediaPlayer mediaPlayer = SongSelectPhoneStorageActivity.this.mediaPlayer;
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    SongSelectPhoneStorageActivity.this.mediaPlayer.pause();
                    SongSelectPhoneStorageActivity.this.adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onTick(long j) {
                // Stores the time left, which onResume restarts the timer with. For example, 12000
                // ms remaining gives 12000.
                SongSelectPhoneStorageActivity.this.previewTimerMillis = (int) j;
            }
        };
        this.previewTimer.start();
    }

    public void setupRangeListener() {
        this.rangeSeekBar.setOnRangeChangedListener(new RangeChangeListener() {
            @Override
            public void onDraggingChanged(RangeSeekBar rangeSeekBar, boolean isLeft) {
                SongSelectPhoneStorageActivity.this.draggingLeft = isLeft;
            }

            @Override
            public void onRangeUpdated(RangeSeekBar rangeSeekBar, boolean isLeft) {
                // Only songs longer than 30 seconds seek and restart the preview here; shorter
                // songs just get the text update below.
                if (SongSelectPhoneStorageActivity.this.songcutmin > 30) {
                    int leftSeconds = (int) SongSelectPhoneStorageActivity.this.rangeSeekBar.leftSeekBar.getProgress();
                    if (SongSelectPhoneStorageActivity.this.mediaPlayer != null) {
                        // Thumb progress is in seconds and seekTo takes milliseconds, so a left
                        // thumb at 45 seeks to 45000.
                        SongSelectPhoneStorageActivity.this.mediaPlayer.seekTo(leftSeconds * 1000);
                        if (!SongSelectPhoneStorageActivity.this.mediaPlayer.isPlaying()) {
                            SongSelectPhoneStorageActivity.this.mediaPlayer.start();
                            SongSelectPhoneStorageActivity.this.adapter.notifyDataSetChanged();
                        }
                        // Every drag restarts a full 30 second preview from the new start point.
                        SongSelectPhoneStorageActivity.this.previewTimerMillis = 30000;
                        SongSelectPhoneStorageActivity.this.startPreviewTimer(SongSelectPhoneStorageActivity.this.previewTimerMillis);
                    }
                }
                // The "start - end" label is refreshed for songs of any length.
                TextView textView = SongSelectPhoneStorageActivity.this.rangeText;
                StringBuilder sb = new StringBuilder();
                sb.append(SongSelectPhoneStorageActivity.formatSeconds(SongSelectPhoneStorageActivity.this, (int) SongSelectPhoneStorageActivity.this.rangeSeekBar.leftSeekBar.getProgress()));
                sb.append(" - ");
                sb.append(SongSelectPhoneStorageActivity.formatSeconds(SongSelectPhoneStorageActivity.this, (int) SongSelectPhoneStorageActivity.this.rangeSeekBar.rightSeekBar.getProgress()));
                textView.setText(sb.toString());
            }

            @Override
            public void onRangeChanged(RangeSeekBar rangeSeekBar, float left, float right, boolean isFromUser) {
                // For long songs the selection always spans exactly 30 seconds: whichever thumb
                // the user drags sets one end, and the other end follows.
                int songSeconds = SongSelectPhoneStorageActivity.this.songcutmin;
                // Songs longer than 30 seconds keep a fixed 30 second selection.
                if (songSeconds > 30) {
                    if (isFromUser) {
                        if (!SongSelectPhoneStorageActivity.this.draggingLeft) {
                            // Right thumb dragged: the window ends at the thumb. In a 120 second
                            // song, right at 80 gives 50 to 80.
                            float windowStart = right - 30.0f;
                            if (windowStart >= 0.0f) {
                                SongSelectPhoneStorageActivity.this.rangeSeekBar.setProgress(windowStart, right);
                                SongSelectPhoneStorageActivity.this.rangeText.setText(SongSelectPhoneStorageActivity.formatSeconds(SongSelectPhoneStorageActivity.this, (int) left) + " - " + SongSelectPhoneStorageActivity.formatSeconds(SongSelectPhoneStorageActivity.this, (int) right));
                                return;
                            } else if (windowStart < 30.0f) {
                                SongSelectPhoneStorageActivity.this.rangeSeekBar.setProgress(0.0f, 30.0f);
                                return;
                            } else {
                                return;
                            }
                        }
                        // Left thumb dragged: the window starts at the thumb. Left at 40 in a 120
                        // second song gives 40 to 70.
                        float windowEnd = left + 30.0f;
                        if (windowEnd <= songSeconds) {
                            SongSelectPhoneStorageActivity.this.rangeSeekBar.setProgress(left, windowEnd);
                            SongSelectPhoneStorageActivity.this.rangeText.setText(SongSelectPhoneStorageActivity.formatSeconds(SongSelectPhoneStorageActivity.this, (int) left) + " - " + SongSelectPhoneStorageActivity.formatSeconds(SongSelectPhoneStorageActivity.this, (int) right));
                        } else if (windowEnd > songSeconds) {
                            SongSelectPhoneStorageActivity.this.rangeSeekBar.setProgress(songSeconds - 30, songSeconds);
                        }
                    }
                } else if (isFromUser) {
                    // Songs of 30 seconds or less always snap back to the whole song, from 0 to
                    // its length.
                    SongSelectPhoneStorageActivity.this.rangeSeekBar.setProgress(0.0f, songSeconds);
                }
            }
        });
        // noSongText must be found here because loadSongs sets its visibility next.
        this.storageHelper = new DatabaseHelper(this.context);
        this.noSongText = (TextView) findViewById(R.id.mp3_no_text);
        loadSongs();
    }

    public void checkStoragePermission() {
        // Request code 1 is the one onRequestPermissionsResult checks for; once granted, the same
        // setup as onCreate runs.
        if (PermissionChecker.checkSelfPermission(this.context, "android.permission.WRITE_EXTERNAL_STORAGE") != PermissionChecker.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
        } else {
            setupRangeListener();
        }
    }

    @SuppressLint("Range")
    public void loadSongs() {
        // Queries external audio through the activity's managed cursor, using the music and MIME
        // filter in musicSelection.
        Cursor managedQuery = ((SongSelectPhoneStorageActivity) this.context).managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, this.projection, this.musicSelection, null, null);
        try {
            if (managedQuery.moveToFirst()) {
                do {
                    // Keeps only rows whose file path is present and ends in ".mp3"; paths in
                    // other case, such as ".MP3", are skipped.
                    if (managedQuery.getString(managedQuery.getColumnIndex("_data")) != null && managedQuery.getString(managedQuery.getColumnIndex("_data")).endsWith(".mp3")) {
                        this.songTitles.add(managedQuery.getString(managedQuery.getColumnIndex("_display_name")));
                        this.songUris.add(managedQuery.getString(managedQuery.getColumnIndex("_data")));
                        this.songDurations.add(managedQuery.getString(managedQuery.getColumnIndex("duration")));
                    }
                } while (managedQuery.moveToNext());
            }
            // Closes the cursor on the normal path; the catch below closes it on any throw and
            // then rethrows.
            if (managedQuery != null) {
                managedQuery.close();
            }
            // The first song becomes both selected and loaded, so the cutter bar shows it before
            // any tap; with no songs the bar is hidden and the empty text is shown.
            if (this.songUris.size() > 0) {
                this.noSongText.setVisibility(View.GONE);
                this.selectedpath = this.songUris.get(0);
                this.playSongpath = this.songUris.get(0);
                this.topCutterLayout.setVisibility(View.VISIBLE);
            } else {
                this.topCutterLayout.setVisibility(View.GONE);
                this.noSongText.setVisibility(View.VISIBLE);
            }
            // Runs after the lists are filled, because the adapter's row count and the range setup
            // both read songUris.
            setupList();
        } catch (Throwable th) {
            if (managedQuery != null) {
                managedQuery.close();
            }
            throw th;
        }
    }

    /**
     * Builds a fresh adapter and layout manager on each call.
     */
    public void setupList() {
        SongListAdapter songListAdapter = new SongListAdapter();
        this.adapter = songListAdapter;
        this.songRecycler.setLayoutManager(new LinearLayoutManager(this.context));
        this.songRecycler.setAdapter(this.adapter);
        if (this.songUris.size() > 0) {
            this.playSongpath = this.songUris.get(0);
            TimeUnit timeUnit = TimeUnit.MILLISECONDS;
            // The duration string is in milliseconds and toSeconds truncates, so "185400" gives
            // 185.
            setCutLength((int) timeUnit.toSeconds(Long.parseLong(this.songDurations.get(0))));
        }
    }

    /**
     * Sets the range bar to 0 through the song's length, then selects the first 30 seconds, or the
     * whole song when it is 30 seconds or shorter. For example, 185 seconds gives a label of "00 :
     * 00 - 00 : 30".
     */
    public void setCutLength(int seconds) {
        this.songcutmin = seconds;
        this.rangeSeekBar.setRange(0.0f, seconds);
        if (this.songcutmin > 30) {
            this.rangeSeekBar.setProgress(0.0f, 30.0f);
            TextView textView = this.rangeText;
            StringBuilder sb = new StringBuilder();
            sb.append(formatMinSec((int) this.rangeSeekBar.getMinProgress()));
            sb.append(" - ");
            sb.append(formatMinSec(30));
            textView.setText(sb.toString());
            return;
        }
        // A 25 second song selects 0 to 25, labeled "00 : 00 - 00 : 25".
        this.rangeSeekBar.setProgress(0.0f, this.songcutmin);
        TextView textView = this.rangeText;
        StringBuilder sb = new StringBuilder();
        sb.append(formatMinSec((int) this.rangeSeekBar.getMinProgress()));
        sb.append(" - ");
        sb.append(formatMinSec(this.songcutmin));
        textView.setText(sb.toString());
    }

    /**
     * Loads the song at index position and restarts playback. It also resets the range bar to that song's
     * length first.
     */
    public void playSong(String path, int position) {
        // Setting playSongpath first makes the adapter show this row as the loaded one on its next
        // refresh.
        this.playSongpath = path;
        TimeUnit timeUnit = TimeUnit.MILLISECONDS;
        setCutLength((int) timeUnit.toSeconds(Long.parseLong(this.songDurations.get(position))));
        try {
            // One player is created lazily with looping on and then reused for every song.
            if (this.mediaPlayer == null) {
                MediaPlayer mediaPlayer = new MediaPlayer();
                this.mediaPlayer = mediaPlayer;
                mediaPlayer.setLooping(true);
            }
            // reset returns the player to its idle state so that a new source can be set, and
            // prepare loads that source before start.
            this.mediaPlayer.reset();
            this.mediaPlayer.setDataSource(path);
            this.mediaPlayer.prepare();
            // Reads the left thumb after setCutLength has set the progress to start at 0, and
            // seeks only when it is above zero.
            int leftSeconds = (int) this.rangeSeekBar.leftSeekBar.getProgress();
            if (leftSeconds > 0) {
                this.mediaPlayer.seekTo(leftSeconds * 1000);
            }
            this.mediaPlayer.start();
            // Only songs over 30 seconds get a timer that pauses the preview after 30 seconds;
            // shorter songs loop freely.
            if (this.songcutmin > 30) {
                startPreviewTimer(30000);
            }
            this.mediaPlayer.setOnCompletionListener(mediaPlayer2 -> onPlaybackCompleted(mediaPlayer2));
        } catch (Exception unused) {
            ToastUtil.makeToast(this, getString(R.string.error_playing_song), 1, true).show();
        }
    }

    public static String formatSeconds(SongSelectPhoneStorageActivity activity, int seconds) {
        return activity.formatMinSec(seconds);
    }

    public static String formatDuration(SongSelectPhoneStorageActivity activity, long millis) {
        return activity.formatMillis(millis);
    }

    /**
     * Gives minutes and zero-padded seconds, so 125000 ms gives 125 seconds, and "2:05".
     * totalSeconds % 60 is at most 59, so the two-character branch never shortens anything.
     */
    public final String formatMillis(long millis) {
        long totalSeconds = millis / 1000;
        long minutes = totalSeconds / 60;
        String seconds = Long.toString(totalSeconds % 60);
        if (seconds.length() >= 2) {
            seconds = seconds.substring(0, 2);
        } else {
            seconds = "0" + seconds;
        }
        return minutes + ":" + seconds;
    }

    /**
     * Gives "mm : ss" with hours dropped, so 75 gives "01 : 15" and 3725 gives "02 : 05".
     */
    public final String formatMinSec(int seconds) {
        return padTwoDigits((seconds % 3600) / 60) + " : " + padTwoDigits(seconds % 60);
    }

    /**
     * Gives "hh:mm:ss" for FFmpeg's -ss option, so 95000 ms gives "00:01:35". The value is
     * narrowed to int first.
     */
    public String formatHms(long millis) {
        int ms = (int) millis;
        int minutes = (ms / 60000) % 60;
        return String.format("%02d:%02d:%02d", ms / 3600000, minutes, (ms % 60000) / 1000);
    }

    /**
     * Writes the selected range of song position to a new MP3 in the "ae" folder. The file is named after
     * the current time in milliseconds.
     */
    public void cutSong(int position) {
        // The output path is the folder from ActivityHelper, then "/", then the current epoch
        // milliseconds with ".mp3" added.
        StringBuilder sb = new StringBuilder();
        sb.append(ActivityHelper.getFolderPath(this, "ae"));
        sb.append("/");
        String fileName = String.valueOf(System.currentTimeMillis()) + ".mp3";
        sb.append(fileName);
        String outputPath = sb.toString();
        File file = new File(outputPath);
        // Clip length in whole seconds: a window from 45 to 75 gives 30.
        int duration = (int) (this.rangeSeekBar.rightSeekBar.getProgress() - this.rangeSeekBar.leftSeekBar.getProgress());
        // The range is in seconds, formatHms expects milliseconds.
        String[] command = {"-ss", "" + formatHms((long) this.rangeSeekBar.leftSeekBar.getProgress() * 1000L), "-i", this.songUris.get(position), "-t", "" + duration, "-c", "copy", file.getAbsolutePath()};
        // The argument list reads: seek to the left thumb, read the source row's file, keep
        // duration seconds, and copy the streams without re-encoding. executeAsync returns at once
        // and later hands its return code to onExecutionCompleted.
        FFmpeg.executeAsync(command, (executionId, returnCode) -> onExecutionCompleted(outputPath, executionId, returnCode));
        // Registers the statistics callback after the async run has been started.
        Config.enableStatisticsCallback(statistics -> logStatistics(statistics));
    }

    public static void logStatistics(Statistics statistics) {
        StringBuilder sb = new StringBuilder();
        sb.append("apply: ");
        sb.append(statistics);
    }

    public static void onTitleClick(View view) {
    }

    /**
     * Return code 0 means FFmpeg succeeded. Only then is the new file published through
     * VideoEditorActivity.musicPath and the screen closed with RESULT_OK. A failed cut hides
     * the overlay and says so.
     */
    private void onExecutionCompleted(String outputPath, long executionId, int returnCode) {
        if (returnCode == 0) {
            this.progressLayout.setVisibility(View.GONE);
            VideoEditorActivity.musicPath = outputPath;
            setResult(RESULT_OK);
            finish();
        } else {
            this.progressLayout.setVisibility(View.GONE);
            ToastUtil.makeToast(this, getString(R.string.something_problem), 1, true).show();
        }
    }

    /**
     * Pads single digits to two characters, so 7 gives "07", 0 gives "00" and 42 gives "42";
     * values of 100 or more pass through unchanged.
     */
    public final String padTwoDigits(int value) {
        if (value == 0) {
            return "00";
        }
        if (value / 10 == 0) {
            return "0" + value;
        }
        return String.valueOf(value);
    }

    @Override
    public void onBackPressed() {
        // Result code 101 with MESSAGE set to "NO" lets the caller tell a back press from a
        // finished cut, which returns RESULT_OK.
        Intent intent = new Intent();
        intent.putExtra("MESSAGE", "NO");
        setResult(101, intent);
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        setContentView(R.layout.video_activity_song_select_phone_storage);
        // context is set before setupRangeListener, since loadSongs and the adapter depend on it.
        this.context = this;
        this.progressLayout = (RelativeLayout) findViewById(R.id.rlProgressBar);
        this.topBack = (ImageView) findViewById(R.id.song_select_back);
        this.topTitle = (TextView) findViewById(R.id.txtTitle);
        this.songRecycler = (RecyclerView) findViewById(R.id.song_recycler);
        this.topCutterLayout = (RelativeLayout) findViewById(R.id.cutter_rl);
        this.rangeSeekBar = (RangeSeekBar) findViewById(R.id.sb_range_2);
        this.rangeText = (TextView) findViewById(R.id.time_text);
        // The bold and normal typefaces are also applied to each row by the adapter, so they must
        // exist before the list is bound.
        this.boldTypeface = Typeface.createFromAsset(getAssets(), MyApplication.titleFontPath);
        this.topTitle.setTypeface(this.boldTypeface, Typeface.BOLD);
        this.normalTypeface = Typeface.createFromAsset(getAssets(), MyApplication.textFontPath);
        this.topTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SongSelectPhoneStorageActivity.onTitleClick(view);
            }
        });
        // Loads the banner ad into the creation_banner container through AdManager.
        AdManager.getInstance().loadBanner(this, (LinearLayout) findViewById(R.id.creation_banner));
        this.topBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SongSelectPhoneStorageActivity.this.initializeBackClick(view);
            }
        });
        // Runs last because it needs the range bar, recycler, cutter layout and progress views
        // bound above.
        setupRangeListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player's native resources; the timer is cancelled afterwards so that no
        // onFinish can touch the player later.
        MediaPlayer mediaPlayer = this.mediaPlayer;
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        this.previewPlaying = false;
        CountDownTimer countDownTimer = this.previewTimer;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onPause() {
        // Pausing refreshes the row icons. The timer is cancelled, but previewTimerMillis keeps
        // the time left for onResume.
        MediaPlayer mediaPlayer = this.mediaPlayer;
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            this.mediaPlayer.pause();
            this.adapter.notifyDataSetChanged();
        }
        CountDownTimer countDownTimer = this.previewTimer;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Ignores other request codes and empty results, which can come from an interrupted
        // request.
        if (requestCode != 1 || grantResults.length == 0) {
            return;
        }
        // Only a grant goes on; a refusal is not asked again.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            checkStoragePermission();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a preview that was still counting down when the activity was paused is resumed,
        // with the time it had left.
        if (!this.previewPlaying) {
            return;
        }
        startPreviewTimer(this.previewTimerMillis);
    }

    /**
     * Binds one row per entry in songUris. Each row routes its play icon, the row body and the use
     * icon to the three click handlers below.
     */
    public class SongListAdapter extends RecyclerView.Adapter<SongListAdapter.SongViewHolder> {
        public boolean canSelect = true;
        public long debounceMillis = 500L;

        public class SongViewHolder extends RecyclerView.ViewHolder {
            public ImageView downloadIcon;
            public LinearLayout itemLayout;
            public ImageView playIcon;
            public TextView songDuration;
            public TextView songName;

            public SongViewHolder(View view) {
                super(view);
                this.songName = (TextView) view.findViewById(R.id.song_name);
                this.songDuration = (TextView) view.findViewById(R.id.song_duration);
                this.downloadIcon = (ImageView) view.findViewById(R.id.download_icon);
                this.itemLayout = (LinearLayout) view.findViewById(R.id.song_item_linear);
                this.playIcon = (ImageView) view.findViewById(R.id.play_icon);
            }
        }

        /**
         * Tapping a different song loads and plays it. Tapping the loaded song toggles between
         * pause and play, and if there is no player yet it starts the song through playSong.
         */
        private void onSongPlayClicked(int position, View view) {
            if (!SongSelectPhoneStorageActivity.this.playSongpath.equalsIgnoreCase(SongSelectPhoneStorageActivity.this.songUris.get(position))) {
                SongSelectPhoneStorageActivity.this.selectedpath = SongSelectPhoneStorageActivity.this.songUris.get(position);
                SongSelectPhoneStorageActivity.this.playSong(SongSelectPhoneStorageActivity.this.selectedpath, position);
            } else {
                if (SongSelectPhoneStorageActivity.this.mediaPlayer != null) {
                    if (SongSelectPhoneStorageActivity.this.mediaPlayer.isPlaying()) {
                        SongSelectPhoneStorageActivity.this.mediaPlayer.pause();
                    } else {
                        SongSelectPhoneStorageActivity.this.mediaPlayer.start();
                    }
                } else {
                    SongSelectPhoneStorageActivity.this.playSong(SongSelectPhoneStorageActivity.this.selectedpath, position);
                }
            }
            // Refreshes every row so that only the loaded song can show the pause icon.
            notifyDataSetChanged();
        }

        /**
         * Same flow as a play tap, except that selectedpath is always set to this row first.
         */
        private void onSongUseClicked(int position, View view) {
            SongSelectPhoneStorageActivity.this.selectedpath = SongSelectPhoneStorageActivity.this.songUris.get(position);
            if (!SongSelectPhoneStorageActivity.this.playSongpath.equalsIgnoreCase(SongSelectPhoneStorageActivity.this.songUris.get(position))) {
                SongSelectPhoneStorageActivity.this.selectedpath = SongSelectPhoneStorageActivity.this.songUris.get(position);
                SongSelectPhoneStorageActivity.this.playSong(SongSelectPhoneStorageActivity.this.selectedpath, position);
            } else {
                if (SongSelectPhoneStorageActivity.this.mediaPlayer != null) {
                    if (SongSelectPhoneStorageActivity.this.mediaPlayer.isPlaying()) {
                        SongSelectPhoneStorageActivity.this.mediaPlayer.pause();
                    } else {
                        SongSelectPhoneStorageActivity.this.mediaPlayer.start();
                    }
                } else {
                    SongSelectPhoneStorageActivity.this.playSong(SongSelectPhoneStorageActivity.this.selectedpath, position);
                }
            }
            notifyDataSetChanged();
        }

        /**
         * Shows the progress overlay, which stays until the cut ends. Another row's song is first
         * loaded into the range bar, so that a cut takes its own range.
         */
        private void onCutClicked(int position, View view) {
            if (!SongSelectPhoneStorageActivity.this.playSongpath.equalsIgnoreCase(SongSelectPhoneStorageActivity.this.songUris.get(position))) {
                // Loading another row's song returns without cutting, so a second tap on the use
                // icon is needed to run the cut.
                onSongUseClicked(position, view);
                return;
            }
            // The overlay is shown before the async cut starts and is hidden only in
            // onExecutionCompleted.
            SongSelectPhoneStorageActivity.this.progressLayout.setVisibility(View.VISIBLE);
            SongSelectPhoneStorageActivity.this.cutSong(position);
        }

        public static boolean setSelectionEnabled(SongListAdapter songListAdapter, boolean enabled) {
            songListAdapter.canSelect = enabled;
            return enabled;
        }

        @Override
        public int getItemCount() {
            // Row count comes from songUris; the other two lists are read at the same index.
            return SongSelectPhoneStorageActivity.this.songUris.size();
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            // Every scroll state change sets canSelect to false.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView view, int newState) {
                    SongListAdapter.setSelectionEnabled(SongListAdapter.this, false);
                    super.onScrollStateChanged(view, newState);
                }
            });
            super.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public void onBindViewHolder(SongViewHolder songViewHolder, @SuppressLint("RecyclerView") final int position) {
            songViewHolder.songName.setTypeface(SongSelectPhoneStorageActivity.this.normalTypeface, Typeface.NORMAL);
            songViewHolder.songDuration.setTypeface(SongSelectPhoneStorageActivity.this.boldTypeface, Typeface.BOLD);
            songViewHolder.songName.setText(SongSelectPhoneStorageActivity.this.songTitles.get(position).toString());
            // The stored milliseconds are shown as minutes and seconds, so "185400" shows "3:05".
            songViewHolder.songDuration.setText(SongSelectPhoneStorageActivity.formatDuration(SongSelectPhoneStorageActivity.this, Long.parseLong(SongSelectPhoneStorageActivity.this.songDurations.get(position))));
            // The pause icon appears only on the loaded song's row while the player is playing;
            // every other case shows the play icon.
            if (SongSelectPhoneStorageActivity.this.playSongpath.equalsIgnoreCase(SongSelectPhoneStorageActivity.this.songUris.get(position))) {
                MediaPlayer mediaPlayer = SongSelectPhoneStorageActivity.this.mediaPlayer;
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        Glide.with(SongSelectPhoneStorageActivity.this.context).load(R.drawable.ic_pause_new).into(songViewHolder.playIcon);
                    } else {
                        Glide.with(SongSelectPhoneStorageActivity.this.context).load(R.drawable.ic_play_new).into(songViewHolder.playIcon);
                    }
                } else {
                    Glide.with(SongSelectPhoneStorageActivity.this.context).load(R.drawable.ic_play_new).into(songViewHolder.playIcon);
                }
            } else {
                Glide.with(SongSelectPhoneStorageActivity.this.context).load(R.drawable.ic_play_new).into(songViewHolder.playIcon);
            }
            songViewHolder.downloadIcon.setImageResource(R.drawable.ic_use);
            // Each listener captures the position it was bound with, and a later
            // notifyDataSetChanged rebinds it.
            songViewHolder.playIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SongListAdapter.this.onSongPlayClicked(position, view);
                }
            });
            songViewHolder.songName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            songViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SongListAdapter.this.onSongUseClicked(position, view);
                }
            });
            songViewHolder.downloadIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SongListAdapter.this.onCutClicked(position, view);
                }
            });
        }

        @Override
        public SongViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Inflates with attachToRoot set to false, so that the RecyclerView adds the row
            // itself.
            return new SongViewHolder(LayoutInflater.from(SongSelectPhoneStorageActivity.this.context).inflate(R.layout.video_item_song, viewGroup, false));
        }
    }
}
