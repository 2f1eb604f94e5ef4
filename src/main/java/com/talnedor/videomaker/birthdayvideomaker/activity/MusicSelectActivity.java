/*
 * Lets the user pick a song from the device's audio library, preview it, narrow it to a range, and
 * cut that range into a cache file whose path is handed to VideoEditorActivity. onCreate loads
 * MediaStore audio, newest first, into a list. Tapping a row runs loadAudio, which builds a fresh
 * MediaPlayer and opens the full-screen trim dialog that setupDialog built once. startPosition and
 * endPosition, in milliseconds, are shared by the seek bar listener, the preview loop and the trim
 * step. Pressing select runs FFmpeg asynchronously, and only its success callback sets the result
 * and finishes the activity.
 */
package com.talnedor.videomaker.birthdayvideomaker.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.Statistics;
import com.talnedor.videomaker.birthdayvideomaker.model.ModelAudio;
import com.birthdayvideomaker.birthdaylyricalvideomaker.R;
import com.jaygoo.widget.RangeSeekBar;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Ads.MyApplication;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.AudioListAdapter;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.ToastUtil;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.AdManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class MusicSelectActivity extends AppCompatActivity {
    /**
     * Rows from loadAudioFiles, indexed by the adapter position that loadAudio and
     * trimSelectedAudio receive.
     */
    public ArrayList<ModelAudio> audioList;
    public AudioListAdapter adapter;
    public RecyclerView songList;
    public ImageView backImage;
    public TextView titleText;
    public ImageView playPauseButton;
    public TextView musicTitle;
    public TextView durationText;
    public Dialog dialog;
    public RangeSeekBar rangeSeekBar;
    public MediaPlayer mediaPlayer;
    /**
     * Main-looper handler for the preview poll. It is created in onCreate only when the song list
     * has entries, which is also the only way a row, and so the dialog, can be opened.
     */
    public Handler handler;
    public Runnable progressRunnable;
    /**
     * Selected range of the current song in milliseconds. loadAudio resets it to the whole song,
     * onRangeChanged narrows it, and the preview loop and trimSelectedAudio read it.
     */
    public int startPosition = 0;
    public int endPosition = 0;
    public CardView selectCard;
    public AppCompatImageView cancelButton;

    /**
     * Closes the dialog, makes sure the hidden cache folder exists and starts the cut. The
     * activity stays open until onTrimFinished reports back.
     */
    private void trimSelectedAudio(final int position, View view) {
        dialog.dismiss();
        String audioCutDir = getCacheDir() + "/.tempSound";
        File dirFile = new File(audioCutDir);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        // Length of the kept range: start 10000 and end 30000 give 20000 ms, which formatTime
        // turns into 00:00:20.
        int duration = endPosition - startPosition;
        mediaPlayer.pause();
        // The fourth argument is a length for ffmpeg's -t, not an end time. The millisecond
        // timestamp in the output name gives each trim its own file in the cache folder, and the
        // input's extension a container that takes its stream as it is.
        String inputPath = audioList.get(position).getaudioUri().getPath();
        trimAudioFile(inputPath, formatTime(startPosition), formatTime(duration), audioCutDir + "/trimmedAudio" + System.currentTimeMillis() + inputPath.substring(inputPath.lastIndexOf('.')));
    }

    /**
     * Prepares the dialog for the song at position. The earlier player is freed, the labels and
     * seek bar are reset to the full length, a new player is prepared synchronously from the row's
     * uri, and then the dialog is shown.
     */
    private void loadAudio(final int position, View view) {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            // The next song gets a player of its own, so this one is let go.
            mediaPlayer.release();
            playPauseButton.setImageResource(R.drawable.play);
        }
        musicTitle.setText(audioList.get(position).getaudioTitle());
        durationText.setText(audioList.get(position).getaudioDuration());
        rangeSeekBar.setProgressDescription("0");
        // MediaStore durations are in milliseconds, so the bar's units are milliseconds too. Range
        // and value both span the whole song, so the selection starts as all of it. The duration
        // string must parse as a number, and Integer.parseInt below further requires it to be a
        // whole number.
        rangeSeekBar.setRange(0.0f, Float.parseFloat(audioList.get(position).getaudioDuration()));
        rangeSeekBar.setValue(0.0f, Float.parseFloat(audioList.get(position).getaudioDuration()));
        startPosition = 0;
        endPosition = Integer.parseInt(audioList.get(position).getaudioDuration());
        rangeSeekBar.setOnRangeChangedListener((bar, s, v1, isFromUser) -> onRangeChanged(bar, s, v1, isFromUser));
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(this, audioList.get(position).getaudioUri());
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
        dialog.show();
        cancelButton.setOnClickListener(v -> onCancelClick(v));

        // The select listener is replaced on each call so that it captures the row last opened,
        // and a trim always uses that song.
        selectCard.setOnClickListener(v -> trimSelectedAudio(position, v));
    }

    /**
     * Runs from the FFmpeg completion callback. On success the trimmed file's path goes to
     * VideoEditorActivity through its static musicPath field before the activity closes with
     * RESULT_OK. Any other return code leaves the user in the list with a toast.
     */
    private void onTrimFinished(String path, long executionId, int returnCode) {
        if (returnCode == Config.RETURN_CODE_SUCCESS) {

            VideoEditorActivity.musicPath = path;
            setResult(RESULT_OK);
            finish();

        } else {
            ToastUtil.makeToast(MusicSelectActivity.this, getString(R.string.something_problem), 1, true).show();
        }
    }

    public static void onFFmpegStatistics(Statistics statistics) {
        new StringBuilder().append("apply: ").append(statistics);
    }

    /**
     * The toolbar back arrow marks the pick as cancelled, then runs the same path as the system
     * back key.
     */
    private void onBackClick(View view) {
        setResult(RESULT_CANCELED);
        onBackPressed();
    }

    /**
     * The listener also fires for programmatic changes, so isFromUser limits the work to drags.
     * min and max are milliseconds, and the casts drop any fractional part. The player is moved to
     * the new start so the next preview begins there.
     */
    private void onRangeChanged(RangeSeekBar view, float min, float max, boolean isFromUser) {
        if (isFromUser) {
            mediaPlayer.seekTo((int) min);
            startPosition = (int) min;
            endPosition = (int) max;
            rangeSeekBar.setLeftProgressDescription(formatDuration(startPosition));
            rangeSeekBar.setRightProgressDescription(formatDuration(endPosition));
        }
    }

    private void onCancelClick(View view) {
        dialog.dismiss();
        pausePlayback();
    }

    /**
     * Pauses only if a player exists and is playing, so it does nothing before any song is opened
     * or after playback has stopped.
     */
    public final void pausePlayback() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
    }

    /**
     * Builds the trim dialog once per activity. loadAudio reuses it for every song, refilling its
     * views instead of inflating new ones. The dialog fills the screen over a transparent
     * background.
     */
    public final void setupDialog() {
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.video_dailog_audio_cut);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        rangeSeekBar = dialog.findViewById(R.id.rangeSeekBar);
        musicTitle = dialog.findViewById(R.id.music_title);
        durationText = dialog.findViewById(R.id.music_duration);
        durationText.setText("00:00");
        playPauseButton = dialog.findViewById(R.id.dl_playpause);
        cancelButton = dialog.findViewById(R.id.cancel);
        selectCard = dialog.findViewById(R.id.dl_select);
        musicTitle.setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.fontPath), Typeface.NORMAL);
        durationText.setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.fontPath), Typeface.NORMAL);
        // Toggles preview of the current player. Each start builds a new poll runnable and stores
        // it in progressRunnable so the pause branch can cancel it.
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mediaPlayer != null) {
                    if (!mediaPlayer.isPlaying()) {
                        mediaPlayer.start();
                        playPauseButton.setImageResource(R.drawable.ic_pause_new);
                        // Updates the position text and stops once the selected end is passed
                        progressRunnable = new Runnable() {
                            @Override
                            public void run() {

                                durationText.setText(formatDuration(mediaPlayer.getCurrentPosition()));
                                // The position is checked only every 500 ms, so playback may run
                                // up to about half a second past the end. With end 20000, a check
                                // at 20400 pauses, restores the play icon and rewinds to
                                // startPosition so the next start replays the range.
                                if (mediaPlayer.getCurrentPosition() > endPosition) {
                                    mediaPlayer.pause();
                                    playPauseButton.setImageResource(R.drawable.ic_play_new);
                                    handler.removeCallbacks(progressRunnable);
                                    mediaPlayer.seekTo(startPosition);
                                } else {
                                    handler.postDelayed(this, 500);
                                }
                            }
                        };
                        handler.postDelayed(progressRunnable, 500);
                    } else {
                        handler.removeCallbacks(progressRunnable);
                        mediaPlayer.pause();
                        playPauseButton.setImageResource(R.drawable.ic_play_new);
                    }
                }
            }
        });

    }

    /**
     * Label form that drops hours when they are zero and truncates milliseconds. 95000 gives
     * 01:35. 3725000 gives hours 1, minutes 62 % 60 = 2 and seconds 5, so 01:02:05.
     */
    public String formatDuration(long timeMs) {
        int msec = (int) timeMs;
        int hours = msec / (1000 * 60 * 60);
        int minutes = (msec / (1000 * 60)) % 60;
        int seconds = (msec % (1000 * 60)) / 1000;
        if (hours > 0) {
            return String.format("%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format("%02d:%02d", minutes, seconds);
    }

    /**
     * Always HH:MM:SS, for FFmpeg time arguments. Milliseconds are cut off, so a start of 12500
     * becomes 00:00:12 and the cut begins half a second earlier than selected.
     */
    public String formatTime(long timeMs) {
        int msec = (int) timeMs;
        int hours = msec / (1000 * 60 * 60);
        int minutes = (msec / (1000 * 60)) % 60;
        int seconds = (msec % (1000 * 60)) / 1000;
        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    // Cuts the given length from startTime into outputFile without re-encoding
    public void trimAudioFile(String inputFile, String startTime, String endTime, String outputFile) {
        // The call returns at once, and the result arrives later through the callback, which
        // receives the output path captured here. Placing -ss before -i makes FFmpeg seek in the
        // input before reading it.
        FFmpeg.executeAsync(new String[]{"-ss", "" + startTime,
                        "-i", inputFile,
                        "-t", "" + endTime,
                        "-c", "copy",
                        outputFile},
                (executionId, returnCode) -> onTrimFinished(outputFile, executionId, returnCode));
        // The statistics callback is a library-wide setting held in Config, registered here after
        // the job has been queued.
        Config.enableStatisticsCallback((ffmpegStatistics) -> {
            onFFmpegStatistics(ffmpegStatistics);
        });

    }

    /**
     * Pauses any running preview so the song stops when the screen is left.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED);
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_activity_music_select);
        initViews();
        backImage.setOnClickListener(view -> onBackClick(view));
        setupDialog();
        // The handler, layout manager and adapter are set up only when at least one song was
        // found. With none, the list stays empty and no row can open the dialog.
        audioList = loadAudioFiles();
        if (audioList.size() != 0) {
            handler = new Handler(getMainLooper());
            songList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            adapter = new AudioListAdapter(this, audioList);
            songList.setAdapter(adapter);
            adapter.setOnItemClickListener((position, view) -> loadAudio(position, view));
        }
    }

    /**
     * Reads every row of the external audio table, newest added first, into ModelAudio objects.
     * The Range suppression silences lint about getColumnIndex possibly returning -1. A null
     * cursor or zero rows yields an empty list, and a non-null cursor is closed after reading.
     */
    @SuppressLint("Range")
    public ArrayList<ModelAudio> loadAudioFiles() {
        ArrayList<ModelAudio> audioList = new ArrayList<>();
        ContentResolver contentResolver = getContentResolver();
        Uri musicUri = android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        Cursor audioCursor = contentResolver.query(musicUri, null, null, null, android.provider.MediaStore.Audio.Media.DATE_ADDED + " DESC");
        if (audioCursor != null && audioCursor.moveToFirst()) {
            do {
                String title = audioCursor.getString(audioCursor.getColumnIndex(android.provider.MediaStore.Audio.AudioColumns.TITLE));
                String author = audioCursor.getString(audioCursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                String duration = audioCursor.getString(audioCursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
                // The DATA column holds a file path, which is parsed as a Uri. MediaPlayer opens
                // that Uri, and trimSelectedAudio later reads the path back through getPath for
                // FFmpeg.
                String uri = audioCursor.getString(audioCursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                ModelAudio modelAudio = new ModelAudio();
                modelAudio.setaudioTitle(title);
                modelAudio.setaudioArtist(author);
                modelAudio.setaudioUri(Uri.parse(uri));
                modelAudio.setaudioDuration(duration);
                audioList.add(modelAudio);
            } while (audioCursor.moveToNext());
        }
        if (audioCursor != null) {
            audioCursor.close();
        }
        return audioList;
    }

    /**
     * Binds the toolbar views, applies the shared asset font from MyApplication.fontPath and asks
     * AdManager for a banner in the creation_banner container.
     */
    public final void initViews() {
        backImage = findViewById(R.id.imgBack);
        titleText = findViewById(R.id.txtTitle);
        songList = findViewById(R.id.rv_songList);
        titleText.setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.fontPath), Typeface.NORMAL);
        LinearLayout banner = findViewById(R.id.creation_banner);
        AdManager.getInstance().loadBanner(this, banner);
    }
}
