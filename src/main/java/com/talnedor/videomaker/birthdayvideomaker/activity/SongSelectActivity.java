/*
 * Shows song categories as a horizontal tab strip and the songs of one category as a vertical
 * list. It previews songs, downloads song files and hands a chosen file to the video editor. Rows
 * come from the local database. When a category has none stored, page 0 is fetched from the server
 * and stored, and reaching the list's end fetches the next page using a page index kept in the
 * database. The inner adapters read and write the activity's fields directly: selected category,
 * current sound path, the shared MediaPlayer and a single-download flag. setupViews must run
 * before any tab tap, because reloadThemes uses the song adapter it builds.
 */
package com.talnedor.videomaker.birthdayvideomaker.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talnedor.videomaker.birthdayvideomaker.model.CategoryModel;
import com.talnedor.videomaker.birthdayvideomaker.model.ThemeModel;
import com.talnedor.videomaker.birthdayvideomaker.network.response.ThemeResponse;
import com.birthdayvideomaker.birthdaylyricalvideomaker.R;
import com.bumptech.glide.Glide;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Ads.MyApplication;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.ActivityHelper;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.AdManager;
import retrofit2.Call;
import retrofit2.Callback;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.ApiClient;
import retrofit2.Response;
import com.google.gson.JsonObject;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.DatabaseHelper;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.DownloadCallback;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.DownloadConfig;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.DownloadException;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.DownloadProgress;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.DownloadStatus;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.EncodedUrlConstants;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import androidx.core.content.ContextCompat;
import androidx.core.app.ActivityCompat;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.SongDownloadManager;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.ToastUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class SongSelectActivity extends AppCompatActivity {
    public TextView storageText;
    public TextView titleText;
    public ImageView backImage;
    public ImageView searchImage;
    public Typeface regularTypeface;
    public Typeface titleTypeface;
    /**
     * Set to this activity in onCreate before checkPermissionsAndLoad runs, since the permission
     * check and setupViews both read it.
     */
    public Context context;
    /**
     * Created in setupViews; it supplies categories, stored themes and the per-category page index
     * used for paging.
     */
    public DatabaseHelper databaseHelper;

    public RecyclerView categoryList;
    public RecyclerView songList;
    public RelativeLayout loadingLayout;
    /**
     * Rebuilt by loadCategories and loadThemesFromDb; each adapter wraps the exact list object it
     * is given, so in-place list changes appear after a notify call.
     */
    public CategoryAdapter categoryAdapter;
    public SongAdapter songAdapter;
    /**
     * Guards paging: the bottom-of-list listener starts a fetch only while this is false, and
     * reloadThemes holds it true while it rebuilds the list.
     */
    public boolean loadingMore = false;
    /**
     * SoundFile value of the theme last tapped for play, restart or use.
     */
    public String selectedSoundFile = "";
    /**
     * Absolute path last handed to playSong, empty until then; each row compares its own local
     * file path with it, ignoring case, to decide whether it is the current song.
     */
    public String currentSoundPath = "";
    /**
     * Position in categories of the highlighted tab; starts at 0 to match the first category that
     * loadCategories shows.
     */
    public int selectedCategoryIndex = 0;
    public int selectedPosition = 0;
    public String emptyText = "";

    /**
     * Id returned by the last SongDownloadManager.download call; reloadThemes and onDestroy use it
     * to check for and cancel a running download.
     */
    public int downloadId;

    /**
     * Rows of the shown category. The same object is handed to songAdapter, so reloadThemes and
     * fetchMoreThemes change the adapter's data by editing this list in place.
     */
    public ArrayList<ThemeModel> themes = new ArrayList<>();
    public ArrayList<CategoryModel> categories = new ArrayList();
    public MediaPlayer mediaPlayer;
    public ProgressBar progressBar;
    /**
     * catId of the shown category; sent as the category parameter of both server calls and used as
     * the key for stored themes and the stored page index.
     */
    public int selectedCategoryId;
    public String selectedCategoryName = "";

    /**
     * 0 while no song download runs, 1 while one does; requestDownload allows a single download at
     * a time, and completion, error, reloadThemes and onDestroy set it back to 0.
     */
    public int downloadState = 0;


    private void onBackClick(View view) {
        finish();
    }

    public static void onTitleClick(View view) {
    }

    private void openMusicSelect(View view) {
        Intent intent = new Intent(this, MusicSelectActivity.class);
        startActivityForResult(intent, 101);
    }

    private void openSearch(View view) {
        Intent intent = new Intent(this, SongSelectSearchActivity.class);
        startActivityForResult(intent,102);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_activity_song_select);

        // The download manager is initialized with database-backed state before any row can start
        // a download.
        DownloadConfig downloadConfig = DownloadConfig
                .newBuilder()
                .setDatabaseEnabled(true).build();
        SongDownloadManager.initialize(getApplicationContext(), downloadConfig);

        // Assigned before checkPermissionsAndLoad, which passes it to the permission check.
        context = this;
        backImage = findViewById(R.id.song_select_back);
        searchImage = findViewById(R.id.song_select_search);
        storageText = findViewById(R.id.txtPhoneStorage);
        titleText = findViewById(R.id.txtTitle);
        loadingLayout = findViewById(R.id.rlProgressBarThemes);
        titleTypeface = Typeface.createFromAsset(getAssets(), MyApplication.titleFont);
        titleText.setTypeface(titleTypeface, Typeface.BOLD);
        regularTypeface = Typeface.createFromAsset(getAssets(), MyApplication.regularFont);
        storageText.setTypeface(regularTypeface, Typeface.NORMAL);

        LinearLayout bannerContainer = findViewById(R.id.creation_banner);

        AdManager.getInstance().loadBanner(this, bannerContainer);
        // Calls setupViews when permission is already held; the setupViews call at the end of
        // onCreate runs whatever the result.
        checkPermissionsAndLoad();

        backImage.setOnClickListener(this::onBackClick);
        titleText.setOnClickListener(SongSelectActivity::onTitleClick);
        storageText.setOnClickListener(this::openMusicSelect);
        searchImage.setOnClickListener(this::openSearch);

        setupViews();
    }

    /**
     * Completion listener registered by playSong; it only redraws the category strip.
     */
    private void onSongCompleted(MediaPlayer mediaPlayer) {
        categoryAdapter.notifyDataSetChanged();
    }

    /**
     * Order matters: the helper must exist and both lists must be found before loadCategories
     * reads the database and sets their adapters, ending on the first category's songs.
     */
    public void setupViews() {
        databaseHelper = new DatabaseHelper(context);
        progressBar = findViewById(R.id.progressBar);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setLooping(true);
        songList = findViewById(R.id.recycler_songs_popular);
        categoryList = findViewById(R.id.recycler_songs_albums_popular);
        loadCategories();
    }

    /**
     * Request code 1 is the one onRequestPermissionsResult checks; a grant there calls this method
     * again, which then reaches setupViews.
     */
    public void checkPermissionsAndLoad() {
        if (ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
        } else {
            setupViews();
        }
    }

    /**
     * The path is recorded as current before trying to play, so even a file that fails to play
     * counts as the current song when rows are bound.
     */
    public void playSong(String path) {
        currentSoundPath = path;
        try {
            // The field can be null after restartPlayback releases the player; a new looping
            // player is created in that case.
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setLooping(true);
            }
            // reset returns a used player to its idle state, the only state in which setDataSource
            // is accepted; prepare then loads the file synchronously on the calling thread before
            // start.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            mediaPlayer.start();
            mediaPlayer.setOnCompletionListener(this::onSongCompleted);
        } catch (Exception e) {
            // Any failure in the steps above ends here with only a toast.
            ToastUtil.makeToast(this, getString(R.string.error_playing_song), 1, true).show();
        }
    }

    /**
     * Range lint for getColumnIndex is silenced, so every column named below must exist in the
     * themes cursor.
     */
    @SuppressLint({"Range"})
    public void loadThemesFromDb(int categoryId) {
        // A new list replaces the old one, and the SongAdapter built below wraps this exact
        // object, which reloadThemes and fetchMoreThemes later edit in place.
        themes = new ArrayList();
        Cursor themeCursor = databaseHelper.getThemes(categoryId);
        // moveToFirst is false for an empty cursor, so no rows are added and the adapter starts
        // with an empty list.
        if (themeCursor.moveToFirst()) {
            do {
                // Column values go to ThemeModel in the constructor's order; themeName has each
                // single quote doubled, so a stored Mom's appears as Mom''s.
                themes.add(new ThemeModel(themeCursor.getInt(themeCursor.getColumnIndex("id")),
                        categoryId,
                        themeCursor.getString(themeCursor.getColumnIndex("themeName")).replaceAll("'", "''"),
                        themeCursor.getString(themeCursor.getColumnIndex("thumbnailBig")),
                        themeCursor.getString(themeCursor.getColumnIndex("videoFile")),
                        themeCursor.getString(themeCursor.getColumnIndex("zipFile")),
                        themeCursor.getString(themeCursor.getColumnIndex("soundFile")),
                        themeCursor.getString(themeCursor.getColumnIndex("soundSize")),
                        themeCursor.getString(themeCursor.getColumnIndex("videoSize")),
                        themeCursor.getString(themeCursor.getColumnIndex("userName")),
                        themeCursor.getString(themeCursor.getColumnIndex("changeMusic")),
                        themeCursor.getInt(themeCursor.getColumnIndex("totalImage")),
                        themeCursor.getInt(themeCursor.getColumnIndex("views")),
                        themeCursor.getInt(themeCursor.getColumnIndex("created")),
                        themeCursor.getInt(themeCursor.getColumnIndex("lock")), 1));
            } while (themeCursor.moveToNext());
        }

        themeCursor.close();

        // Each call builds a fresh adapter and layout manager for the song list.
        songAdapter = new SongAdapter(SongSelectActivity.this, themes);
        songList.setLayoutManager(new LinearLayoutManager(context));
        songList.setAdapter(songAdapter);

        // Load the next page once the list can no longer scroll down
        songList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canScrollVertically(1) is false once the last row is fully in view; the flag is
                // set before the request so further scroll-state events at the bottom do not start
                // a second fetch.
                if (!recyclerView.canScrollVertically(1) && !loadingMore) {
                    loadingMore = true;
                    showProgress();
                    fetchMoreThemes();
                }
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * Shows the stored rows of categoryId in the existing adapter, or fetches page 0 when none are
     * stored; songAdapter must already exist, since the stored-rows branch notifies it.
     */
    @SuppressLint({"Range"})
    public void reloadThemes(int categoryId) {
        // A running download updates a row holder from the list being replaced, so it and any
        // queued downloads are cancelled and downloadState is reset to let a new download start.
        if (DownloadStatus.RUNNING == SongDownloadManager.getStatus(downloadId)) {
            SongDownloadManager.cancel(downloadId);
            SongDownloadManager.cancelAll();
        }
        downloadState = 0;
        // Set so the bottom-of-list listener cannot start a page fetch while the list is rebuilt;
        // cleared once it is.
        loadingMore = true;
        Cursor themeCursor = databaseHelper.getThemes(categoryId);
        // A category with stored rows is rebuilt from the database at once; a category with none
        // goes to the server.
        if (themeCursor.getCount() != 0) {
            songList.setVisibility(View.VISIBLE);
            // themes is the adapter's own list, so it is cleared and the adapter notified before
            // old row views are removed and the new rows are added.
            themes.clear();
            songAdapter.notifyDataSetChanged();
            songList.removeAllViewsInLayout();
            if (themeCursor.moveToFirst()) {
                do {
                    themes.add(new ThemeModel(themeCursor.getInt(themeCursor.getColumnIndex("id")),
                            categoryId,
                            themeCursor.getString(themeCursor.getColumnIndex("themeName")).replaceAll("'", "''"),
                            themeCursor.getString(themeCursor.getColumnIndex("thumbnailBig")),
                            themeCursor.getString(themeCursor.getColumnIndex("videoFile")),
                            themeCursor.getString(themeCursor.getColumnIndex("zipFile")),
                            themeCursor.getString(themeCursor.getColumnIndex("soundFile")),
                            themeCursor.getString(themeCursor.getColumnIndex("soundSize")),
                            themeCursor.getString(themeCursor.getColumnIndex("videoSize")),
                            themeCursor.getString(themeCursor.getColumnIndex("userName")),
                            themeCursor.getString(themeCursor.getColumnIndex("changeMusic")),
                            themeCursor.getInt(themeCursor.getColumnIndex("totalImage")),
                            themeCursor.getInt(themeCursor.getColumnIndex("views")),
                            themeCursor.getInt(themeCursor.getColumnIndex("created")),
                            themeCursor.getInt(themeCursor.getColumnIndex("lock")), 1));
                } while (themeCursor.moveToNext());
            }

            themeCursor.close();

            songAdapter.notifyDataSetChanged();
            // Rebuilt, also when the first page arrived later: further pages may load.
            loadingMore = false;
        } else {
            // songList is hidden and the spinner shown until the response stores rows and calls
            // this method again.
            fetchThemesFromServer();
        }
    }


    /**
     * Range lint is silenced here too; catId, categoryName and icon must exist in the categories
     * cursor.
     */
    @SuppressLint({"Range"})
    public void loadCategories() {
        categories.clear();
        Cursor categoryCursor = databaseHelper.getCategories();
        if (categoryCursor.moveToFirst()) {
            do {
                categories.add(new CategoryModel(categoryCursor.getInt(categoryCursor.getColumnIndex("catId")),
                        categoryCursor.getString(categoryCursor.getColumnIndex("categoryName")),
                        categoryCursor.getString(categoryCursor.getColumnIndex("icon")), false));
            } while (categoryCursor.moveToNext());
        }
        categoryCursor.close();

        // The strip uses a horizontal LinearLayoutManager; tab colours and the selection indicator
        // come from CategoryAdapter.
        categoryAdapter = new CategoryAdapter(SongSelectActivity.this, categories);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        categoryList.setLayoutManager(layoutManager);
        categoryList.setAdapter(categoryAdapter);

        // The first stored category is shown initially; get(0) throws when the categories table is
        // empty, so at least one category must be stored before this screen opens.
        selectedCategoryId = categories.get(0).Cat_Id;
        loadThemesFromDb(categories.get(0).Cat_Id);
    }

    /**
     * Requests page 0 of selectedCategoryId, stores each returned theme, rebuilds the list from
     * the database through reloadThemes and advances the stored page index so the next
     * bottom-of-list fetch asks for a later page.
     */
    public void fetchThemesFromServer() {
        songList.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        // enqueue runs the request off the main thread, and on Android Retrofit delivers
        // onResponse and onFailure on the main thread, so views can be changed in the callbacks.
        ApiClient.getInstance().getApiService().getThemes(selectedCategoryId + "", "0").enqueue(new Callback<ThemeResponse>() {
            @Override
            public void onResponse(Call<ThemeResponse> call, Response<ThemeResponse> response) {
                // body is null for a non-success status; the loop then throws into the catch,
                // which only hides the spinner while songList stays hidden.
                ThemeResponse body = response.body();
                try {
                    for (int i = 0; i < body.data.size(); i++) {
                        // Single quotes in themeName and userName are doubled before storing, so a
                        // title Mom's Song is passed as Mom''s Song.
                        databaseHelper.insertTheme(body.data.get(i).id,
                                selectedCategoryId,
                                body.data.get(i).themeName.replaceAll("'", "''"),
                                body.data.get(i).thumbnailBig,
                                body.data.get(i).videoFile,
                                body.data.get(i).zipFile,
                                body.data.get(i).soundFile,
                                body.data.get(i).soundSize,
                                body.data.get(i).videoSize,
                                body.data.get(i).userName.replaceAll("'", "''"),
                                body.data.get(i).changeMusic,
                                body.data.get(i).totalImage,
                                body.data.get(i).views,
                                body.data.get(i).created,
                                body.data.get(i).isPremium);
                    }
                    // The list and spinner are switched back before reloadThemes so the rebuilt
                    // list is visible.
                    songList.setVisibility(View.VISIBLE);
                    loadingLayout.setVisibility(View.GONE);
                    // When at least one row was stored, reloadThemes takes its database branch and
                    // refills the adapter's list.
                    reloadThemes(selectedCategoryId);
                    // The page index advances only after the rows are stored; a failed request
                    // leaves it unchanged.
                    databaseHelper.updatePageIndex(selectedCategoryId);
                } catch (Exception e) {
                    loadingLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<ThemeResponse> call, Throwable t) {
                // A network failure only hides the spinner; songList stays hidden from the start
                // of this method.
                loadingLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Fetches the page number that getPageIndex holds for the category, appends each theme to both
     * the database and themes, and notifies only the appended range so rows already shown are not
     * rebound.
     */
    public void fetchMoreThemes() {
        ApiClient.getInstance().getApiService().getMoreThemes(selectedCategoryId + "", databaseHelper.getPageIndex(selectedCategoryId) + "").enqueue(new Callback<ThemeResponse>() {
            @Override
            public void onResponse(Call<ThemeResponse> call, Response<ThemeResponse> response) {
                // A null body makes the loop below throw; the catch then only hides the progress
                // bar.
                ThemeResponse body = response.body();
                try {
                    // The size is taken before appending. With 20 rows and a page of 10, the new
                    // rows sit at positions 20 to 29: 10 rows inserted at 20.
                    int oldSize = themes.size();
                    for (int i = 0; i < body.data.size(); i++) {
                        // Stored so that a later reloadThemes of this category includes this page
                        // without another request.
                        databaseHelper.insertTheme(body.data.get(i).id,
                                selectedCategoryId,
                                body.data.get(i).themeName.replaceAll("'", "''"),
                                body.data.get(i).thumbnailBig,
                                body.data.get(i).videoFile,
                                body.data.get(i).zipFile,
                                body.data.get(i).soundFile,
                                body.data.get(i).soundSize,
                                body.data.get(i).videoSize,
                                body.data.get(i).userName.replaceAll("'", "''"),
                                body.data.get(i).changeMusic,
                                body.data.get(i).totalImage,
                                body.data.get(i).views,
                                body.data.get(i).created,
                                body.data.get(i).isPremium);
                        // Appended to the adapter's list directly rather than re-reading the
                        // database; the quote doubling matches the stored copy.
                        themes.add(new ThemeModel(body.data.get(i).id,
                                selectedCategoryId,
                                body.data.get(i).themeName.replaceAll("'", "''"),
                                body.data.get(i).thumbnailBig,
                                body.data.get(i).videoFile,
                                body.data.get(i).zipFile,
                                body.data.get(i).soundFile,
                                body.data.get(i).soundSize,
                                body.data.get(i).videoSize,
                                body.data.get(i).userName.replaceAll("'", "''"),
                                body.data.get(i).changeMusic,
                                body.data.get(i).totalImage,
                                body.data.get(i).views,
                                body.data.get(i).created,
                                body.data.get(i).isPremium, 1));
                    }
                    songAdapter.notifyItemRangeInserted(oldSize, themes.size() - oldSize);
                    // Advanced after the rows are in, so the next bottom-of-list fetch asks for
                    // the following page.
                    databaseHelper.updatePageIndex(selectedCategoryId);
                    // Cleared only on success, which lets the bottom-of-list listener start the
                    // next fetch.
                    loadingMore = false;
                    hideProgress();
                } catch (Exception e) {
                    hideProgress();
                }
            }

            @Override
            public void onFailure(Call<ThemeResponse> call, Throwable t) {
                hideProgress();
            }
        });
    }

    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }


    /**
     * Reports one download of the theme together with this app's package name; the response body
     * and any failure are ignored.
     */
    public void sendDownloadStat(String themId) {
        ApiClient.getInstance().getApiService().updateDownloadCount(getPackageName(), themId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Codes 101 and 102 come from openMusicSelect and openSearch. Whatever the child returns,
        // this screen finishes with RESULT_OK.
        if(requestCode == 101){
            try {
                setResult(RESULT_OK);
                finish();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        if(requestCode == 102){
            try {
                setResult(RESULT_OK);
                finish();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * The fade pair runs as this screen's exit animation.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Releases the preview player, then cancels a download that is still running and resets the
     * single-download flag.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        MediaPlayer mediaPlayer = this.mediaPlayer;
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        // When the tracked download is still running, it and every other queued download are
        // cancelled.
        if (DownloadStatus.RUNNING == SongDownloadManager.getStatus(downloadId)) {
            SongDownloadManager.cancel(downloadId);
            SongDownloadManager.cancelAll();
        }
        downloadState = 0;
    }

    /**
     * Pauses the preview while the screen is hidden and rebinds all rows, so the row that showed a
     * pause icon switches back to play.
     */
    @Override
    public void onPause() {
        MediaPlayer mediaPlayer = this.mediaPlayer;
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            songAdapter.notifyDataSetChanged();
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // onCreate has loaded the songs either way. Only a grant checks again; a refusal is not
        // asked again.
        if (requestCode == 1) {
            // An empty grantResults array, which Android delivers when the request is interrupted,
            // counts as a refusal.
            int grantResult = grantResults.length > 0 ? grantResults[0] : PackageManager.PERMISSION_DENIED;
            if (grantResult == PackageManager.PERMISSION_GRANTED) {
                checkPermissionsAndLoad();
            }
        }
    }

    /**
     * Binds one tab per category; which tab is selected lives in the activity's
     * selectedCategoryIndex, not in the models.
     */
    public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
        public Activity hostActivity;
        public ArrayList<CategoryModel> categories;

        public CategoryAdapter(Activity activity, ArrayList<CategoryModel> items) {
            this.hostActivity = activity;
            this.categories = items;
        }

        @Override
        public CategoryAdapter.CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CategoryViewHolder(LayoutInflater.from(hostActivity)
                    .inflate(R.layout.video_item_song_category, parent, false));
        }

        /**
         * Tapping the current tab does nothing. Otherwise the old and new positions are redrawn
         * around the index change, then the new category's songs load and the list scrolls to the
         * top.
         */
        private void onCategoryClick(int index, View v) {
            if(index != selectedCategoryIndex){
                selectedCategoryId = categories.get(index).Cat_Id;
                selectedCategoryName = categories.get(index).Name;
                // Notified while selectedCategoryIndex still holds the old position; for a move
                // from tab 0 to tab 2, row 0 loses its indicator on rebind and row 2 gains it.
                notifyItemChanged(selectedCategoryIndex);
                selectedCategoryIndex = index;
                notifyItemChanged(index);
                // selectedCategoryId must already hold the new id here, because a server fetch
                // inside reloadThemes reads the field rather than its argument.
                reloadThemes(selectedCategoryId);
                songList.scrollToPosition(0);
                loadingMore = false;
                notifyDataSetChanged();
            }
        }

        @Override
        public void onBindViewHolder(CategoryAdapter.CategoryViewHolder holder, @SuppressLint("RecyclerView") int position) {
            holder.nameText.setTypeface(regularTypeface, Typeface.NORMAL);
            holder.nameText.setText(categories.get(position).getName());
            // A TextView marquee runs only while the view is selected, so this lets a marquee
            // ellipsize on the label scroll.
            holder.nameText.setSelected(true);
            // Colours cycle every six tabs: position 7 gives 7 % 6 = 1, so home_cat_2.
            switch (position % 6) {
                case 0:
                    holder.nameText.setBackgroundColor(ContextCompat.getColor(hostActivity, R.color.home_cat_1));
                    break;
                case 1:
                    holder.nameText.setBackgroundColor(ContextCompat.getColor(hostActivity, R.color.home_cat_2));
                    break;
                case 2:
                    holder.nameText.setBackgroundColor(ContextCompat.getColor(hostActivity, R.color.home_cat_3));
                    break;
                case 3:
                    holder.nameText.setBackgroundColor(ContextCompat.getColor(hostActivity, R.color.home_cat_4));
                    break;
                case 4:
                    holder.nameText.setBackgroundColor(ContextCompat.getColor(hostActivity, R.color.home_cat_5));
                    break;
                case 5:
                    holder.nameText.setBackgroundColor(ContextCompat.getColor(hostActivity, R.color.home_cat_6));
                    break;
            }
            // Both branches are set because holders are recycled; a reused view would otherwise
            // keep an indicator from an earlier position.
            if (position == selectedCategoryIndex) {
                holder.indicator.setVisibility(View.VISIBLE);
            } else {
                holder.indicator.setVisibility(View.GONE);
            }
            // The listener captures this bind's position; each rebind replaces it with the current
            // one.
            holder.itemView.setOnClickListener(view -> this.onCategoryClick(position, view));
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }

        public class CategoryViewHolder extends RecyclerView.ViewHolder {
            public TextView nameText;
            public RelativeLayout indicator;

            public CategoryViewHolder(View v) {
                super(v);
                nameText = v.findViewById(R.id.music_tab_name);
                indicator = v.findViewById(R.id.music_tab_indicator);
            }
        }
    }

    /**
     * Binds one row per theme with a play toggle, a download-or-use icon and its size text; every
     * action works on the file in the "ae" folder named after the last path segment of the theme's
     * SoundFile.
     */
    public class SongAdapter extends RecyclerView.Adapter<SongAdapter.SongViewHolder> {
        public Activity hostActivity;
        public ArrayList<ThemeModel> themeList;
        /**
         * Set false at the first scroll-state change of the list this adapter is attached to.
         */
        public boolean firstLoad = true;
        /**
         * Overwritten by every bind and every tap, so it holds the right theme only inside the
         * method that just set it.
         */
        public ThemeModel currentTheme;

        public class SongViewHolder extends RecyclerView.ViewHolder {
            public TextView nameText;
            public ImageView playIcon;
            public ImageView downloadIcon;
            public TextView durationText;
            public LinearLayout itemLayout;
            public ProgressBar progressBar;

            public SongViewHolder(View itemView) {
                super(itemView);
                nameText = itemView.findViewById(R.id.song_name);
                durationText = itemView.findViewById(R.id.song_duration);
                downloadIcon = itemView.findViewById(R.id.download_icon);
                playIcon = itemView.findViewById(R.id.play_icon);
                itemLayout = itemView.findViewById(R.id.song_item_linear);
                progressBar = itemView.findViewById(R.id.theme_progress);
            }
        }

        public static void onDownloadProgress(DownloadProgress downloadProgress) {

        }

        public SongAdapter(Activity activity, ArrayList<ThemeModel> items) {
            this.hostActivity = activity;
            this.themeList = items;
        }

        @Override
        public SongViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new SongViewHolder(LayoutInflater.from(hostActivity).inflate(R.layout.video_item_song, viewGroup, false));
        }

        /**
         * Play icon tap. For the current row it pauses or resumes the same player; for another row
         * it plays that row's file through playSong, which resets the player. A missing file
         * starts a download instead. All rows are rebound so only the current row can show the
         * pause icon.
         */
        private void togglePlayback(int position, SongViewHolder holder, View v) {
            currentTheme = themeList.get(position);
            selectedSoundFile = currentTheme.SoundFile;
            // Example: a SoundFile of songs/happy.mp3 maps to happy.mp3 inside the "ae" folder.
            File song = new File(ActivityHelper.getFolderPath(hostActivity, "ae"), new File(currentTheme.SoundFile).getName());
            if (song.exists()) {
                // playSong stored this same absolute path, so a match means this row is the
                // current song.
                if (currentSoundPath.equalsIgnoreCase(song.getAbsolutePath())) {
                    if (mediaPlayer != null) {
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();
                        } else {
                            mediaPlayer.start();
                        }
                    } else {
                        playSong(song.getAbsolutePath());
                    }
                } else {
                    selectedSoundFile = currentTheme.SoundFile;
                    playSong(song.getAbsolutePath());
                }
                notifyDataSetChanged();
            } else {
                requestDownload(currentTheme, holder, position);
            }
        }

        /**
         * Row tap. Behaves like togglePlayback, except that switching to another song releases the
         * player and clears the field first, so playSong creates a new looping player instead of
         * resetting the old one.
         */
        private void restartPlayback(int position, SongViewHolder holder, View v) {
            currentTheme = themeList.get(position);
            selectedSoundFile = currentTheme.SoundFile;
            File song = new File(ActivityHelper.getFolderPath(hostActivity, "ae"), new File(currentTheme.SoundFile).getName());
            if (song.exists()) {
                if (currentSoundPath.equalsIgnoreCase(song.getAbsolutePath())) {
                    if (mediaPlayer != null) {
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();
                        } else {
                            mediaPlayer.start();
                        }
                    } else {
                        playSong(song.getAbsolutePath());
                    }
                } else {
                    selectedSoundFile = currentTheme.SoundFile;
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                    playSong(song.getAbsolutePath());
                }
                notifyDataSetChanged();
            } else {
                requestDownload(currentTheme, holder, position);
            }
        }

        /**
         * Use icon tap. With the file on disk, its path goes to VideoEditorActivity.musicPath and
         * an interstitial is shown; SongUseCallback then finishes this screen with RESULT_OK.
         * Without the file, the tap starts a download instead.
         */
        private void useSong(int position, SongViewHolder holder, View v) {
            currentTheme = themeList.get(position);
            selectedSoundFile = currentTheme.SoundFile;
            File song = new File(ActivityHelper.getFolderPath(hostActivity, "ae"), new File(currentTheme.SoundFile).getName());
            try {
                if (song.exists()) {
                    // The static path is set before the ad so it is already in place when the
                    // callback closes this screen.
                    VideoEditorActivity.musicPath = song.getAbsolutePath();
                    AdManager.getInstance().showInterstitial(SongSelectActivity.this, new SongUseCallback(SongAdapter.this));
                } else {
                    requestDownload(currentTheme, holder, position);
                }
            } catch (Exception ea) {
                ea.printStackTrace();
            }
        }

        /**
         * Starts downloading the file into the "ae" folder under its own name, tagged with the
         * theme id; the returned id goes to downloadId so it can be cancelled later. Both
         * callbacks update the holder passed in and set downloadState back to 0.
         */
        public void downloadSong(ThemeModel theme, SongViewHolder holder, int position) {
            // Download URL: base URL + decoded path + sound file
            downloadId = SongDownloadManager.download(
                    MyApplication.baseUrl + new String(Base64.decode(EncodedUrlConstants.encodedSoundPath, Base64.DEFAULT), StandardCharsets.UTF_8) + theme.SoundFile,
                    ActivityHelper.getFolderPath(hostActivity, "ae"),
                    new File(theme.SoundFile).getName())
                    .setTag(theme.Id)
                    .build().setOnProgressListener(SongAdapter::onDownloadProgress)
                    .start(new DownloadCallback() {
                        @Override
                        public void onDownloadComplete() {
                            // Clearing the flag first lets the next requestDownload start.
                            downloadState = 0;
                            holder.progressBar.setVisibility(View.GONE);
                            holder.downloadIcon.setVisibility(View.VISIBLE);
                            // The icon follows the file on disk rather than the callback alone:
                            // use when the file exists, download otherwise.
                            if (new File(ActivityHelper.getFolderPath(hostActivity, "ae"), new File(theme.SoundFile).getName()).exists()) {
                                Glide.with(SongSelectActivity.this)
                                        .load(R.drawable.ic_use)
                                        .apply(new RequestOptions())
                                        .into(holder.downloadIcon);
                            } else {
                                Glide.with(SongSelectActivity.this)
                                        .load(R.drawable.ic_download)
                                        .apply(new RequestOptions())
                                        .into(holder.downloadIcon);
                            }
                            // The server count is sent only after a completed download, never
                            // after an error.
                            sendDownloadStat(theme.Id + "");
                        }

                        @Override
                        public void onError(DownloadException downloadException) {
                            holder.progressBar.setVisibility(View.GONE);
                            holder.downloadIcon.setVisibility(View.VISIBLE);
                            Glide.with(hostActivity).load(R.drawable.ic_download).apply(new RequestOptions()).into(holder.downloadIcon);
                            ToastUtil.makeToast(hostActivity, getActivity().getString(R.string.download_failed), 1, true).show();
                            // Reset so the same row, or another, can try again.
                            downloadState = 0;
                        }
                    });
        }

        /**
         * Allows one download at a time. With downloadState 0 it marks a download as running,
         * swaps the row's icon for its progress bar and starts the download; in any other state it
         * shows a please-wait toast and leaves the row unchanged.
         */
        public void requestDownload(ThemeModel theme, SongViewHolder holder, int position) {
            if (downloadState == 0) {
                downloadState = 1;
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.downloadIcon.setVisibility(View.GONE);
                downloadSong(theme, holder, position);
                return;
            }
            ToastUtil.makeToast(hostActivity, SongSelectActivity.this.getString(R.string.please_wait_until), 1, true).show();
        }

        @Override
        public void onBindViewHolder(SongViewHolder holder, @SuppressLint("RecyclerView") int position) {
            // Binding assigns currentTheme as a side effect; the tap handlers set it again before
            // they use it.
            currentTheme = themeList.get(position);
            holder.nameText.setTypeface(regularTypeface, Typeface.NORMAL);
            holder.durationText.setTypeface(titleTypeface, Typeface.BOLD);
            holder.nameText.setText(MyApplication.getInstance().formatName(currentTheme.getThemeName()));
            holder.durationText.setText(currentTheme.getSoundSize());
            File song = new File(ActivityHelper.getFolderPath(hostActivity, "ae"), new File(currentTheme.SoundFile).getName());
            // The pause icon needs all three: this row's file is the current path, the file exists
            // on disk and the player is playing.
            if (currentSoundPath.equalsIgnoreCase(song.getAbsolutePath())) {
                if (song.exists()) {
                    if (mediaPlayer != null) {
                        if (mediaPlayer.isPlaying()) {
                            Glide.with(hostActivity).load(R.drawable.ic_pause_new).apply(new RequestOptions()).into(holder.playIcon);
                        } else {
                            Glide.with(hostActivity).load(R.drawable.ic_play_new).apply(new RequestOptions()).into(holder.playIcon);
                        }
                    }
                } else {
                    Glide.with(hostActivity).load(R.drawable.ic_play_new).apply(new RequestOptions()).into(holder.playIcon);
                }
            } else {
                Glide.with(hostActivity).load(R.drawable.ic_play_new).apply(new RequestOptions()).into(holder.playIcon);
            }
            RequestBuilder<Drawable> request;
            // The action icon offers use for a downloaded file and download otherwise; useSong
            // makes the same check again on tap.
            if (song.exists()) {
                request = Glide.with(hostActivity).load(R.drawable.ic_use);
            } else {
                request = Glide.with(hostActivity).load(R.drawable.ic_download);
            }
            request.apply(new RequestOptions()).into(holder.downloadIcon);
            // Three tap targets: the play icon toggles, the whole row restarts, the action icon
            // uses or downloads; each captures this bind's position and holder.
            holder.playIcon.setOnClickListener(view -> this.togglePlayback(position, holder, view));
            holder.nameText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            holder.itemView.setOnClickListener(view -> this.restartPlayback(position, holder, view));
            holder.downloadIcon.setOnClickListener(view -> this.useSong(position, holder, view));
        }

        @Override
        public int getItemCount() {
            return themeList.size();
        }

        /**
         * Adds a listener that clears firstLoad on any scroll-state change; the paging listener is
         * added separately in loadThemesFromDb.
         */
        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    SongAdapter.this.firstLoad = false;
                    super.onScrollStateChanged(recyclerView, newState);
                }
            });
            super.onAttachedToRecyclerView(recyclerView);
        }

        /**
         * Lets SongUseCallback and the download error toast reach the outer activity through the
         * adapter.
         */
        final SongSelectActivity getActivity() {
            return SongSelectActivity.this;
        }
    }
}
