/*
 * Runs the app's start screen: it wires buttons to the home flow, sharing, rating, settings and
 * social pages, with a banner ad and interstitials handled through AdManager. On creation it also
 * fills a three-column grid of other apps from a JSON list. That list is fetched by Volley POST at
 * most once per calendar day, and the response is cached in the "MyPref" SharedPreferences. It
 * also posts the Firebase messaging token to a backend until the server confirms it. Both network
 * callbacks write through the prefs field, which loadAppList assigns before either request is
 * queued. Back presses open an exit sheet instead of closing the screen.
 */
package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Activity;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.talnedor.videomaker.birthdayvideomaker.activity.SubscriptionActivity;
import com.birthdayvideomaker.birthdaylyricalvideomaker.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.messaging.FirebaseMessaging;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Ads.MyApplication;
import com.android.volley.Request;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.AppItem;
import com.android.volley.VolleyError;
import androidx.core.app.ActivityCompat;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.ActivityTransitions;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.AppListAdapter;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.AdManager;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    public ImageView settingImage;
    public RelativeLayout startLayout;
    public LinearLayout shareLayout, rateLayout;
    public LottieAnimationView moreAppsAnimation, facebookAnimation, youtubeAnimation;
    public TextView followUsText;
    /**
     * Static list shared with the adapter: loadAppList replaces it once per call, and later loads
     * clear and refill this same instance so the adapter's reference stays valid.
     */
    public static ArrayList<AppItem> appList;
    public AppListAdapter appAdapter;
    public RecyclerView appRecycler;
    public SimpleDateFormat dateFormat;
    /**
     * oldDate is the dd/MM/yyyy day of the last fetched response and todayDate is today in that
     * format. sendToken is "Yes" once the server accepted the token. androidId and gcmId are set
     * before sendTokenRequest reads them in getParams.
     */
    public String oldDate, todayDate, sendToken, androidId, gcmId;
    public SharedPreferences prefs;
    /**
     * Application context, stored statically in onCreate.
     */
    public static Context appContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        appContext = getApplicationContext();
        // Installs a VM policy built with no detections or penalties, so VM-level StrictMode
        // checks are off for the process from here on.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        // The permission is only requested here; the rest of onCreate runs without waiting for the
        // user's answer.
        if (!hasStoragePermission()) requestStoragePermission();

        loadAdBanner();

        // initViews must run before setupClickListeners, because the listeners are attached to the
        // fields it assigns.
        initViews();
        setupClickListeners();

        // Any exception from building the app list is logged so the rest of the screen still
        // works.
        try {
            loadAppList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        startLayout = findViewById(R.id.llStart);
        shareLayout = findViewById(R.id.llShare);
        rateLayout = findViewById(R.id.llRate);
        settingImage = findViewById(R.id.imgSetting);
        moreAppsAnimation = findViewById(R.id.imgMoreApps);
        facebookAnimation = findViewById(R.id.laFacebook);
        youtubeAnimation = findViewById(R.id.laYouTube);
        followUsText = findViewById(R.id.tvFollowUsOn);
    }

    private void setupClickListeners() {
        startLayout.setOnClickListener(this::onStartClick);
        shareLayout.setOnClickListener(this::onShareClick);
        rateLayout.setOnClickListener(this::onRateClick);
        moreAppsAnimation.setOnClickListener(this::onMoreAppsClick);
        settingImage.setOnClickListener(this::onSettingClick);

        //Open Facebook Page From App
        facebookAnimation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent facebookIntent;
                // Uses the app's page URI when the Facebook package is present and enabled, and
                // otherwise the web page in a browser.
                if (isFacebookInstalled()) {
                    String url = "fb://page/000000000000000";
                    facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                } else {
                    String url = "https://www.facebook.com/examplepage";
                    facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                }
                // NO_HISTORY keeps the launched page out of the back stack once the user leaves
                // it; NEW_TASK with MULTIPLE_TASK starts it in a separate task.
                facebookIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                startActivity(facebookIntent);
            }
        });

        //Open Youtube Page From App
        youtubeAnimation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any failure, such as no app handling the link, is swallowed and the click does
                // nothing.
                try {
                    Intent youTubeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/channel/UC0000000000000000000000"));
                    youTubeIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    startActivity(youTubeIntent);
                } catch (Exception e) {
                    e.toString();
                }
            }
        });
    }

    private void onStartClick(View v) {
        // Navigation to HomeActivity is handed to AdManager as the callback of showInterstitial
        // rather than started directly.
        AdManager.getInstance().showInterstitial(MainActivity.this,() -> {
            openHome();
        });
    }

    private void onShareClick(View v) {
        shareImage();
    }

    private void onRateClick(View v) {
        openPlayStoreRating();
    }

    private void onMoreAppsClick(View v) {
        startActivity(new Intent(MainActivity.this, SubscriptionActivity.class));
    }

    private void onSettingClick(View v) {
        // SettingsNavigator plays the same callback role for the settings screen.
        AdManager.getInstance().showInterstitial(MainActivity.this, new SettingsNavigator(this));
    }

    private void openHome() {
        Intent intent = new Intent(MainActivity.this, HomeActivity.class);
        startActivity(intent);
        ActivityTransitions.apply(MainActivity.this);
    }

    public void showExitDialog() {
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        View sheet = getLayoutInflater().inflate(R.layout.dialog_exit, null);
        // The sheet only gets a parent container once it is set as content, so this must precede
        // the parent background change below.
        dialog.setContentView(sheet);
        // Tapping outside does not dismiss the sheet.
        dialog.setCanceledOnTouchOutside(false);
        ((View) sheet.getParent()).setBackgroundColor(getResources().getColor(android.R.color.transparent));
        dialog.show();
        LinearLayout l1 = sheet.findViewById(R.id.llExit);
        Button btnApprove = sheet.findViewById(R.id.btnExit);
        // Both the exit row and the button run the same close sequence.
        l1.setOnClickListener(v -> onExitConfirmClick(dialog, v));
        btnApprove.setOnClickListener(v -> onExitButtonClick(dialog, v));
    }

    private void onExitConfirmClick(BottomSheetDialog dialog, View v) {
        dialog.cancel();
        // Finishes this activity and all activities below it in the task that share its affinity.
        finishAffinity();
    }

    private void onExitButtonClick(BottomSheetDialog dialog, View v) {
        dialog.cancel();
        finishAffinity();
    }

    /**
     * Counts an installed but disabled Facebook app as not installed; a missing package raises
     * NameNotFoundException and yields false.
     */
    public boolean isFacebookInstalled() {
        try {
            ApplicationInfo info = getPackageManager()
                    .getApplicationInfo("com.facebook.katana", 0);
            return info.enabled;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public final void openPlayStoreRating() {
        try {
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Opens the store page with this app's package id in a new task; CLEAR_TOP drops
            // activities above an existing instance of the target.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // If no activity handles the flagged intent, the same URL is tried again without
            // flags; a second failure is only logged.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    // -------------------- Permissions compat --------------------
    public final boolean hasStoragePermission() {
        // Checks only WRITE_EXTERNAL_STORAGE.
        return ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public final void requestStoragePermission() {
        // Request code 110 identifies this request in the permission result.
        ActivityCompat.requestPermissions(
                this,
                new String[]{WRITE_EXTERNAL_STORAGE},
                110
        );
    }

    // -------------------- Register Device Token --------------------
    public void registerDeviceToken() {
        // ANDROID_ID is read before the token call so both are ready when the form fields are
        // built.
        androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        // On failure nothing is sent, so SendToken stays empty and the next
                        // loadAppList tries registration again.
                        if (!task.isSuccessful()) {
                            task.getException();
                            return;
                        }
                        gcmId = task.getResult();
                        sendTokenRequest();
                    }
                });
    }

    public void sendTokenRequest() {
        // Basic auth takes "user:password" Base64-encoded; NO_WRAP keeps line breaks out of the
        // header value.
        String pass = "API_USER" + ":" + "API_PASSWORD";
        String base64 = Base64.encodeToString(pass.getBytes(), Base64.NO_WRAP);
        final String authHeader = "Basic " + base64;
        // Method 1 is Volley's POST, so the map from getParams is sent as a form-encoded body.
        Request<String> jsonObjReq = new StringRequest(1, "https://api.example/BirthdayLyricalVideoMaker/service/token/formate/json/",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("status");
                            // Only status "1" (compared ignoring case) marks the token as sent;
                            // any other status, parse error or network error leaves it unset so
                            // registration repeats on a later launch.
                            if (status.equalsIgnoreCase("1")) {
                                SharedPreferences.Editor editTokenPref = prefs.edit();
                                editTokenPref.putString("SendToken", "Yes");
                                editTokenPref.apply();
                            }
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
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", authHeader);
                return headers;
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Read when Volley builds the body, after gcmId has been set by the token
                // callback.
                params.put("android_id", androidId);
                params.put("gcm_id", gcmId);
                return params;
            }
        };

        // Adding request to the request queue
        int socketTimeout = 20000;
        // 20 s initial timeout, one retry, backoff multiplier 1.0, so the retry also waits 20 s
        // and a request can take about 40 s before the error listener runs.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0F);
        jsonObjReq.setRetryPolicy(policy);
        // Queued on the application-wide Volley queue under the tag "json_obj_req".
        MyApplication.getInstance().addToRequestQueue(jsonObjReq, "json_obj_req");
    }

    // -------------------- Ads  --------------------

    public void loadAdBanner() {
        LinearLayout bannerContainer = findViewById(R.id.adBanner);
        // Clearing first keeps repeated calls from stacking banners in the container.
        bannerContainer.removeAllViews();
        AdManager.getInstance().loadBanner(this, bannerContainer);
    }

    // -------------------- Share Intent  --------------------
    public final void shareImage() {
        Bitmap btmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_banner);
        // Fixed file name in the external cache dir, so each share overwrites the previous image.
        File file = new File(getExternalCacheDir() + "/" + "birthday_lyrical_video_maker" + ".png");


        try {
            OutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 has no effect.
            btmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_TEXT, "App: Birthday Lyrical Video Maker :\n" +
                    "Download Free App:\n https://play.google.com/store/apps/details?id=" + getPackageName());

            // The authority must match a FileProvider declared as packageName + ".provider" with a
            // path covering the cache dir; otherwise this throws and the catch below ends the
            // share.
            Uri uri = FileProvider.getUriForFile(
                    MainActivity.this,
                    getPackageName() + ".provider", file);

            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            // The chooser lets the user pick the target app each time, even if a default is set.
            startActivity(Intent.createChooser(shareIntent, "Share Image using"));

        } catch (Exception e) {
            // Any failure while writing the file or building the intent is logged and nothing is
            // shared.
            e.printStackTrace();
        }
    }

    // -------------------- More Apps --------------------
    public final void loadAppList(){
        appList = new ArrayList<>();
        appRecycler = findViewById(R.id.rvApplist);
        appAdapter = new AppListAdapter(getApplicationContext(), appList);
        appRecycler.setAdapter(appAdapter);
        // Three columns, scrolling vertically, not reversed.
        RecyclerView.LayoutManager manager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL,false);
        appRecycler.setLayoutManager(manager);

        try{
            // prefs must be assigned before registerDeviceToken and fetchAppList, because their
            // response callbacks write through it.
            prefs = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
            sendToken = prefs.getString("SendToken", "");
            oldDate = prefs.getString("OldDate", "");
            // dd/MM/yyyy drops the time of day, so both dates parse to midnight and only the day
            // counts.
            dateFormat = new SimpleDateFormat( "dd/MM/yyyy");
            todayDate = dateFormat.format(Calendar.getInstance().getTime());
            try{
                // Registration runs on each launch until a successful response stores "Yes".
                if(sendToken.equalsIgnoreCase("")){
                    registerDeviceToken();
                }
            }
            catch(Exception e){
                e.printStackTrace();
            }
            // Fetch the list at most once a day, otherwise use the cached response
            if(oldDate.equalsIgnoreCase("")){
                // No stored date means no response has been cached yet, so the list must come from
                // the server.
                fetchAppList();
            }
            else{
                try{
                    // Compares parsed dates, not strings: a stored day before today gives a
                    // negative result and a refetch, while the same day gives 0 and uses the
                    // cache. Compared as text, "31/01/2024" would sort after "01/02/2024".
                    if(dateFormat.parse(oldDate).compareTo(dateFormat.parse(todayDate)) < 0){
                        fetchAppList();
                    }
                    else{
                        try{
                            appList.clear();
                            // A missing cached response yields "", which throws in the JSON parse;
                            // the catch leaves the list empty.
                            String response = prefs.getString("response", "");
                            JSONObject jsonObject = new JSONObject(response);
                            String imgUrl = jsonObject.getString("imageurl");
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject json = jsonArray.getJSONObject(i);
                                String applicationName = json.getString("application");
                                // Icon URLs are the response's base imageurl followed by each
                                // entry's icon value.
                                String appIcon = imgUrl + json.getString("icon");
                                String appLink = json.getString("app_link");
                                // Entries linking to this app's own store page are skipped, so the
                                // grid never lists the running app.
                                if(!("https://play.google.com/store/apps/details?id=" + getPackageName()).equalsIgnoreCase(appLink)){
                                    appList.add(new AppItem(applicationName, appIcon, appLink));
                                }
                            }
                            // The adapter holds this same list, so only a refresh is needed.
                            appAdapter.notifyDataSetChanged();

                        }
                        catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                }
                catch(Exception e){
                    e.printStackTrace();
                }
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    public void fetchAppList(){
        String pass = "APP_LIST_USER" + ":" + "APP_LIST_PASSWORD";
        String base64 = Base64.encodeToString(pass.getBytes(), Base64.NO_WRAP);
        final String authHeader = "Basic " + base64;
        // Same POST and Basic auth pattern as sendTokenRequest, with different credentials and an
        // empty form body.
        Request<String> jsonObjReq = new StringRequest(1, "https://api.example/BirthdayApp/service/applist/formate/json/", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try{
                    // Volley delivers responses on the main thread, so clearing and refilling the
                    // shared list here does not race with the adapter.
                    appList.clear();
                    SharedPreferences.Editor editPref = prefs.edit();
                    // Date and raw response are saved before parsing, so a malformed response is
                    // still cached and reused for the rest of the day.
                    editPref.putString("OldDate", todayDate);
                    editPref.putString("response", response);
                    editPref.apply();
                    JSONObject jsonObject = new JSONObject(response);
                    String imgUrl = jsonObject.getString("imageurl");
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json = jsonArray.getJSONObject(i);
                        String applicationName = json.getString("application");
                        String appIcon = imgUrl + json.getString("icon");
                        String appLink = json.getString("app_link");
                        // Same self-link filter as the cached path.
                        if(!("https://play.google.com/store/apps/details?id=" + getPackageName()).equalsIgnoreCase(appLink)){
                            appList.add(new AppItem(applicationName, appIcon, appLink));
                        }
                    }

                    appAdapter.notifyDataSetChanged();
                }
                catch(Exception e){
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // Errors are ignored; OldDate keeps its old value, so the next launch fetches again,
            // and the grid keeps whatever it showed.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", authHeader);
                return headers;
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }

        };

        // Adding request to the request queue
        int socketTimeout = 20000;
        // Same 20 s timeout with one retry as the token request.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0F);
        jsonObjReq.setRetryPolicy(policy);
        MyApplication.getInstance().addToRequestQueue(jsonObjReq, "json_obj_req");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Back never finishes the activity directly; leaving goes through the exit sheet.
        showExitDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
