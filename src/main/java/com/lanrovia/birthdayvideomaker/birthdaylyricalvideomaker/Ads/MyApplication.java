/*
 * Sets up, once per process, the storage folders, the media cache and the shared state that
 * screens read and write through public static fields. It also offers helpers for preferences,
 * ads, network requests and file cleanup. onCreate stores the instance, derives the server base
 * address and two Base64 values from R.string.server_url, creates the hidden folders under the
 * app's external files area and records their absolute paths, then builds one disk cache for
 * media. Every request added to the queue from getRequestQueue has its address passed through
 * serverUrl, so it goes to the configured server with its own path and query kept. The app-open
 * helpers do nothing until initAds has created the app-open manager.
 */
package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.birthdayvideomaker.birthdaylyricalvideomaker.R;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.io.File;
import java.nio.charset.StandardCharsets;

import androidx.multidex.MultiDex;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.google.android.exoplayer2.database.StandaloneDatabaseProvider;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.nativead.NativeAd;
import com.talnedor.videomaker.birthdayvideomaker.view.BlurImageView;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.AdapterTouchCallback;

/**
 * State lives in static fields, so values carry between screens only while the process lives; a
 * new process starts again from the defaults written here.
 */
public class MyApplication extends Application {
    public static final String TAG = MyApplication.class.getSimpleName();
    public static int lastAdPosition = Integer.MIN_VALUE;
    public static int selectedColorIndex = -1;
    public static int selectedLanguageIndex = 0;
    public static boolean rewardShown = false;
    public static Typeface appTypeface = null;
    public static int videoWidth = 1920;
    public static int videoHeight = 1080;
    public static Boolean showRateDialog = Boolean.TRUE;
    public static String selectedSong = "";
    public static String selectedImagePath = null;
    public static int videoFrameRate = 30;
    public static int exportScale = 1;
    public static int selectedTemplate = 1;
    public static int selectedTheme = 0;
    public static String videoDirectory = "";
    public static String imagesDirectory = "";
    public static String songsDirectory = "";
    public static boolean capAllEnabled = false;
    public static String lyricsDirectory = "";
    public static String tempImagesDirectory = "";
    public static String lastSelectedName;
    public static int sessionAdCount;
    public static boolean adsEnabled;
    /**
     * Null until onCreate runs; getInstance returns this field as it stands.
     */
    public static MyApplication instance = null;
    /**
     * Built once in onCreate over getCacheDir(); it is static and guarded by a null check, so the
     * process never opens a second cache on the same folder, which the library refuses.
     */
    public static SimpleCache diskCache = null;
    /**
     * 90 * 1024 * 1024 = 94,371,840 bytes, the limit handed to the evictor in onCreate.
     */
    public static Long diskCacheSize = 90L * 1024L * 1024L;
    /**
     * Holds the least-recently-used evictor, which drops the oldest cached media once
     * diskCacheSize bytes are passed.
     */
    public static LeastRecentlyUsedCacheEvictor byteArrayPool = null;
    /**
     * Holds the database provider in which the disk cache keeps its index.
     */
    public static StandaloneDatabaseProvider httpStack = null;
    /**
     * Left null until getRequestQueue first runs.
     */
    public RequestQueue requestQueue;

    public static String adNetwork = "None";

    public static String nativeAdNetwork = "None";

    /**
     * showAppOpenAd and onSplashInterstitialClosed act only when this equals "Google", ignoring
     * case.
     */
    public static String appOpenAdNetwork = "None";

    public static String rewardAdNetwork = "None";

    public static String adsRemoved = "No";

    public static String isAppRated = "No";

    public static String appOpenAdId = "";

    /**
     * Only "Google", in any case, makes loadBannerAd add a banner; with any other value the layout
     * is left as it was.
     */
    public static String bannerAdNetwork = "None";

    public static String interstitialAdNetwork = "None";

    /** Set before a rewarded ad and read after it: 1 not earned, 2 earned. */
    public static int rewardAdStatus = 1;

    public static boolean hideWatchAds = false;

    /** The template server's address, without a trailing slash; its policy pages live under it too. */
    public static String baseUrl = "";

    /** Font assets: the bold title face and the regular text face. */
    public static String fontPath = "fonts/title_font.ttf";
    public static String titleFontPath = "fonts/title_font.ttf";
    public static String textFontPath = "fonts/text_font.ttf";
    public static String bodyFontPath = "fonts/text_font.ttf";
    public static String titleFont = "fonts/title_font.ttf";
    public static String regularFont = "fonts/text_font.ttf";
    public static String mainFontPath = "fonts/text_font.ttf";
    public static String textFont = "fonts/text_font.ttf";

    /** A native ad row after every nativeAdInterval themes. */
    public static int nativeAdInterval = 4;

    /** Values VideoMainActivity decodes from their holders. */
    public static String secondaryValue = "";
    public static String apiValue = "";

    /** The ad config's splash ad: "AppOpen", "Google" or "None". */
    public static String splashAdType = "None";
    public static boolean isSplashActive = false;
    /**
     * Created only by initAds, so before that the app-open methods skip the ad.
     */
    public AppOpenManager appOpenManager;

    /** The lyrical video: the chosen song, its lyrics' line count, its length in seconds. */
    public static String appFolderPath = "";
    public static String audioPath = "";
    public static String originalAudioPath = "";
    public static String songNamePath = "";
    public static String songTitle = "";
    public static int soundSize = 0;
    public static int lyricLineCount = 0;
    public static int videoDuration = 30;
    public static int imagePickerMode = 8;
    public static boolean songReady = false;

    /** The photos: how many may be picked, their number and the size of a slide. */
    public static int maxImages = 8;
    public static int imageCount = 0;
    public static int slideCount = 8;
    public static int imageWidth = 720;
    public static int imageHeight = 1280;
    public static int screenWidth = 720;
    public static int screenHeight = 1280;

    /** The lyric look: colours, lyric position (0 to 4) and which side the next line takes. */
    public static int textColor = 0xFFFFFFFF;
    public static int backgroundColor = 0x80000000;
    public static int defaultBackgroundColor = 0x80000000;
    public static int styleIndex = 0;
    public static boolean alternateAnimation = false;
    public static boolean firstLaunch = true;
    public static boolean canReplay = false;
    public static boolean saveScreenVisible = false;

    /** Every interstitialCount-th chance shows an interstitial (from the ad config). */
    public static int interstitialCount = 3;

    /** What sessionAdCount restarts from after a video is saved. */
    public static int adCounterReset = 0;

    public static boolean skipAppOpenAd = false;

    /** Told when an app-open ad is over: dismissed, failed to show or failed to load. */
    public interface AppOpenListener {
        void onComplete();
    }

    /**
     * Deletes the files directly inside tempImagesDirectory and ignores any delete that fails. If
     * the path cannot be listed, listFiles gives null, and the exception that follows is caught
     * and printed, so nothing is deleted.
     */
    public static void clearTempImages() {
        try {
            if (tempImagesDirectory != null) {
                File fd = new File(tempImagesDirectory);
                File[] files = fd.listFiles();
                for (int i = 0; i < files.length; i++) {
                    try {
                        files[i].delete();
                    } catch (Exception e) {
                        try {
                            e.printStackTrace();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            return;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * Reads the same file and key that saveRateStatus writes, and gives true when nothing has been
     * saved yet.
     */
    public static Boolean getRateStatus(Activity activity) {//function to get Rate status from shared preferences
        SharedPreferences sharedpreferencesas = activity.getSharedPreferences("Rate_As", MODE_PRIVATE);
        return sharedpreferencesas.getBoolean("checkRateas", true);
    }

    /**
     * Looks only at the active network: false when there is none or it is not connected. The call
     * needs the network-state permission.
     */
    public static boolean isNetworkConnected(Activity activity) {//function to check whether Internet is connected or not
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }

    public static void saveLanguage(Activity activity, int setlanguage) {//function to save the Language
        SharedPreferences preferences = activity.getSharedPreferences("Language", MODE_PRIVATE);
        // apply() writes in the background: the value can be read back at once, but it may not be
        // on disk yet.
        preferences.edit().putInt("setlanguage", setlanguage).apply();
    }

    public static void saveColor(Activity activity, int color) {//function to save the color
        SharedPreferences preferences = activity.getSharedPreferences("Color", MODE_PRIVATE);
        // The key comes from the setcolor string resource, so any reader must look it up through
        // that same resource.
        preferences.edit().putInt(activity.getString(R.string.setcolor), color).apply();
    }

    public static void saveCapAllSetting(Activity activity, Boolean setting) {//function to save the CapAll setting
        SharedPreferences preferences = activity.getSharedPreferences("CapAll_Setting", MODE_PRIVATE);
        preferences.edit().putBoolean("CapAll_", setting).apply();
    }

    public static void saveRateStatus(Activity activity, Boolean status) {//function to save Rate status in shared preferences
        SharedPreferences preferences = activity.getSharedPreferences("Rate_As", MODE_PRIVATE);
        preferences.edit().putBoolean("checkRateas", status).apply();
    }

    /**
     * Picks the folder for finished videos in three steps. First it tries the app folder at the
     * root of external storage, used as is if it exists. Next comes the app's external files
     * folder of the same name. Last is a fixed path under Android/Data, which is returned without
     * being created.
     */
    public String createVideoDirectory() {
        String directory = "";
        String appDirectory = "Birthday_Lyrical_Video_Maker";
        String appDirectoryPuran = "Birthday_Lyrical_Video_Maker";

        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root + "/" + appDirectory);
        if (!myDir.exists()) {//if directory doesn't exist
            boolean success;
            success = myDir.mkdirs();

            if (success) {
                directory = root + "/" + appDirectory;
            } else {//fall back to the app's external files directory
                String path = String.valueOf(getExternalFilesDir(appDirectoryPuran));
                myDir = new File(path);
                if (!myDir.exists()) {
                    success = myDir.mkdirs();
                    if (success) {
                        directory = path;
                    } else {//if still not success
                        /*fall back to the legacy path*/
                        String pateh = Environment.getExternalStorageDirectory() + "/Android/Data/com.birthdayvideomaker.birthdaylyricalvideomaker/files/Videos";
                        directory = pateh;
                    }
                } else {
                    directory = path;
                }
            }
        } else {//directory exists
            directory = root + "/" + appDirectory;
        }
        return directory;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run here, before onCreate, so classes kept in secondary dex files can load on
        // platforms that lack built-in multidex support.
        MultiDex.install(this);
    }

    /**
     * Every remote address goes to the server that R.string.server_url names, with its own path and
     * query kept. The request queue and the HTTP clients pass their URLs through here.
     */
    public static String serverUrl(Context context, String url) {
        // Trailing slashes are stripped from the base B, so "B/" and "B//" both become "B" and
        // every result joins with a single '/'.
        String base = context.getString(R.string.server_url).replaceAll("/+$", "");
        int scheme = url.indexOf("://");
        // With no "://" the input counts as a bare path: "ads/config.json" gives B +
        // "/ads/config.json", and "/x" gives B + "/x".
        if (scheme < 0) {
            return base + (url.startsWith("/") ? url : "/" + url);
        }
        int path = url.indexOf('/', scheme + 3);
        return base + (path < 0 ? "/" : url.substring(path));
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // A null or empty tag falls back to the class's simple name, so every queued request
        // carries a tag.
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    /** A theme name as shown: underscores as spaces, and quotes doubled for storage made single again. */
    public String formatName(String name) {
        // The trim comes after underscores turn into spaces, so trailing underscores go too:
        // "Mom''s_Day_" becomes "Mom's Day".
        return name.replace("''", "'").replace('_', ' ').trim();
    }

    /** The maker's page of apps in the store. */
    public void openMoreApps() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio"));
        // NEW_TASK is required because the activity is started from the application context, not
        // from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void initAds() {
        // The completion callback is empty, so nothing here waits for initialization to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        appOpenManager = new AppOpenManager(this);
    }

    /** Shows the app-open ad when the ad config asks for one; the listener runs when it is over either way. */
    public void showAppOpenAd(Activity activity, AppOpenListener listener) {
        // With no manager or with another network, the listener runs at once, so a caller waiting
        // on it moves on without an ad.
        if (appOpenManager != null && appOpenAdNetwork.equalsIgnoreCase("Google")) {
            appOpenManager.showAdWithListener(activity, listener);
        } else {
            listener.onComplete();
        }
    }

    /** The splash interstitial is over: an app-open ad is fetched for the next return to the app. */
    public void onSplashInterstitialClosed() {
        if (appOpenManager != null && appOpenAdNetwork.equalsIgnoreCase("Google")) {
            appOpenManager.loadAd();
        }
    }

    /**
     * Removes a file, or a directory tree depth-first, since a directory can be deleted only once
     * it is empty. It stops with false at the first child that fails and leaves the rest in place;
     * null or a missing path also gives false.
     */
    public boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

    /**
     * Deletes the whole app cache folder, where diskCache keeps its files, prints any error, then
     * asks the runtime to finalize and collect garbage.
     */
    public void clearCache() {
        try {
            deleteDir(getCacheDir());
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    /**
     * The banner width in dp is the screen width in pixels divided by density: 1080 px at density
     * 3.0 gives 360. The library then picks the anchored adaptive height for the current
     * orientation.
     */
    public final AdSize getAdSize(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // The HurlStack rewriter sends each request's URL through serverUrl before the
            // connection opens.
            requestQueue = Volley.newRequestQueue(getApplicationContext(), new HurlStack(url -> serverUrl(this, url)));
        }
        return requestQueue;
    }

    public void loadBannerAd(Activity activity, LinearLayout layout_ad) {
        if (bannerAdNetwork.equalsIgnoreCase("Google")) {

            /*load admob banner ad*/
            final AdView adView = new AdView(activity);
            adView.setAdUnitId(activity.getResources().getString(R.string.google_banner));
            // Clearing the layout first means repeated calls leave a single banner in it.
            layout_ad.removeAllViews();
            layout_ad.addView(adView);
            // The size has to be set before loadAd, which the ad library requires of an AdView.
            adView.setAdSize(getAdSize(activity));
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);

            // The listener is attached after loadAd; only onAdLoaded acts, and it makes the banner
            // visible.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                }

                @Override
                public void onAdLoaded() {
                    adView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }
            });
        }
    }

    /**
     * Fills a NativeAdView whose layout has the ad_media, ad_headline, ad_body and other ids, then
     * binds the ad to it. Absent optional assets are hidden with INVISIBLE, which keeps their
     * space. The icon is the exception: it uses GONE, which frees the space.
     */
    public void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        // Set the media view.
        final MediaView mediaView = ((MediaView) adView.findViewById(R.id.ad_media));
        // Images that the media view adds for still ads are scaled to fit inside it with their
        // aspect ratio kept.
        mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            public void onChildViewAdded(View parent, View child) {
                if (child instanceof ImageView) {
                    ImageView imageView = (ImageView) child;
                    imageView.setAdjustViewBounds(true);
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

                }
            }

            public void onChildViewRemoved(View parent, View child) {
            }
        });

        adView.setMediaView(((MediaView) adView.findViewById(R.id.ad_media)));

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));


        // The headline is set without a null check.
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // The remaining assets are optional, so check before trying to display them.
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Bind the native ad to the populated view.
        adView.setNativeAd(nativeAd);

        // Get the video controller for the ad.
        VideoController vc = nativeAd.getMediaContent().getVideoController();

        // Register video lifecycle callbacks when the ad has video content.
        if (vc.hasVideoContent()) {
            // Registered only when the media holds video; both callbacks just call the defaults.
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }

                @Override
                public void onVideoMute(boolean isMuted) {
                    super.onVideoMute(isMuted);
                }
            });
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so getInstance works for anything created later in this method.
        instance = this;
        // Trailing slashes are dropped the same way as in serverUrl, so paths can be added with a
        // leading '/'.
        baseUrl = getString(R.string.server_url).replaceAll("/+$", "");
        // Both fields get single-line Base64 (NO_WRAP) text, and they can be built only after
        // baseUrl and the context are ready.
        BlurImageView.encodedValue = Base64.encodeToString(baseUrl.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        // "ads/config.json" resolves to the base address + "/ads/config.json" before it is
        // encoded.
        AdapterTouchCallback.encodedConfigUrl = Base64.encodeToString(serverUrl(this, "ads/config.json").getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        File sd = null;
        //first check for lyrics folder

        sd = new File(String.valueOf(getExternalFilesDir(".lyricsvideo")));
        if (!sd.exists()) {//if folder does not exist
            sd.mkdirs();
        }
        //then check for temp images folder
        sd = new File(String.valueOf(getExternalFilesDir(".tempImages")));
        if (!sd.exists()) {//if folder does not exist
            sd.mkdirs();
        }
        //then check for images folder
        sd = new File(String.valueOf(getExternalFilesDir(".images")));
        if (!sd.exists()) {//if folder does not exist
            sd.mkdirs();
        }
        //then check for user selected song
        sd = new File(String.valueOf(getExternalFilesDir(".birthdaysong")));
        if (!sd.exists()) {//if folder does not exist
            sd.mkdirs();
        }

        //then check for Magic Photo Videos
        sd = new File(String.valueOf(getExternalFilesDir(".magicvideo")));
        if (!sd.exists()) {//if folder does not exist
            sd.mkdirs();
        }

        /*Path to important Folders links*/
        videoDirectory = createVideoDirectory();

        // The paths are read again after the folders above have been made, and stored in absolute
        // form.
        tempImagesDirectory = new File(String.valueOf(getExternalFilesDir(".tempImages"))).getAbsolutePath();
        lyricsDirectory = new File(String.valueOf(getExternalFilesDir(".lyricsvideo"))).getAbsolutePath();

        imagesDirectory = new File(String.valueOf(getExternalFilesDir(".images"))).getAbsolutePath();

        songsDirectory = new File(String.valueOf(getExternalFilesDir(".birthdaysong"))).getAbsolutePath();
        appFolderPath = new File(String.valueOf(getExternalFilesDir(null))).getAbsolutePath();
        DisplayMetrics screen = getResources().getDisplayMetrics();
        // Screen size in pixels as it is at start-up; a later rotation does not update these
        // values.
        screenWidth = screen.widthPixels;
        screenHeight = screen.heightPixels;

        String magicFolder = new File(String.valueOf(getExternalFilesDir(".magicvideo"))).getAbsolutePath();

        // Each cache part is built only while it is still null, so one instance of each is kept
        // per process.
        if (byteArrayPool == null) {
            byteArrayPool = new LeastRecentlyUsedCacheEvictor(diskCacheSize);//pool size of 90MB
        }
        if (httpStack == null) {
            httpStack = new StandaloneDatabaseProvider(this);//implement the default http stack
        }
        if (diskCache == null) {
            diskCache = new SimpleCache(this.getCacheDir(), byteArrayPool, httpStack);
            /*clear the cache directory when the disk cache has grown too large*/
            if (diskCache.getCacheSpace() >= 400207768) {
                clearCache();
            }
        }
    }
}
