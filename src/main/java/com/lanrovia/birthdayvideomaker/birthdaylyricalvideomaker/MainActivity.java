/*
 * Runs the app's start screen: it wires buttons to open the main flow, share the app, open store
 * and social pages and show a settings menu, and it fills a three-column grid of other apps. The
 * grid data comes from a POST request whose raw reply is cached in shared preferences along with
 * the day it arrived, so later launches on the same day parse the cached reply instead of fetching
 * again. It also reads the device ID and a Firebase messaging token and posts them to a server on
 * each launch until the server reports success. Back presses end in an exit dialog, which follows
 * a forced interstitial ad when the application's rating flag is "Yes".
 */
package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.birthdayvideomaker.birthdaylyricalvideomaker.R;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.firebase.messaging.FirebaseMessaging;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Activity.HomeActivity;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Activity.MoreAppsActivity;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Ads.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.AdRequest;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AlertDialog;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.android.volley.VolleyError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.google.android.gms.tasks.Task;
import com.android.volley.DefaultRetryPolicy;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.gms.tasks.OnCompleteListener;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.VideoOptions;

/**
 * Holds the state that onCreate, setupAppList and the two network callbacks share; setupAppList
 * assigns these fields before it starts either request that reads them.
 */
public class MainActivity extends AppCompatActivity {

    public RelativeLayout startLayout;
    public LinearLayout shareLayout, rateLayout;
    public ImageView settingsImage;

    public RecyclerView appRecyclerView;
    /**
     * Static, so every instance shares one list; setupAppList swaps in a new list on each creation
     * and hands that list to the adapter, and both the cache path and fetchAppList clear and
     * refill it in place before calling notifyDataSetChanged.
     */
    public static ArrayList appList;
    public AppListAdapter appAdapter;

    public LottieAnimationView moreAppsAnimation, facebookAnimation, youTubeAnimation;

    /**
     * sendToken and oldDate come from preferences, currentDate is today's date as dd/MM/yyyy, and
     * androidId and gcmToken are filled by fetchDeviceTokens and read later by the token request's
     * getParams.
     */
    public String sendToken, androidId, oldDate, currentDate, gcmToken;
    public SimpleDateFormat dateFormat;
    /**
     * Assigned in setupAppList; both response listeners write through it, which works because both
     * requests are started only after this assignment.
     */
    public SharedPreferences prefs;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Context context = getApplicationContext();
        // An empty builder installs a VM policy with no detections and no penalties, replacing
        // whatever VM policy was active before.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        // Must follow setContentView, because it looks up the banner container in the inflated
        // layout.
        loadBannerAd();

        startLayout = (RelativeLayout) findViewById(R.id.llStart);

        shareLayout = (LinearLayout) findViewById(R.id.llShare);
        rateLayout = (LinearLayout) findViewById(R.id.llRate);
        settingsImage = (ImageView) findViewById(R.id.imgSetting);

        moreAppsAnimation = (LottieAnimationView) findViewById(R.id.imgMoreApps);

        facebookAnimation = (LottieAnimationView) findViewById(R.id.laFacebook);
        youTubeAnimation = (LottieAnimationView) findViewById(R.id.laYouTube);
        TextView followUs = (TextView) findViewById(R.id.tvFollowUsOn);

        startLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent startIntent = new Intent(MainActivity.this, HomeActivity.class);
                startActivity(startIntent);

                ActivityTransitions.apply(MainActivity.this);
            }
        });

        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareImage();
            }
        });

        rateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateApp();
            }
        });

        moreAppsAnimation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent moreAppsingIntent = new Intent(MainActivity.this, MoreAppsActivity.class);
                startActivity(moreAppsingIntent);
            }
        });

        facebookAnimation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent facebookIntent;
                // Uses the page-ID URI only when the app package is installed and enabled;
                // otherwise it opens the web page URL.
                if (isFacebookInstalled()) {
                    facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + 123456789012345L));
                } else {
                    facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/" + "SamplePage"));
                }
                // NO_HISTORY keeps the opened screen out of the history stack, and NEW_TASK with
                // MULTIPLE_TASK launch it in a separate task.
                facebookIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                startActivity(facebookIntent);
            }
        });

        youTubeAnimation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any launch failure, such as no activity handling the URL, is caught and logged.
                try {
                    Intent youTubeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/channel/SAMPLE_CHANNEL_ID"));
                    youTubeIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    startActivity(youTubeIntent);
                } catch (Exception e) {
                    Log.e("error", e.toString());
                }

            }
        });


        settingsImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The switch below keys off each item's position, so reordering this array
                // requires reordering the cases to match.
                final CharSequence[] DataArray = {"Rate Now", "Share App", "More Apps", "Feedback", "Privacy Policy"};

                AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this);
                dialog.setTitle(getResources().getString(R.string.app_name));
                dialog.setItems(DataArray, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        switch (i) {
                            case 0:
                                rateApp();
                                break;
                            case 1:
                                shareImage();
                                break;
                            case 2:
                                openDeveloperPage();
                                break;
                            case 3:
                                sendFeedbackEmail();
                                break;
                            case 4:
                                openPrivacyPolicy();
                                break;
                        }
                    }
                });
                dialog.create().show();
            }
        });


        // Any exception from building or showing the prompt is printed and ignored, so
        // setupAppList still runs afterwards.
        try {
            AppPrompt appPrompt = new AppPrompt(this);
            appPrompt.setIcon(R.drawable.ic_launcher);
            appPrompt.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Wrapped so that a failure while finding or configuring the grid leaves the rest of
            // the screen usable.
            setupAppList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // super is never called, so back never closes the activity directly; with the flag set,
        // the bottom-sheet exit appears only from the ad's onComplete callback, and otherwise the
        // alert dialog is shown at once.
        if (MyApplication.isAppRated.equalsIgnoreCase("Yes")) {
            // Set before showInterstitial so that this call is forced.
            AdManager.forceShow = true;
            AdManager.getInstance().showInterstitial(MainActivity.this, new AdManager.AdCallback() {
                @Override
                public void onComplete() {
                    showExitDialog();
                }
            });
        } else {
            AlertDialog exitDialog = createExitDialog();
            exitDialog.show();
        }
    }

    /**
     * Builds the dialog but does not show it: Yes finishes every activity with this task's
     * affinity, No only closes the dialog, and Rate Us opens the store page.
     */
    public AlertDialog createExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                finishAffinity();
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.setNeutralButton("Rate Us", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                rateApp();
            }
        });

        builder.setTitle(getResources().getString(R.string.app_name));
        builder.setMessage("Are you sure you want to exit?");
        builder.setIcon(R.drawable.ic_launcher);

        AlertDialog exitDialog = builder.create();
        // Inflated with a null parent, so the root's layout params are not applied; it serves as
        // the custom content that holds the ad placeholder.
        View dialogView = getLayoutInflater().inflate(R.layout.ad_exit_view, null);

        // The native ad is requested only for the Google network value; loading is asynchronous,
        // so the placeholder may fill after the dialog is already visible, or stay as inflated if
        // loading fails.
        if (MyApplication.appOpenAdNetwork.equalsIgnoreCase("Google")) {
            loadNativeAd(dialogView);
        }

        exitDialog.setView(dialogView);
        // Must run before the dialog is shown, because window features cannot be requested once
        // content has been added.
        exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return exitDialog;
    }

    /**
     * Shows a bottom sheet that can only be left by exiting or by pressing back, because touches
     * outside it are ignored.
     */
    public void showExitDialog() {

        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_exit, null);
        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(false);

        // The sheet's container exists only after setContentView; clearing its background lets the
        // inflated layout's own background show instead of the sheet's default.
        View parent = (View) dialogView.getParent();
        parent.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        dialog.show();

        LinearLayout layout = (LinearLayout) dialogView.findViewById(R.id.llExit);
        Button exitApp = (Button) dialogView.findViewById(R.id.btnExit);
        // Both the whole row and the button close the sheet and finish the affinity in the same
        // way.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                finishAffinity();
            }
        });

        exitApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                finishAffinity();
            }
        });
    }

    /**
     * Clears the container first so that a repeated call does not stack a second banner; the
     * application class does the actual loading.
     */
    public void loadBannerAd() {
        LinearLayout bannerAdLayout = (LinearLayout) findViewById(R.id.adBanner);
        bannerAdLayout.removeAllViews();
        ((MyApplication) getApplication()).loadBannerAd(this, bannerAdLayout);
    }

    /**
     * Requests one native ad with the unit ID from resources and, on load, inflates the ad layout,
     * lets the application class fill it, and puts it in place of whatever the given view's
     * placeholder held.
     */
    public final void loadNativeAd(final View view) {
        AdLoader.Builder builder = new AdLoader.Builder(this, getResources().getString(R.string.google_native));
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
                FrameLayout frameLayout = view.findViewById(R.id.flAdPlaceHolder);
                NativeAdView nativeAdView = (NativeAdView) getLayoutInflater()
                        .inflate(R.layout.ad_unified, null);
                ((MyApplication) getApplication()).populateNativeAdView(unifiedNativeAd,
                        nativeAdView);
                frameLayout.removeAllViews();
                frameLayout.addView(nativeAdView);
            }
        });

        // Video assets in the ad start muted.
        VideoOptions.Builder videoOptionsBuilder = new VideoOptions.Builder().setStartMuted(true);
        VideoOptions videoOptions = videoOptionsBuilder.build();

        NativeAdOptions.Builder nativeAdOptionsBuilder = new NativeAdOptions.Builder();
        nativeAdOptionsBuilder.setVideoOptions(videoOptions);

        NativeAdOptions nativeAdOptions = nativeAdOptionsBuilder.build();
        builder.withNativeAdOptions(nativeAdOptions);
        // Both callbacks only defer to the base class, so a failed load leaves the placeholder
        // unchanged.
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        }).build()
                .loadAd(new AdRequest.Builder().build());
    }

    /**
     * Reads the device ID synchronously and then requests the messaging token asynchronously;
     * sendTokenToServer runs only from the success branch, so its getParams sees both values. A
     * failed task is logged and nothing is sent.
     */
    public void fetchDeviceTokens() {

        //get androidId
        androidId = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);

        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                if (!task.isSuccessful()) {
                    Log.w("TAG", "Fetching FCM registration token failed", task.getException());
                    return;
                }
                // Get new FCM registration token
                gcmToken = task.getResult();
                sendTokenToServer();
            }
        });
    }

    /**
     * Records SendToken as "Yes" only when the JSON reply has status "1"; any other status, a
     * parse error or a network error leaves the flag unset, so setupAppList starts the whole
     * exchange again on a later launch.
     */
    public void sendTokenToServer() {
        String serviceURL = "https://api.example/BirthdayLyricalVideoMaker/service/token/formate/json/";

        // Method code 1 is Volley's POST, so the map from getParams is sent as the form body.
        Request<String> postRequest = new StringRequest(1, serviceURL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("status");
                            if (status.equalsIgnoreCase("1")) {
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putString("SendToken", "Yes");
                                editor.apply();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }
        ) {

            @Override
            public Map<String, String> getHeaders() {
                // The header value is "Basic " followed by the Base64 of user and password joined
                // by a colon; NO_WRAP keeps the encoded text on one line, because a line break
                // would split the header.
                String creds = String.format("%s:%s", "API_USER", "API_PASSWORD");
                String auth = "Basic "
                        + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", auth);
                return params;
            }


            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("android_id", androidId);
                params.put("gcm_id", gcmToken);

                return params;
            }
        };

        // The timeout starts at 20000 ms with one retry; Volley grows the timeout by itself times
        // the multiplier, so the retry waits 20000 + 20000 × 1.0 = 40000 ms.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        // Queued through the application singleton under a shared tag.
        MyApplication.getInstance().

                addToRequestQueue(postRequest, "json_obj_req");
    }

    /**
     * Builds the empty grid first, then loads preferences, starts token registration if it is
     * still pending, and fills the grid from either the cache or the network.
     */
    public final void setupAppList() {
        appList = new ArrayList();
        appRecyclerView = (RecyclerView) findViewById(R.id.rvApplist);
        appAdapter = new AppListAdapter(getApplicationContext(), appList);
        appRecyclerView.setAdapter(appAdapter);

        // Three columns, scrolling vertically, not reversed.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        appRecyclerView.setLayoutManager(gridLayoutManager);

        try {
            Context context = getApplicationContext();

            // The same preference file that both response listeners write to.
            prefs = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
            sendToken = prefs.getString("SendToken", "");
            oldDate = prefs.getString("OldDate", "");
            dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            // Both dates are formatted without a time, so parsing them back gives midnight, and
            // the comparison below works one whole day at a time.
            currentDate = new SimpleDateFormat("dd/MM/yyyy").format(Calendar.getInstance().getTime());

            try {
                // An empty flag means no server reply has confirmed this device's token yet.
                if (sendToken.equalsIgnoreCase("")) {
                    fetchDeviceTokens();
                }
            }catch (Exception e) {
                e.printStackTrace();
            }

            // The app list is downloaded at most once a day; otherwise the cached response is used
            if (oldDate.equalsIgnoreCase("")) {
                fetchAppList();
            } else {
                Date old = dateFormat.parse(oldDate);
                Date current = dateFormat.parse(currentDate);
                // The cache is used when the stored day is not before today: the same day gives
                // compareTo 0, and a stored day after today, as when the clock has moved back,
                // gives 1; only an earlier stored day gives -1 and triggers a fresh fetch.
                if (!(old.compareTo(current) < 0)) {
                    appList.clear();
                    String responce = prefs.getString("response", "");
                    // The cached reply is parsed in full each time; a missing or malformed body
                    // throws here, the outer handler catches it, and the list stays empty.
                    JSONObject jsonObject = new JSONObject(responce);
                    String imageUrl = jsonObject.getString("imageurl");
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject appsObject = jsonArray.getJSONObject(i);
                        String appName = appsObject.getString("application");
                        // Icon paths in the reply are appended to the shared imageurl prefix to
                        // form full URLs.
                        String iconUrl = imageUrl + appsObject.getString("icon");
                        String applink = appsObject.getString("app_link");
                        String app_linkname = "https://play.google.com/store/apps/details?id=" + getPackageName();
                        // Drops this app's own store entry, compared ignoring case, so the grid
                        // shows only other apps.
                        if (!app_linkname.equalsIgnoreCase(applink))
                            appList.add(new AppItem(appName, iconUrl, applink));
                    }
                    appAdapter.notifyDataSetChanged();

                } else {
                    fetchAppList();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts an empty form with the same Basic header as the token request and replaces the grid
     * contents from the reply; errors reach an empty listener, so the grid keeps whatever it held.
     */
    public void fetchAppList() {
        String url = "https://api.example/BirthdayApp/service/applist/formate/json/";

        Request<String> jsonObjReq = new StringRequest(1, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                try {
                    // Today's date and the raw body are saved before parsing, so a later launch on
                    // the same day reads this same body through the cache path, whether or not it
                    // parses here.
                    appList.clear();
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("OldDate", currentDate);
                    editor.putString("response", response);
                    editor.apply();

                    JSONObject jsonObject = new JSONObject(response);

                    String imageUrl = jsonObject.getString("imageurl");
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject appsObject = jsonArray.getJSONObject(i);
                        String appName = appsObject.getString("application");
                        String iconUrl = imageUrl + appsObject.getString("icon");
                        String applink = appsObject.getString("app_link");
                        String app_linkname = "https://play.google.com/store/apps/details?id=" + getPackageName();
                        if (!app_linkname.equalsIgnoreCase(applink))
                            appList.add(new AppItem(appName, iconUrl, applink));
                    }
                    appAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {


            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                String creds = String.format("%s:%s", "API_USER", "API_PASSWORD");
                String auth = "Basic "
                        + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", auth);
                return params;
            }

            @Override
            public Map<String, String> getParams() {
                // No form fields are sent; the request carries only its URL and the Authorization
                // header.
                Map<String, String> params = new HashMap<String, String>();

                return params;
            }

        };

        // Same timing as the token request: 20000 ms for the first attempt, then one retry at
        // 40000 ms.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1f));
        MyApplication.getInstance().

                addToRequestQueue(jsonObjReq, "json_obj_req");
    }

    /**
     * An installed but disabled package counts as not installed, and a missing package raises
     * NameNotFoundException, which maps to false.
     */
    public boolean isFacebookInstalled() {
        boolean installed;
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo("com.facebook.katana", 0);
            installed = info.enabled;

        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * Writes the banner drawable as a PNG in the external cache directory, overwriting the same
     * file each time, and offers it with a store link through a chooser. The authority, package
     * name plus ".provider", has to match a provider declared in the manifest; any failure is
     * printed and the share is skipped.
     */
    public final void shareImage() {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_banner);
        File file = new File(getExternalCacheDir() + "/" + "birthday_lyrical_video_maker" + ".png");
        try {
            OutputStream fileOutputStream = new FileOutputStream(file);
            // The quality value has no effect, because PNG is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/*");

            share.putExtra(Intent.EXTRA_TEXT, "App: Birthday Lyrical Video Maker :\nDownload Free App:\n https://play.google.com/store/apps/details?id=" + getPackageName());
            share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName() + ".provider", file));
            startActivity(Intent.createChooser(share, "Share Image using"));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Tries the store's market scheme first and falls back to the web page only when no activity
     * handles it; a failure of the fallback is printed.
     */
    public final void openDeveloperPage() {
        try {
            Uri uri = Uri.parse("market://search?q=pub:Sample+Studio");
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/developer?id=Sample+Studio")));
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Any failure, such as no app able to open the URL, is printed instead of crashing.
     */
    public final void openPrivacyPolicy() {
        try {
            Intent Privacypolicy = new Intent(Intent.ACTION_VIEW);
            Privacypolicy.setData(Uri.parse("http://studio.example/privacy-policy.html"));
            startActivity(Privacypolicy);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both attempts open the same web store URL; the fallback runs only on
     * ActivityNotFoundException and differs only in that it adds no task flags.
     */
    public final void rateApp() {
        try {
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Builds a mailto URI from the address, the subject and a body listing the app version, OS
     * release, device model, display language and time-zone ID, with each part percent-encoded,
     * and starts SENDTO so that only apps that handle mailto respond. A package lookup failure or
     * a missing mail app is caught and logged.
     */
    public void sendFeedbackEmail() {
        try {
        String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            String to = "feedback@studio.example";
            String subject = "App:Birthday Lyrical Video Maker";
            String message = "Give Your Valuable Feedback \n\n\n\n" + "Version : " + versionName + "\nAndroid OS : "
                    + Build.VERSION.RELEASE + "\n" + "Model : " + Build.MODEL + "\n\n Language: " + Locale.getDefault().getDisplayLanguage() + "\n TimeZone: " + TimeZone.getDefault().getID();
            Intent mat = new Intent("android.intent.action.SENDTO");
            mat.setData(Uri.parse(("mailto:" + Uri.encode(to) + "?subject=" + Uri.encode(subject) + "&body=" + Uri.encode(String.valueOf(Html.fromHtml(message)))).replaceAll("\\n", "\n")));
            startActivity(mat);
        } catch (Exception e) {
            Log.e("error", e.toString());
        }
    }
}
