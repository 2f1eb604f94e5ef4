/*
 * Runs the home screen of theme videos: a horizontal row of categories above a two-column grid of
 * themes, with native ad cells placed between the themes. Categories and themes are read from the
 * local database through DatabaseHelper. When the database has none, they are fetched with
 * Retrofit, stored, and read back. On a first run the callbacks chain fetchCategories, fetchThemes
 * and loadCategories in that order. Both inner adapters read and change the activity's public
 * fields, so a category tap refills the very list the grid adapter holds. Scrolling to the bottom
 * of the grid asks for a further page, whose number the database keeps per category.
 */
package com.talnedor.videomaker.birthdayvideomaker.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Base64;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.talnedor.videomaker.birthdayvideomaker.autofittextview.AutoFitText;
import com.talnedor.videomaker.birthdayvideomaker.model.CategoryModel;
import com.talnedor.videomaker.birthdayvideomaker.model.ThemeModel;
import com.talnedor.videomaker.birthdayvideomaker.network.response.ThemeCategoryResponse;
import com.talnedor.videomaker.birthdayvideomaker.network.response.ThemeResponse;
import com.talnedor.videomaker.birthdayvideomaker.view.AdvanceDrawerLayout;
import com.talnedor.videomaker.birthdayvideomaker.view.BlurImageView;
import com.birthdayvideomaker.birthdaylyricalvideomaker.R;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.material.navigation.NavigationView;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Ads.MyApplication;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.AdManager;
import retrofit2.Callback;
import retrofit2.Call;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.ApiClient;
import retrofit2.Response;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.ApiConstants;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import androidx.core.content.ContextCompat;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.DatabaseHelper;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.EncodedUrlConstants;
import com.bumptech.glide.request.RequestOptions;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.PrefsManager;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.ActivityHelper;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.ToastUtil;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.UrlConstants;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Fields are public and are read and written directly by ThemeAdapter, CategoryAdapter, their
 * listeners and the Retrofit callbacks. Grid content, selection and ad state therefore live here,
 * not in the adapters.
 */
public class VideoMainActivity extends AppCompatActivity {

    public RecyclerView categoryRecycler;
    public RecyclerView themesRecycler;
    public RelativeLayout categoryProgress;
    public RelativeLayout themesProgress;
    public CategoryAdapter categoryAdapter;
    public ThemeAdapter themeAdapter;
    public Activity activity;
    /**
     * Guards the bottom-of-grid page request. It is true while a grid is being built or a page is
     * in flight, so the scroll listener starts loadMoreThemes at most once at a time. It starts
     * true, so no page is asked for before loadThemesForCategory has finished.
     */
    public boolean isLoading = true;
    /**
     * Rows behind the theme grid, in display order: theme rows of view type 1 with ad placeholders
     * of view type 2 between them. ThemeAdapter keeps a reference to this same list, so clearing
     * or appending here changes the grid once the adapter is notified.
     */
    public ArrayList<ThemeModel> themes = new ArrayList<>();
    /**
     * Backs CategoryAdapter and is rebuilt from the database by loadCategories. The entry with
     * isTrue set is the one drawn with the indicator.
     */
    public ArrayList<CategoryModel> categories = new ArrayList<>();
    /**
     * Category whose themes are requested and shown. fetchCategories first sets it from the
     * server's first entry, loadCategories resets it to the first stored category, and taps change
     * it afterwards. loadMoreThemes copies it when a request starts.
     */
    public int selectedCategoryId = 0;
    /**
     * Counts theme rows since the last ad placeholder while a grid is filled. Each fill resets it
     * to 0, and it is set to -1 right after the first placeholder so that the next theme counts as
     * 0.
     */
    public int themeCounter = 0;
    /**
     * Chooses the ad slot for the next placeholder: true gives slot 1 and false gives slot 2.
     * After the first placeholder the flag flips each time, so placeholders run 1, 2, 1, 2.
     */
    public boolean alternateCatFlag = true;
    /**
     * True until the first placeholder is placed. That first placeholder uses a fixed position
     * instead of the regular interval.
     */
    public boolean firstAdSlot = true;
    /**
     * Per-slot ad state. A has flag means that slot's NativeAd has arrived and is kept in nativeAd
     * or themeNativeAd. A loading flag means a request for that slot is in flight, so later binds
     * do not start a second one. Both grid builders reset the flags.
     */
    public boolean hasFirstNativeAd = false, hasSecondNativeAd = false, loadingFirstNativeAd = false, loadingSecondNativeAd = false, adShown = false;
    public DatabaseHelper dbHelper;
    /**
     * Loaded ads for slot 1 and slot 2. Every placeholder of a slot shows the same ad object.
     */
    public NativeAd nativeAd, themeNativeAd;

    //DataBase
    public Cursor themeCursor;

    public RelativeLayout progressLayout;
    public ProgressBar loadingBar;
    public AdvanceDrawerLayout drawerLayout;
    public ImageView menuButton;
    public NavigationView navigationView;
    public LottieAnimationView moreAppsAnimation;
    public TextView titleText, progressText, progressText1;
    /**
     * Compared case-insensitively with "TRUE". Only that value hides lock icons and lets theme
     * taps skip ads and the premium dialog. onResume refreshes it from preferences.
     */
    public String subscribed = "FALSE";
    /**
     * Category name to insert first. fetchCategories compares it with each category name, ignoring
     * case.
     */
    public String appLanguage = "en";
    public String appLanguageCode = "";
    /**
     * The loaders are kept in fields while their requests run. A new loader replaces the old one
     * each time a slot request starts.
     */
    public AdLoader nativeAdLoader, themeAdLoader;

    private void openMyCreations() {
        Intent intent = new Intent(this, MyCreationVideoActivity.class);
        startActivity(intent);
    }

    private void openSettings() {
        Intent intent = new Intent(this, SettingActivity.class);
        startActivity(intent);
    }

    /**
     * Handles drawer menu taps, closing the drawer first for every known item. Upload, my
     * creations and settings pass their navigation to AdManager.showInterstitial as the step to
     * run afterwards. Share and rate call ActivityHelper at once. Returning false for any other id
     * tells NavigationView the item was not handled, so it is not shown as selected.
     */
    private boolean onDrawerItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.uploadVideo:
                drawerLayout.closeDrawer(GravityCompat.START);
                AdManager.getInstance().showInterstitial(this, this::openUploadSong);
                return true;
            case R.id.myCreation:
                drawerLayout.closeDrawer(GravityCompat.START);
                AdManager.getInstance().showInterstitial(this, this::openMyCreations);
                return true;
            case R.id.shareApp:
                drawerLayout.closeDrawer(GravityCompat.START);
                ActivityHelper.shareApp(activity);
                return true;
            case R.id.rateApp:
                drawerLayout.closeDrawer(GravityCompat.START);
                ActivityHelper.rateApp(activity);
                return true;
            case R.id.setting:
                drawerLayout.closeDrawer(GravityCompat.START);
                AdManager.getInstance().showInterstitial(this, this::openSettings);
                return true;
            default:
                return false;
        }
    }

    /**
     * Plays the shared click animation on the menu icon, then opens the drawer from the start
     * edge.
     */
    private void onMenuClick(View view) {
        view.startAnimation(ActivityHelper.clickAnimation);
        drawerLayout.openDrawer(GravityCompat.START);
    }

    /**
     * Bound as the click handler of the more-apps animation, which opens SubscriptionActivity.
     */
    private void openSubscription(View view) {
        Intent intent = new Intent(this, SubscriptionActivity.class);
        startActivity(intent);
    }

    private void openUploadSong() {
        Intent intent = new Intent(this, UploadSongActivity.class);
        startActivity(intent);
    }

    /**
     * Looks up every view the activity uses and applies the fonts from assets. It must run after
     * setContentView and before any listener or loader uses these fields.
     */
    public final void bindViews() {
        categoryRecycler = findViewById(R.id.category_recycler);
        themesRecycler = findViewById(R.id.category_recycler_themes);
        categoryProgress = findViewById(R.id.rlProgressBar);
        themesProgress = findViewById(R.id.rlProgressBarThemes);
        progressLayout = findViewById(R.id.progressBar_rl);
        loadingBar = findViewById(R.id.progressBar);
        drawerLayout = findViewById(R.id.drawer_layout);
        menuButton = findViewById(R.id.imgMenu);
        navigationView = findViewById(R.id.nav_view);
        moreAppsAnimation = findViewById(R.id.laMoreApps);
        titleText = findViewById(R.id.txtTitle);
        progressText = findViewById(R.id.txtProgress);
        progressText1 = findViewById(R.id.txtProgress1);
        // The font paths come from MyApplication. Each call creates a new Typeface from the app's
        // assets.
        titleText.setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.titleFont));
        progressText.setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.textFont));
        progressText1.setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.textFont));
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_activity_main);
        // Created before anything loads, because every branch below reads or writes through it.
        dbHelper = new DatabaseHelper(this);
        bindViews();
        // Kept so that inner classes and callbacks can start activities and build dialogs with
        // this instance.
        activity = this;

        // Decode the base64 encoded values

        MyApplication.baseUrl = new String(Base64.decode(BlurImageView.encodedValue, 0), StandardCharsets.UTF_8);
        // The decoded strings go into static fields of MyApplication. baseUrl must be set before
        // fetchCategories runs or any adapter binds: every icon, thumbnail, video and zip address
        // is baseUrl, then a decoded path, then a file name.
        MyApplication.secondaryValue = new String(Base64.decode(AutoFitText.encodedValue, 0), StandardCharsets.UTF_8);
        MyApplication.apiValue = new String(Base64.decode(ApiConstants.encodedValue, 0), StandardCharsets.UTF_8);

        // Turns on AdvanceDrawerLayout's effect for the start drawer with an amount of 25.
        drawerLayout.enableDrawerEffect(GravityCompat.START);
        drawerLayout.setDrawerEffectAmount(GravityCompat.START, 25);
        navigationView.setNavigationItemSelectedListener(this::onDrawerItemSelected);
        menuButton.setOnClickListener(this::onMenuClick);
        moreAppsAnimation.setOnClickListener(this::openSubscription);

        // Without a connection nothing is loaded, even when categories are cached. Only the
        // no-connection toast is shown.
        if (MyApplication.getInstance().isNetworkConnected(this)) {
            // A non-empty category table means an earlier run stored data, so the row is built
            // from the database. loadCategories may still fetch themes if the first category has
            // none stored.
            Cursor cursor_cat = dbHelper.getCategories();
            if (cursor_cat.getCount() != 0) {
                loadCategories();
            } else {
                // Both tests pass only when baseUrl is non-empty. With an empty one, no request is
                // made and the no-connection toast is shown instead.
                if (!MyApplication.baseUrl.equalsIgnoreCase("") && !MyApplication.baseUrl.isEmpty()) {
                    fetchCategories();
                } else {
                    ToastUtil.makeToast(this, getString(R.string.no_internet_connection), 1, true).show();
                }
            }
            // The cursor was needed only for its count and is closed on both branches.
            cursor_cat.close();
        } else {
            ToastUtil.makeToast(this, getString(R.string.no_internet_connection), 1, true).show();
        }
    }

    @Override
    public void onResume() {
        // Preferences are read on every resume, so a subscription or language change made on
        // another screen applies here. Rows already bound show the new subscription state only
        // when they are bound again.
        super.onResume();
        PrefsManager prefsManager = new PrefsManager(getApplicationContext());
        subscribed = prefsManager.getString("SUBSCRIBED");
        appLanguage = prefsManager.getString("AppLanguage");
        appLanguageCode = prefsManager.getString("AppLanguageCode");

        // Runs on each resume, so returning to this screen asks for a fresh banner.
        loadAdBanner();
    }

    public void loadAdBanner() {

        // The container is emptied before AdManager is asked for a banner, so each resume starts
        // from an empty container.
        LinearLayout linearLayout = findViewById(R.id.adBanner);
        linearLayout.removeAllViews();
        AdManager.getInstance().loadBanner(this, linearLayout);
    }

    /**
     * Requests the category list for this package. On success it stores every category, picks the
     * response's first entry as selected, hides the spinner and continues with fetchThemes. On
     * failure it only hides the spinner. A null body or an empty list throws inside the try block,
     * and the catch only logs, so the spinner stays visible and no themes are requested.
     */
    public void fetchCategories() {
        categoryProgress.setVisibility(View.VISIBLE);

        ApiClient.getInstance().getApiService().getCategories(getPackageName()).enqueue(new Callback<ThemeCategoryResponse>() {
            @Override
            public void onResponse(Call<ThemeCategoryResponse> call, Response<ThemeCategoryResponse> response) {
                ThemeCategoryResponse res = response.body();
                try {
                    for (int k = 0; k < res.data.size(); k++) {
                        // The two loops walk the same list. This one stores only the category
                        // whose name equals appLanguage, ignoring case, and the next stores all
                        // the others, so the matching category is inserted before every other one.
                        // Each apostrophe is doubled before comparing and storing, so "Kid's"
                        // becomes "Kid''s".
                        if (appLanguage.equalsIgnoreCase(res.data.get(k).categoryName.replaceAll("'", "''"))) {
                            // The stored icon is a full address: baseUrl, then the decoded icon
                            // path, then the icon file name from the response. CategoryAdapter
                            // hands it to Glide as it is.
                            dbHelper.insertCategory(res.data.get(k).catId,
                                    res.data.get(k).categoryName.replaceAll("'", "''"),
                                    MyApplication.baseUrl + new String(Base64.decode(UrlConstants.encodedIconPath, 0), StandardCharsets.UTF_8) + res.data.get(k).icon, 0);
                        }
                    }

                    for (int k = 0; k < res.data.size(); k++) {
                        if (!appLanguage.equalsIgnoreCase(res.data.get(k).categoryName.replaceAll("'", "''"))) {
                            dbHelper.insertCategory(res.data.get(k).catId,
                                    res.data.get(k).categoryName.replaceAll("'", "''"),
                                    MyApplication.baseUrl + new String(Base64.decode(UrlConstants.encodedIconPath, 0), StandardCharsets.UTF_8) + res.data.get(k).icon, 0);
                        }
                    }

                    // This takes the response's first entry, which is not necessarily the one
                    // inserted first. loadCategories later replaces it with the first stored
                    // category.
                    selectedCategoryId = res.data.get(0).catId;
                    categoryProgress.setVisibility(View.GONE);
                    // fetchThemes stores page "0" of this category and then calls loadCategories,
                    // which builds both lists.
                    fetchThemes();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ThemeCategoryResponse> call, Throwable t) {
                categoryProgress.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Requests page "0" of selectedCategoryId and stores each theme under that id. It then records
     * the page with updatePageIndex and, when the page had rows, rebuilds the category row through
     * loadCategories. It shares categoryProgress with the category fetch as its spinner. The
     * spinner stays visible when the body is null, because the catch only logs.
     */
    public void fetchThemes() {
        categoryProgress.setVisibility(View.VISIBLE);
        ApiClient.getInstance().getApiService().getThemes(String.valueOf(selectedCategoryId), "0").enqueue(new Callback<ThemeResponse>() {
            @Override
            public void onResponse(Call<ThemeResponse> call, Response<ThemeResponse> response) {
                ThemeResponse res = response.body();

                try {
                    for (int k = 0; k < res.data.size(); k++) {
                        // Theme and user names have their apostrophes doubled before storing. The
                        // other fields are stored as received, with isPremium as the last value.
                        dbHelper.insertTheme(res.data.get(k).id,
                                selectedCategoryId,
                                res.data.get(k).themeName.replaceAll("'", "''"),
                                res.data.get(k).thumbnailBig,
                                res.data.get(k).videoFile,
                                res.data.get(k).zipFile,
                                res.data.get(k).soundFile,
                                res.data.get(k).soundSize,
                                res.data.get(k).videoSize,
                                res.data.get(k).userName.replaceAll("'", "''"),
                                res.data.get(k).changeMusic,
                                res.data.get(k).totalImage,
                                res.data.get(k).views,
                                res.data.get(k).created,
                                res.data.get(k).isPremium);
                    }
                    // Recorded for this category before the lists are rebuilt, so getPageIndex
                    // already reflects this page when scrolling later asks for more.
                    dbHelper.updatePageIndex(selectedCategoryId);
                    categoryProgress.setVisibility(View.GONE);
                    // An empty page stores nothing, so asking again would repeat without end.
                    if (!res.data.isEmpty()) {
                        loadCategories();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ThemeResponse> call, Throwable t) {
                categoryProgress.setVisibility(View.GONE);
            }
        });
    }

    @SuppressLint("Range")
    public void loadCategories() {
        categories.clear();

        Cursor cursor = dbHelper.getCategories();

        if (cursor.moveToFirst()) {
            do {
                // Each row becomes an unselected CategoryModel. The column names must match the
                // table DatabaseHelper uses, since getColumnIndex returns -1 for an unknown name.
                categories.add(new CategoryModel(cursor.getInt(cursor.getColumnIndex("catId")), cursor.getString(cursor.getColumnIndex("categoryName")), cursor.getString(cursor.getColumnIndex("icon")), false));
            } while (cursor.moveToNext());
        }
        cursor.close();

        categoryAdapter = new CategoryAdapter(categories);
        LinearLayoutManager categoryLayoutManager = new LinearLayoutManager(this);
        categoryLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        categoryRecycler.setLayoutManager(categoryLayoutManager);
        categoryRecycler.setAdapter(categoryAdapter);

        // Marked after the adapter is set. The adapter binds these same objects, so the first
        // category shows its indicator on the first layout.
        categories.get(0).setTrue(true);
        selectedCategoryId = categories.get(0).getCat_Id();

        // This cursor only supplies the count. loadThemesForCategory opens its own.
        themeCursor = dbHelper.getThemes(selectedCategoryId);
        // Themes cached for the category go straight to the grid. Otherwise fetchThemes stores
        // them first and calls back into this method when there are any.
        if (themeCursor.getCount() != 0) {
            loadThemesForCategory(selectedCategoryId);
        } else {
            fetchThemes();
        }
    }

    @SuppressLint("Range")
    public void loadThemesForCategory(int catId) {
        hasFirstNativeAd = false;
        hasSecondNativeAd = false;
        loadingFirstNativeAd = false;
        loadingSecondNativeAd = false;
        nativeAd = null;
        themeNativeAd = null;
        themesRecycler.setVisibility(View.VISIBLE);
        // One dp converted to pixels for this screen and passed to ThemeAdapter as spacingPx. On a
        // display density of 3 the result is 3.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, this.getResources().getDisplayMetrics());
        // A new list object rather than a clear, because a new adapter is created below and takes
        // this list.
        themes = new ArrayList<>();
        this.themeCursor = dbHelper.getThemes(catId);
        themeCounter = 0;
        firstAdSlot = true;
        alternateCatFlag = true;

        // For a category with no stored rows the loop is skipped, and the grid is set with an
        // empty list.
        if (this.themeCursor.moveToFirst()) {
            do {

                // Theme rows carry view type 1 as the last constructor argument, which
                // ThemeAdapter maps to the theme card layout. The lock column fills the premium
                // value.
                this.themes.add(new ThemeModel(this.themeCursor.getInt(this.themeCursor.getColumnIndex("id")),
                        catId,
                        this.themeCursor.getString(this.themeCursor.getColumnIndex("themeName")).replaceAll("'", "''"),
                        this.themeCursor.getString(this.themeCursor.getColumnIndex("thumbnailBig")),
                        this.themeCursor.getString(this.themeCursor.getColumnIndex("videoFile")),
                        this.themeCursor.getString(this.themeCursor.getColumnIndex("zipFile")),
                        this.themeCursor.getString(this.themeCursor.getColumnIndex("soundFile")),
                        this.themeCursor.getString(this.themeCursor.getColumnIndex("soundSize")),
                        this.themeCursor.getString(this.themeCursor.getColumnIndex("videoSize")),
                        this.themeCursor.getString(this.themeCursor.getColumnIndex("userName")),
                        this.themeCursor.getString(this.themeCursor.getColumnIndex("changeMusic")),
                        this.themeCursor.getInt(this.themeCursor.getColumnIndex("totalImage")),
                        this.themeCursor.getInt(this.themeCursor.getColumnIndex("views")),
                        this.themeCursor.getInt(this.themeCursor.getColumnIndex("created")),
                        this.themeCursor.getInt(this.themeCursor.getColumnIndex("lock")),
                        1));

                // Insert a native ad slot after the second theme, then after every nativeAdInterval themes
                if (!MyApplication.nativeAdNetwork.equalsIgnoreCase("None")) {
                    // Trace with nativeAdInterval 4. Themes 0 and 1 count 0 and 1, so a slot-1
                    // placeholder follows theme 1 and theme 2 counts as 0. Themes 2 to 5 count 0
                    // to 3, and 3 % 4 == 3 adds a slot-2 placeholder after theme 5. Themes 6 to 9
                    // count 4 to 7, and 7 % 4 == 3 adds a slot-1 placeholder after theme 9. The
                    // grid reads T T A T T T T A T T T T A.
                    if (firstAdSlot) {
                        if (themeCounter == 1) {
                            ThemeModel themeModel = new ThemeModel();
                            // On a placeholder, catId does not name a category. The value 1
                            // selects the first ad slot and 2 the second, and ThemeAdapter reads
                            // it when binding.
                            themeModel.setViewType(2);
                            if (alternateCatFlag) {
                                alternateCatFlag = false;
                                themeModel.setCatId(1);
                            }
                            this.themes.add(themeModel);
                            // Set to -1 so that the increment below brings it to 0, and the next
                            // theme starts the regular count.
                            themeCounter = -1;
                            firstAdSlot = false;
                        }
                    } else if (themeCounter % MyApplication.nativeAdInterval == MyApplication.nativeAdInterval - 1) {
                        ThemeModel themeModel = new ThemeModel();
                        themeModel.setViewType(2);
                        if (alternateCatFlag) {
                            themeModel.setCatId(1);
                            alternateCatFlag = false;
                        } else {
                            themeModel.setCatId(2);
                            alternateCatFlag = true;
                        }
                        this.themes.add(themeModel);
                    }
                }
                themeCounter++;
            } while (this.themeCursor.moveToNext());
        }

        // Closed once every row has been copied into models.
        if (this.themeCursor != null) {
            this.themeCursor.close();
        }

        themeAdapter = new ThemeAdapter(themes, padding);
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 2);
        themesRecycler.setLayoutManager(layoutManager);
        themesRecycler.setAdapter(themeAdapter);
        // Starts a page request once the list can no longer move down and nothing is loading.
        // isLoading is set before the request, so later scroll-state changes do nothing until the
        // page arrives.
        themesRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canScrollVertically(1) is false only when the grid is already at its bottom
                // edge.
                if (!recyclerView.canScrollVertically(1) && !isLoading) {
                    isLoading = true;
                    loadingBar.setVisibility(View.VISIBLE);
                    loadMoreThemes();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // Cleared last, so no page request can start before the grid, adapter and listener are all
        // in place.
        isLoading = false;
    }

    /**
     * Shows catId's stored themes in the existing grid; onCategoryClick calls it on every tap.
     * With stored rows it empties and refills the same themes list the adapter holds, then
     * notifies the adapter. Without stored rows it hands over to fetchAndRefreshThemes, which
     * calls back here once rows are stored. isLoading stays true meanwhile, so no page request
     * runs against a half-filled list.
     */
    public void refreshThemes(int catId) {

        // The ad state is reset, so both slots request fresh ads for the new category's
        // placeholders.
        hasFirstNativeAd = false;
        hasSecondNativeAd = false;
        loadingFirstNativeAd = false;
        loadingSecondNativeAd = false;
        nativeAd = null;
        themeNativeAd = null;

        isLoading = true;

        this.themeCursor = dbHelper.getThemes(catId);
        if (themeCursor.getCount() != 0) {
            // Tapped before the first grid was built: there is no adapter to refill yet.
            if (themeAdapter == null) {
                themeCursor.close();
                loadThemesForCategory(catId);
                return;
            }

            themesRecycler.setVisibility(View.VISIBLE);
            themes.clear();
            // The grid is told the list is empty before the old child views are removed from the
            // layout.
            themeAdapter.notifyDataSetChanged();
            themesRecycler.removeAllViewsInLayout();
            // The same counter setup as loadThemesForCategory, so the same rows produce
            // placeholders at the same positions.
            themeCounter = 0;
            firstAdSlot = true;
            alternateCatFlag = true;

            if (this.themeCursor.moveToFirst()) {
                do {

                    themes.add(new ThemeModel(this.themeCursor.getInt(this.themeCursor.getColumnIndex("id")),
                            catId,
                            this.themeCursor.getString(this.themeCursor.getColumnIndex("themeName")).replaceAll("'", "''"),
                            this.themeCursor.getString(this.themeCursor.getColumnIndex("thumbnailBig")),
                            this.themeCursor.getString(this.themeCursor.getColumnIndex("videoFile")),
                            this.themeCursor.getString(this.themeCursor.getColumnIndex("zipFile")),
                            this.themeCursor.getString(this.themeCursor.getColumnIndex("soundFile")),
                            this.themeCursor.getString(this.themeCursor.getColumnIndex("soundSize")),
                            this.themeCursor.getString(this.themeCursor.getColumnIndex("videoSize")),
                            this.themeCursor.getString(this.themeCursor.getColumnIndex("userName")),
                            this.themeCursor.getString(this.themeCursor.getColumnIndex("changeMusic")),
                            this.themeCursor.getInt(this.themeCursor.getColumnIndex("totalImage")),
                            this.themeCursor.getInt(this.themeCursor.getColumnIndex("views")),
                            this.themeCursor.getInt(this.themeCursor.getColumnIndex("created")),
                            this.themeCursor.getInt(this.themeCursor.getColumnIndex("lock")),
                            1));

                    // The placeholder rule is identical to the one in loadThemesForCategory. The
                    // two copies must stay in step, so that a refreshed grid matches a freshly
                    // built one.
                    if (!MyApplication.nativeAdNetwork.equalsIgnoreCase("None")) {
                        if (firstAdSlot) {
                            if (themeCounter == 1) {
                                ThemeModel themeModel = new ThemeModel();
                                themeModel.setViewType(2);
                                if (alternateCatFlag) {
                                    alternateCatFlag = false;
                                    themeModel.setCatId(1);
                                }
                                themes.add(themeModel);
                                themeCounter = -1;
                                firstAdSlot = false;
                            }
                        } else if (themeCounter % MyApplication.nativeAdInterval == MyApplication.nativeAdInterval - 1) {
                            ThemeModel themeModel = new ThemeModel();
                            themeModel.setViewType(2);
                            if (alternateCatFlag) {
                                themeModel.setCatId(1);
                                alternateCatFlag = false;
                            } else {
                                themeModel.setCatId(2);
                                alternateCatFlag = true;
                            }
                            themes.add(themeModel);
                        }
                    }
                    themeCounter++;

                } while (this.themeCursor.moveToNext());
            }

            if (this.themeCursor != null) {
                this.themeCursor.close();
            }

            // A single full notification after the refill. onCategoryClick scrolls the grid back
            // to the top afterwards.
            themeAdapter.notifyDataSetChanged();

            isLoading = false;
        } else {
            // The fetch uses selectedCategoryId, which equals catId in every call made here.
            fetchAndRefreshThemes();
        }
    }

    /**
     * Used when the selected category has no cached themes. It hides the grid, fetches page "0",
     * stores it and, when the server returned any, calls refreshThemes again, which now finds
     * rows.
     */
    public void fetchAndRefreshThemes() {
        categoryProgress.setVisibility(View.VISIBLE);
        themesRecycler.setVisibility(View.GONE);
        ApiClient.getInstance().getApiService().getThemes(String.valueOf(selectedCategoryId), "0").enqueue(new Callback<ThemeResponse>() {
            @Override
            public void onResponse(Call<ThemeResponse> call, Response<ThemeResponse> response) {
                ThemeResponse res = response.body();

                try {
                    // The list is emptied while the grid is hidden. refreshThemes refills it and
                    // notifies the adapter once the rows are stored.
                    themes.clear();
                    for (int k = 0; k < res.data.size(); k++) {
                        dbHelper.insertTheme(res.data.get(k).id,
                                selectedCategoryId,
                                res.data.get(k).themeName.replaceAll("'", "''"),
                                res.data.get(k).thumbnailBig,
                                res.data.get(k).videoFile,
                                res.data.get(k).zipFile,
                                res.data.get(k).soundFile,
                                res.data.get(k).soundSize,
                                res.data.get(k).videoSize,
                                res.data.get(k).userName.replaceAll("'", "''"),
                                res.data.get(k).changeMusic,
                                res.data.get(k).totalImage,
                                res.data.get(k).views,
                                res.data.get(k).created,
                                res.data.get(k).isPremium);
                    }
                    dbHelper.updatePageIndex(selectedCategoryId);
                    categoryProgress.setVisibility(View.GONE);
                    // An empty page stores nothing, so asking again would repeat without end.
                    if (!res.data.isEmpty()) {
                        // On an empty page or a failure the grid stays hidden until refreshThemes
                        // or loadThemesForCategory runs again.
                        refreshThemes(selectedCategoryId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ThemeResponse> call, Throwable t) {
                categoryProgress.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Fetches the next page for the selected category, with the page number getPageIndex keeps for
     * it. Every theme is stored, and the rows are appended to the visible list when that category
     * is still selected. Appended rows are theme rows only, with no ad placeholders. loadingBar is
     * hidden on every outcome. isLoading is cleared only after a parsed page, so after a failure
     * the scroll listener stays idle until the grid is rebuilt or refreshed.
     */
    public void loadMoreThemes() {
        // The page is kept under the category it was asked for, even if another is chosen before
        // it arrives, and only that category's grid shows it.
        final int catId = selectedCategoryId;
        ApiClient.getInstance().getApiService().getMoreThemes(String.valueOf(catId), String.valueOf(dbHelper.getPageIndex(catId))).enqueue(new Callback<ThemeResponse>() {
            @Override
            public void onResponse(Call<ThemeResponse> call, Response<ThemeResponse> response) {
                ThemeResponse res = response.body();
                try {
                    // Example: the grid holds 14 rows and a page brings 10 themes for the category
                    // still selected, so rows 14 to 23 are announced. If another category was
                    // chosen meanwhile, shown is a throwaway list, the difference below is 0, and
                    // nothing is announced.
                    int initialSize = themes.size();
                    ArrayList<ThemeModel> shown = catId == selectedCategoryId ? themes : new ArrayList<>();
                    for (int k = 0; k < res.data.size(); k++) {
                        dbHelper.insertTheme(res.data.get(k).id,
                                catId,
                                res.data.get(k).themeName.replaceAll("'", "''"),
                                res.data.get(k).thumbnailBig,
                                res.data.get(k).videoFile,
                                res.data.get(k).zipFile,
                                res.data.get(k).soundFile,
                                res.data.get(k).soundSize,
                                res.data.get(k).videoSize,
                                res.data.get(k).userName.replaceAll("'", "''"),
                                res.data.get(k).changeMusic,
                                res.data.get(k).totalImage,
                                res.data.get(k).views,
                                res.data.get(k).created,
                                res.data.get(k).isPremium);

                        shown.add(new ThemeModel(res.data.get(k).id,
                                catId,
                                res.data.get(k).themeName.replaceAll("'", "''"),
                                res.data.get(k).thumbnailBig,
                                res.data.get(k).videoFile,
                                res.data.get(k).zipFile,
                                res.data.get(k).soundFile,
                                res.data.get(k).soundSize,
                                res.data.get(k).videoSize,
                                res.data.get(k).userName.replaceAll("'", "''"),
                                res.data.get(k).changeMusic,
                                res.data.get(k).totalImage,
                                res.data.get(k).views,
                                res.data.get(k).created,
                                res.data.get(k).isPremium,
                                1));
                    }
                    // Announced as a range, so cells already on screen are not rebound. A page
                    // with no rows announces nothing.
                    themeAdapter.notifyItemRangeInserted(initialSize, themes.size() - initialSize);
                    // Recorded for catId, the category the page was asked for, even if the
                    // selection has changed.
                    dbHelper.updatePageIndex(catId);
                    isLoading = false;
                    loadingBar.setVisibility(View.GONE);
                } catch (Exception e) {
                    loadingBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<ThemeResponse> call, Throwable t) {
                loadingBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Binds the grid's two kinds of row: view type 1 gets a theme card and any other type gets an
     * ad cell. Ad cells share the activity's per-slot flags and NativeAd fields, so each slot's ad
     * is requested once and reused by every cell of that slot. Taps on theme cards lead to
     * PreviewTemplate with the theme's fields and full file addresses as string extras.
     */
    public class ThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * One dp in pixels, supplied by loadThemesForCategory.
         */
        public int spacingPx;
        public ArrayList<ThemeModel> themeList;
        /**
         * Row being bound, overwritten on each bind. Click handlers receive the position and look
         * the row up again, rather than reading this field later.
         */
        public ThemeModel currentTheme;
        public boolean initialLoad = true;

        public ThemeAdapter(ArrayList<ThemeModel> themeList, int padding) {
            spacingPx = padding;
            this.themeList = themeList;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Any type other than 1, in practice the placeholders' 2, gets the ad layout.
            if (viewType == 1) {
                return new ThemeViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.video_adapter_theme, parent, false));
            } else {
                return new AdViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.video_adapter_ad_theme, parent, false));
            }
        }

        @Override
        public int getItemViewType(int position) {
            return themeList.get(position).getViewType();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
            currentTheme = themeList.get(position);
            int viewType = getItemViewType(position);

            if (viewType == 1) {
                ThemeViewHolder viewHolder = (ThemeViewHolder) holder;

                // Loaded and started on every bind, so a card animates again whenever it is
                // rebound.
                Animation ani = AnimationUtils.loadAnimation(VideoMainActivity.this, R.anim.card_animation);
                viewHolder.rootCard.startAnimation(ani);

                // Colours cycle over six resources by adapter position, and ad rows count too.
                // Position 7 gives 7 % 6 = 1 and home_cat_2, so a placeholder shifts the colours
                // of every card after it.
                switch (position % 6) {
                    case 0:
                        viewHolder.middleCard.setCardBackgroundColor(ContextCompat.getColor(VideoMainActivity.this, R.color.home_cat_1));
                        break;
                    case 1:
                        viewHolder.middleCard.setCardBackgroundColor(ContextCompat.getColor(VideoMainActivity.this, R.color.home_cat_2));
                        break;
                    case 2:
                        viewHolder.middleCard.setCardBackgroundColor(ContextCompat.getColor(VideoMainActivity.this, R.color.home_cat_3));
                        break;
                    case 3:
                        viewHolder.middleCard.setCardBackgroundColor(ContextCompat.getColor(VideoMainActivity.this, R.color.home_cat_4));
                        break;
                    case 4:
                        viewHolder.middleCard.setCardBackgroundColor(ContextCompat.getColor(VideoMainActivity.this, R.color.home_cat_5));
                        break;
                    case 5:
                        viewHolder.middleCard.setCardBackgroundColor(ContextCompat.getColor(VideoMainActivity.this, R.color.home_cat_6));
                        break;
                }

                // The crown is hidden for subscribers and for any row whose isPremium is not 1. A
                // rewarded unlock sets the row's value to 0.
                if (subscribed.equalsIgnoreCase("TRUE") || currentTheme.isPremium != 1) {
                    viewHolder.lockIcon.setVisibility(View.GONE);
                } else {
                    viewHolder.lockIcon.setVisibility(View.VISIBLE);
                    Glide.with(VideoMainActivity.this).asDrawable().load(R.drawable.crown_icon).apply(new RequestOptions()).into(viewHolder.lockIcon);
                }

                viewHolder.titleText.setSelected(false);
                // The displayed name passes through MyApplication.formatName. The user name is
                // shown as stored.
                viewHolder.titleText.setText(MyApplication.getInstance().formatName(currentTheme.getThemeName()));
                viewHolder.userNameText.setText(currentTheme.getUserName());
                viewHolder.titleText.setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.textFont));
                viewHolder.userNameText.setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.textFont));

                // The thumbnail address is baseUrl, then the decoded thumbnail path, then the
                // row's thumbnailBig file name.
                Glide.with(VideoMainActivity.this).load(MyApplication.baseUrl + new String(Base64.decode(EncodedUrlConstants.encodedThumbPath, 0), StandardCharsets.UTF_8) + currentTheme.getThumbnailBig()).apply(new RequestOptions()).into(viewHolder.thumbnail);

                // The handler keeps this bind's position and holder. onThemeClick uses the
                // position to look up the row and, for a rewarded unlock, the holder to hide the
                // lock icon.
                viewHolder.rootCard.setOnClickListener(view -> onThemeClick(position, viewHolder, view));
            } else if (viewType == 2) {
                AdViewHolder viewHolder = (AdViewHolder) holder;
                // An ad cell starts in the shimmer state with its card hidden, until an ad for its
                // slot is available.
                viewHolder.shimmerLayout.setVisibility(View.VISIBLE);
                viewHolder.shimmerLayout.startShimmer();
                viewHolder.adCard.setVisibility(View.GONE);

                // Ads load only when nativeAdNetwork is "Google". For any other value the cell is
                // collapsed; with "None" no placeholders exist at all.
                if (MyApplication.nativeAdNetwork.equalsIgnoreCase("Google")) {
                    if (currentTheme.getCatId() == 1) {
                        // The ad already loaded for slot 1 is drawn into a freshly inflated
                        // NativeAdView, which replaces whatever the container held from an earlier
                        // bind.
                        if (hasFirstNativeAd) {
                            viewHolder.shimmerLayout.stopShimmer();
                            viewHolder.shimmerLayout.setVisibility(View.GONE);
                            viewHolder.adCard.setVisibility(View.VISIBLE);
                            viewHolder.adContainer.setVisibility(View.VISIBLE);

                            NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.video_native_ad_grid, null);
                            AdManager.getInstance().populateNativeAd(nativeAd, adView);
                            viewHolder.adContainer.removeAllViews();
                            viewHolder.adContainer.addView(adView);
                        } else if (!loadingFirstNativeAd) {
                            loadingFirstNativeAd = true;
                            nativeAdLoader = new AdLoader.Builder(activity, getString(R.string.google_native)).forNativeAd(unifiedNativeAd ->
                                    onFirstAdLoaded(viewHolder, unifiedNativeAd)).withAdListener(new AdListener() {
                                @Override
                                public void onAdClicked() {
                                    super.onAdClicked();
                                    // A click drops the slot's ad and rebinds the whole grid, so
                                    // the next slot-1 bind requests a new ad.
                                    getOuterActivity().hasFirstNativeAd = false;
                                    getOuterActivity().loadingFirstNativeAd = false;
                                    ThemeAdapter.this.notifyDataSetChanged();
                                }

                                @Override
                                public void onAdFailedToLoad(LoadAdError loadAdError) {
                                    super.onAdFailedToLoad(loadAdError);
                                    // Both flags return to false, so the next bind of a slot-1
                                    // cell tries again.
                                    hasFirstNativeAd = false;
                                    loadingFirstNativeAd = false;
                                }
                            }).withNativeAdOptions(new NativeAdOptions.Builder().build()).build();
                            nativeAdLoader.loadAd(new AdRequest.Builder().build());
                        }
                    } else {
                        // Any catId other than 1 uses the second slot, with the same rules applied
                        // through hasSecondNativeAd, loadingSecondNativeAd and themeNativeAd.
                        if (hasSecondNativeAd) {
                            viewHolder.shimmerLayout.stopShimmer();
                            viewHolder.shimmerLayout.setVisibility(View.GONE);
                            viewHolder.adCard.setVisibility(View.VISIBLE);
                            viewHolder.adContainer.setVisibility(View.VISIBLE);

                            NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.video_native_ad_grid, null);
                            AdManager.getInstance().populateNativeAd(themeNativeAd, adView);
                            viewHolder.adContainer.removeAllViews();
                            viewHolder.adContainer.addView(adView);
                        } else if (!loadingSecondNativeAd) {
                            loadingSecondNativeAd = true;
                            themeAdLoader = new AdLoader.Builder(activity, getString(R.string.google_native)).forNativeAd(unifiedNativeAd ->
                                    onSecondAdLoaded(viewHolder, unifiedNativeAd)).withAdListener(new AdListener() {
                                @Override
                                public void onAdClicked() {
                                    super.onAdClicked();
                                    getOuterActivity().hasSecondNativeAd = false;
                                    getOuterActivity().loadingSecondNativeAd = false;
                                    ThemeAdapter.this.notifyDataSetChanged();
                                }

                                @Override
                                public void onAdFailedToLoad(LoadAdError loadAdError) {
                                    super.onAdFailedToLoad(loadAdError);
                                    hasSecondNativeAd = false;
                                    loadingSecondNativeAd = false;
                                }
                            }).withNativeAdOptions(new NativeAdOptions.Builder().build()).build();
                            themeAdLoader.loadAd(new AdRequest.Builder().build());
                        }
                    }

                } else {
                    // Both parts of the cell are hidden, and the placeholder is moved to slot 2.
                    viewHolder.adCard.setVisibility(View.GONE);
                    viewHolder.shimmerLayout.setVisibility(View.GONE);
                    currentTheme.setCatId(2);
                }
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            return themeList.size();
        }

        /**
         * Stores the ad for slot 1, marks it ready and draws it into the requesting holder. The
         * loading flag stays true, but later binds take the hasFirstNativeAd branch first, so no
         * new request starts.
         */
        private void onFirstAdLoaded(AdViewHolder holder, NativeAd unifiedNativeAd) {
            nativeAd = unifiedNativeAd;
            hasFirstNativeAd = true;
            holder.shimmerLayout.stopShimmer();
            holder.shimmerLayout.setVisibility(View.GONE);
            holder.adCard.setVisibility(View.VISIBLE);
            holder.adContainer.setVisibility(View.VISIBLE);

            NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.video_native_ad_grid, null);
            AdManager.getInstance().populateNativeAd(nativeAd, adView);
            holder.adContainer.removeAllViews();
            holder.adContainer.addView(adView);
        }

        /**
         * Same as onFirstAdLoaded, for slot 2 and themeNativeAd.
         */
        private void onSecondAdLoaded(AdViewHolder holder, NativeAd unifiedNativeAd) {
            themeNativeAd = unifiedNativeAd;
            hasSecondNativeAd = true;
            holder.shimmerLayout.stopShimmer();
            holder.shimmerLayout.setVisibility(View.GONE);
            holder.adCard.setVisibility(View.VISIBLE);
            holder.adContainer.setVisibility(View.VISIBLE);

            NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.video_native_ad_grid, null);
            AdManager.getInstance().populateNativeAd(themeNativeAd, adView);
            holder.adContainer.removeAllViews();
            holder.adContainer.addView(adView);
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            // The listener clears initialLoad on the first scroll-state change and never sets it
            // back. A listener is added on each attach to a RecyclerView.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    initialLoad = false;
                    super.onScrollStateChanged(recyclerView, newState);
                }
            });
            super.onAttachedToRecyclerView(recyclerView);
        }

        /**
         * Three paths. Subscribers go straight to PreviewTemplate with no ad. Non-subscribers on a
         * premium theme get a dialog offering to close, subscribe or watch a rewarded ad.
         * Non-subscribers on a free theme see an interstitial first, then the preview.
         */
        private void onThemeClick(int position, ThemeViewHolder holder, View view) {
            if (subscribed.equalsIgnoreCase("TRUE")) {
                Intent intent = new Intent(activity, PreviewTemplate.class);
                // Every extra is a string. Numbers are joined to "", so 120 views travel as "120",
                // and a null object field becomes "null".
                intent.putExtra("id", "" + themeList.get(position).getId());
                intent.putExtra("userName", "" + themeList.get(position).getUserName());
                intent.putExtra("views", "" + themeList.get(position).getViews());
                intent.putExtra("creates", "" + themeList.get(position).getCreated());
                intent.putExtra("videoTitle", "" + themeList.get(position).getThemeName());
                intent.putExtra("numbers_of_images", "" + themeList.get(position).getTotalImage());
                intent.putExtra("videoSize", "" + themeList.get(position).getVideoSize());
                // Video and zip addresses are built like the thumbnail one: baseUrl, a decoded
                // path for that kind of file, then the stored file name.
                intent.putExtra("video_link", MyApplication.baseUrl + new String(Base64.decode(EncodedUrlConstants.encodedVideoPath, 0), StandardCharsets.UTF_8) + themeList.get(position).getVideoFile());
                intent.putExtra("zip_link", MyApplication.baseUrl + new String(Base64.decode(EncodedUrlConstants.encodedZipPath, 0), StandardCharsets.UTF_8) + themeList.get(position).getZipFile());
                intent.putExtra("thumbLink", MyApplication.baseUrl + new String(Base64.decode(EncodedUrlConstants.encodedThumbPath, 0), StandardCharsets.UTF_8) + themeList.get(position).getThumbnailBig());
                intent.putExtra("favourite", "");
                activity.startActivity(intent);
            } else {
                if (themeList.get(position).getIsPremium() == 1) {
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
                    LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View dialogView = inflater.inflate(R.layout.video_dialog_layout_premium, null);
                    dialogBuilder.setView(dialogView);
                    AlertDialog alertDialog = dialogBuilder.create();
                    // Back presses and outside taps do not close the dialog. Each of its three
                    // buttons dismisses it.
                    alertDialog.setCancelable(false);
                    alertDialog.setCanceledOnTouchOutside(false);
                    // Showing is skipped while the activity is finishing. Any exception thrown
                    // while showing is only logged.
                    if (!activity.isFinishing()) {
                        try {
                            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            alertDialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    ImageView closeButton = alertDialog.findViewById(R.id.iv_close);
                    LinearLayout subscribeButton = alertDialog.findViewById(R.id.cv_no);
                    RelativeLayout watchAdButton = alertDialog.findViewById(R.id.cv_yes);

                    closeButton.setOnClickListener(v -> dismissDialog(alertDialog, v));
                    subscribeButton.setOnClickListener(v -> onSubscribeClick(alertDialog, v));
                    // The watch-ad button passes the position and holder on, so a completed reward
                    // can unlock this exact row.
                    watchAdButton.setOnClickListener(v -> onWatchAdClick(alertDialog, position, holder, v));
                } else {
                    // openPreview runs as the interstitial's continuation.
                    AdManager.getInstance().showInterstitial(VideoMainActivity.this, () -> openPreview(position));
                }
            }
        }

        private void dismissDialog(AlertDialog alertDialog, View view) {
            if (!activity.isFinishing()) {
                alertDialog.dismiss();
            }
        }

        /**
         * Closes the dialog and opens SubscriptionActivity. A new subscription state reaches this
         * screen through onResume.
         */
        private void onSubscribeClick(AlertDialog alertDialog, View view) {
            if (!activity.isFinishing()) {
                alertDialog.dismiss();
            }
            Intent intent = new Intent(VideoMainActivity.this, SubscriptionActivity.class);
            VideoMainActivity.this.startActivity(intent);
        }

        /**
         * Sets rewardAdStatus to 1 before the rewarded ad is shown. onComplete then treats the
         * result as cancelled unless the status has changed to 2 by the time it runs. Nothing in
         * this class sets it to 2.
         */
        private void onWatchAdClick(AlertDialog alertDialog, int position, ThemeViewHolder holder, View view) {
            MyApplication.rewardAdStatus = 1;
            if (!activity.isFinishing()) {
                alertDialog.dismiss();
            }
            AdManager.getInstance().showRewarded(VideoMainActivity.this, new ThemeAccessCallback(this, position, holder));
        }

        /**
         * Builds the same extras as the subscriber path in onThemeClick, for the row at position.
         */
        private void openPreview(int position) {
            Intent intent = new Intent(activity, PreviewTemplate.class);
            intent.putExtra("id", "" + themeList.get(position).getId());
            intent.putExtra("userName", "" + themeList.get(position).getUserName());
            intent.putExtra("views", "" + themeList.get(position).getViews());
            intent.putExtra("creates", "" + themeList.get(position).getCreated());
            intent.putExtra("videoTitle", "" + themeList.get(position).getThemeName());
            intent.putExtra("numbers_of_images", "" + themeList.get(position).getTotalImage());
            intent.putExtra("videoSize", "" + themeList.get(position).getVideoSize());
            intent.putExtra("video_link", MyApplication.baseUrl + new String(Base64.decode(EncodedUrlConstants.encodedVideoPath, 0), StandardCharsets.UTF_8) + themeList.get(position).getVideoFile());
            intent.putExtra("zip_link", MyApplication.baseUrl + new String(Base64.decode(EncodedUrlConstants.encodedZipPath, 0), StandardCharsets.UTF_8) + themeList.get(position).getZipFile());
            intent.putExtra("thumbLink", MyApplication.baseUrl + new String(Base64.decode(EncodedUrlConstants.encodedThumbPath, 0), StandardCharsets.UTF_8) + themeList.get(position).getThumbnailBig());
            intent.putExtra("favourite", "");
            activity.startActivity(intent);
        }

        /**
         * Holds the three parts of an ad cell: the shimmer shown while waiting, the card shown
         * once an ad is ready, and the container that receives the NativeAdView.
         */
        public class AdViewHolder extends RecyclerView.ViewHolder {

            public com.facebook.shimmer.ShimmerFrameLayout shimmerLayout;
            public CardView adCard;
            public FrameLayout adContainer;

            public AdViewHolder(View itemView) {
                super(itemView);

                adCard = itemView.findViewById(R.id.theme_ad_relative);
                adContainer = itemView.findViewById(R.id.native_admob_container);
                shimmerLayout = itemView.findViewById(R.id.nativeShimmerLayout);
            }
        }

        /**
         * The step passed to AdManager.showRewarded. It carries the adapter, the row position and
         * the card holder, so a completed reward can unlock that row.
         */
        public class ThemeAccessCallback implements AdManager.AdCallback {
            private final ThemeAdapter adapter;
            private final int position;
            private final ThemeViewHolder holder;

            public ThemeAccessCallback(ThemeAdapter adapter, int position, ThemeViewHolder holder) {
                this.adapter = adapter;
                this.position = position;
                this.holder = holder;
            }

            @Override
            public void onComplete() {
                // Status 1, the value onWatchAdClick set, means the reward was not earned, and
                // only a toast appears. Status 2 unlocks the row and opens it. Any other value
                // does nothing.
                if (MyApplication.rewardAdStatus == 1) {
                    Context context = adapter.getOuterActivity();
                    ToastUtil.makeToast(context, context.getString(R.string.operation_cancelled), 1, true).show();
                } else if (MyApplication.rewardAdStatus == 2) {
                    // Only the in-memory row is unlocked; nothing is written to the database here.
                    // The crown on the tapped card is hidden at once, and the full notify rebinds
                    // the rest.
                    adapter.themeList.get(position).setIsPremium(0);
                    holder.lockIcon.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();

                    // The same extras as openPreview, read through the adapter's list.
                    Intent intent = new Intent(activity, PreviewTemplate.class);
                    intent.putExtra("id", "" + adapter.themeList.get(position).getId());
                    intent.putExtra("userName", "" + adapter.themeList.get(position).getUserName());
                    intent.putExtra("views", "" + adapter.themeList.get(position).getViews());
                    intent.putExtra("creates", "" + adapter.themeList.get(position).getCreated());
                    intent.putExtra("videoTitle", "" + adapter.themeList.get(position).getThemeName());
                    intent.putExtra("numbers_of_images", "" + adapter.themeList.get(position).getTotalImage());
                    intent.putExtra("videoSize", "" + adapter.themeList.get(position).getVideoSize());
                    intent.putExtra("video_link", MyApplication.baseUrl + new String(Base64.decode(EncodedUrlConstants.encodedVideoPath, 0), StandardCharsets.UTF_8) + adapter.themeList.get(position).getVideoFile());
                    intent.putExtra("zip_link", MyApplication.baseUrl + new String(Base64.decode(EncodedUrlConstants.encodedZipPath, 0), StandardCharsets.UTF_8) + adapter.themeList.get(position).getZipFile());
                    intent.putExtra("thumbLink", MyApplication.baseUrl + new String(Base64.decode(EncodedUrlConstants.encodedThumbPath, 0), StandardCharsets.UTF_8) + adapter.themeList.get(position).getThumbnailBig());
                    intent.putExtra("favourite", "");
                    activity.startActivity(intent);
                }
            }
        }

        /**
         * Holds a theme card's views: thumbnail, crown lock, title, author, the outer card that
         * takes taps and the inner card whose colour cycles.
         */
        public class ThemeViewHolder extends RecyclerView.ViewHolder {

            public ImageView thumbnail;
            public ImageView lockIcon;
            public TextView titleText;
            public TextView userNameText;
            public CardView rootCard;
            public CardView middleCard;

            public ThemeViewHolder(View itemView) {
                super(itemView);

                thumbnail = itemView.findViewById(R.id.theme_thumb_image);

                titleText = itemView.findViewById(R.id.theme_video_name);
                userNameText = itemView.findViewById(R.id.theme_user_name);
                rootCard = itemView.findViewById(R.id.theme_root_card);
                middleCard = itemView.findViewById(R.id.theme_middle_card);
                lockIcon = itemView.findViewById(R.id.theme_lock_image);
            }
        }

        /**
         * Lets the anonymous ad listeners and ThemeAccessCallback reach the activity whose fields
         * they change.
         */
        VideoMainActivity getOuterActivity() {
            return VideoMainActivity.this;
        }
    }

    /**
     * Draws the category row from the activity's categories list. The entry with isTrue set shows
     * the indicator. A tap moves that flag and reloads the grid for the tapped category.
     */
    public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

        public ArrayList<CategoryModel> categoryList;

        public CategoryAdapter(ArrayList<CategoryModel> categoryList) {
            this.categoryList = categoryList;
        }

        @NonNull
        @Override
        public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new CategoryViewHolder(LayoutInflater.from(VideoMainActivity.this)
                    .inflate(R.layout.video_adapter_category, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull CategoryViewHolder holder, @SuppressLint("RecyclerView") int position) {
            holder.nameText.setText(categoryList.get(position).Name);
            holder.nameText.setSelected(true);

            holder.nameText.setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.textFont));
            // Loads the full icon address stored by fetchCategories, using Glide's automatic disk
            // cache strategy.
            Glide.with(VideoMainActivity.this).load(categoryList.get(position).Thumbnail).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)).into(holder.thumbImage);

            if (categoryList.get(position).isTrue) {
                holder.indicator.setVisibility(View.VISIBLE);
            } else {
                holder.indicator.setVisibility(View.GONE);
            }

            holder.itemView.setOnClickListener(view -> onCategoryClick(position, view));
        }

        @Override
        public int getItemCount() {
            return categoryList.size();
        }

        /**
         * Makes the tapped entry the only selected one, points selectedCategoryId at it and shows
         * its themes through refreshThemes. Tapping the category that is already selected
         * refreshes it as well.
         */
        private void onCategoryClick(int position, View view) {
            selectedCategoryId = categoryList.get(position).Cat_Id;
            for (int k = 0; k < categoryList.size(); k++) {
                CategoryModel tabModel = categoryList.get(k);
                if (k == position) {
                    tabModel.setTrue(true);
                } else {
                    tabModel.setTrue(false);
                }
            }
            // notifyItemChanged redraws the new selection. The notifyDataSetChanged below then
            // redraws every entry, which clears the previous indicator.
            notifyItemChanged(position);
            refreshThemes(selectedCategoryId);
            // Runs after refreshThemes has refilled the grid or started a fetch. In the fetch case
            // the grid is hidden and its list is empty at this point.
            themesRecycler.scrollToPosition(0);
            notifyDataSetChanged();
        }

        /**
         * Holds the name, icon and selection indicator of one category entry.
         */
        public class CategoryViewHolder extends RecyclerView.ViewHolder {

            public TextView nameText;
            public ImageView thumbImage;
            public RelativeLayout indicator;

            public CategoryViewHolder(View itemView) {
                super(itemView);
                nameText = itemView.findViewById(R.id.tab_name);
                thumbImage = itemView.findViewById(R.id.tab_image);
                indicator = itemView.findViewById(R.id.music_tab_indicator);
            }
        }
    }
}
