/*
 * Fetches a list of promoted apps from a remote JSON service and shows them in a RecyclerView,
 * marking each one as installed or not on this device. The request is a Volley POST added to the
 * app-wide queue. A blocking progress dialog is shown before the request only when the network
 * check passes, and both the success and the error listener dismiss it. The inner adapter reads
 * the activity's typeface and, when a row is tapped, calls the activity's sendAppClick to report
 * the tap through Retrofit before opening the store details page for that app's package.
 */
package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.birthdayvideomaker.birthdaylyricalvideomaker.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Ads.MyApplication;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Model.MoreAppsModel;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.BirthdayApi;
import retrofit2.Call;
import com.google.gson.JsonObject;
import retrofit2.Callback;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.RetrofitClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoreAppsActivity extends androidx.appcompat.app.AppCompatActivity {
    /**
     * Rebuilt on every successful response, and the adapter is given this same list reference.
     */
    public ArrayList<MoreAppsModel> appList;
    /**
     * Built in onCreate as non-cancelable, so only the dismiss calls in the response listeners
     * close it.
     */
    public ProgressDialog progressDialog;
    public RecyclerView recyclerView;
    public TextView titleText;
    public ImageView backButton;
    public MoreAppsAdapter adapter;
    public Typeface typeface;
    /**
     * Recreated from the Retrofit client on every sendAppClick call.
     */
    public BirthdayApi apiService;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_more_apps);
        titleText = (TextView) findViewById(R.id.tv_title);
        backButton = (ImageView) findViewById(R.id.imageView);
        recyclerView = (RecyclerView) findViewById(R.id.rvMoreApps);
        titleText.setText("Get Free More Apps");

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Birthday Lyrical Video Maker");
        progressDialog.setMessage("Please wait...");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);

        // When offline, no request is sent and no adapter is ever set, so the screen shows an
        // empty list with no dialog.
        if (MyApplication.getInstance().isNetworkConnected(this)) {
            // Showing a dialog on a finishing activity's window can fail, so this check guards the
            // show call.
            if (!isFinishing())
                progressDialog.show();
            loadMoreApps();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void loadMoreApps() {
        // Method 1 is Volley's POST constant, and getParams below returns an empty map, so the
        // body carries no form fields.
        Request<String> stringRequest = new StringRequest(1,
                "https://appservice.example/BirthdayLyricalVideoMaker/service/adsAll/formate/json/",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            // A new list on each response means a repeated load replaces the
                            // entries instead of appending to them.
                            appList = new ArrayList<MoreAppsModel>();
                            JSONObject jsonObject = new JSONObject(response);
                            // Status is compared case-insensitively to "1". Any other status
                            // leaves the list empty, but the adapter is still attached, so an
                            // empty list is shown.
                            if (jsonObject.getString("status").equalsIgnoreCase("1")) {
                                String imgUrl = jsonObject.getString("imagePath");
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject appJson = jsonArray.getJSONObject(i);
                                    String application_id = appJson.getString("app_id");
                                    String application = appJson.getString("application");
                                    String app_link = appJson.getString("app_link");
                                    // The full icon URL is the shared imagePath prefix joined to
                                    // each item's icon name, with no separator added.
                                    String icon = imgUrl + appJson.getString("icon");

                                    // the package name is the part of the link after '='
                                    String[] appexp1 = app_link.split("=");
                                    // For a link ending in "details?id=com.a.b", the split gives
                                    // ["details?id", "com.a.b"]. The trimmed second piece is both
                                    // checked for installation and stored as the model's link
                                    // field.
                                    Boolean installed = isPackageInstalled(appexp1[1].trim(), getPackageManager());
                                    appList.add(new MoreAppsModel(application_id, application, appexp1[1].trim(), icon, installed));
                                }
                            }
                            // Reversal puts the last item from the server at the top of the list.
                            Collections.reverse(appList);
                            LinearLayoutManager layoutManager = new LinearLayoutManager(MoreAppsActivity.this, LinearLayoutManager.VERTICAL, false);
                            recyclerView.setLayoutManager(layoutManager);
                            adapter = new MoreAppsAdapter(MoreAppsActivity.this, appList);
                            recyclerView.setAdapter(adapter);

                        } catch (Exception e) {
                            // Any JSON or parsing error skips building the adapter but still falls
                            // through to the dialog dismissal below.
                            e.printStackTrace();
                        }
                        // This sits outside the try, so the dialog closes whether or not parsing
                        // succeeded.
                        if (!isFinishing())
                            progressDialog.dismiss();

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isFinishing())
                    progressDialog.dismiss();
                error.printStackTrace();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {

                String credentials = "USERNAME:PASSWORD";
                // NO_WRAP keeps the Base64 output on one line, since a trailing newline would
                // corrupt the header value.
                String auth = "Basic "
                        + Base64.encodeToString(credentials.getBytes(),
                        Base64.NO_WRAP);
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", auth);

                return headers;

            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }

        };
        // With 1 retry and a multiplier of 1.0, Volley grows the timeout by itself for the retry,
        // so the attempts wait 20 s and then 40 s.
        int socketTimeout = 20000;
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0F);
        stringRequest.setRetryPolicy(policy);
        MyApplication.getInstance().addToRequestQueue(stringRequest, "json_obj_req");
    }

    /**
     * Fire-and-forget: both callbacks are empty, so the server's reply and any failure are
     * ignored.
     */
    public final void sendAppClick(String appId) {
        apiService = RetrofitClient.getClient().create(BirthdayApi.class);
        Call<JsonObject> call = apiService.appClick(appId);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, retrofit2.Response<JsonObject> response) {
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
            }
        });
    }

    /**
     * Flags 0 ask for basic package info only. A NameNotFoundException means the package is
     * absent, and other exceptions propagate.
     */
    public final boolean isPackageInstalled(String packageName, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public class MoreAppsAdapter extends RecyclerView.Adapter<MoreAppsAdapter.AppViewHolder> {
        /**
         * Holds the model last bound or clicked. It is reassigned on each bind and again inside
         * the click listener before use.
         */
        public MoreAppsModel appInfo;
        public ArrayList apps;
        public Activity activity;
        public FirebaseAnalytics mFirebaseAnalytics;

        public MoreAppsAdapter(Activity activity, ArrayList apps) {
            this.apps = apps;
            this.activity = activity;
            this.mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        }

        @Override
        public void onBindViewHolder(AppViewHolder holder, final int position) {
            // Each bind sets the name, icon and button label from the model at this position.
            appInfo = (MoreAppsModel) apps.get(position);
            holder.appName.setTypeface(typeface, Typeface.NORMAL);
            holder.appName.setText(appInfo.getApplication());
            holder.appName.setSelected(true);
            com.bumptech.glide.Glide.with(activity).load(appInfo.getIcon()).into(holder.appIcon);
            // The label reflects the installed flag captured when the list was built, not a fresh
            // check.
            if (appInfo.isInstalled())
                holder.btnAction.setText("OPEN");
            else
                holder.btnAction.setText("INSTALL");

            View.OnClickListener appClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Re-reads the model at the bound position when clicked, so the tap acts on
                    // that row's data.
                    appInfo = (MoreAppsModel) apps.get(position);
                    try {
                        sendAppClick(appInfo.getAppId());
                        // Despite the getter's name, this field holds the package name extracted
                        // during parsing.
                        String appId = appInfo.getApp_link();
                        Intent in = new Intent(Intent.ACTION_VIEW);
                        in.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + appId));
                        // NO_HISTORY keeps the launched store page out of the back stack.
                        in.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        activity.startActivity(in);
                    } catch (ActivityNotFoundException e) {
                        // If no app handles the VIEW intent, the failure is only logged. The click
                        // report has already been sent by then.
                        e.printStackTrace();
                    }
                }
            };
            // The button and the whole row share one listener, so tapping either does the same
            // thing.
            holder.btnAction.setOnClickListener(appClickListener);
            holder.appLayout.setOnClickListener(appClickListener);
        }

        @Override
        public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the row view itself.
            View v = LayoutInflater.from(activity)
                    .inflate(R.layout.adapter_more_apps, parent, false);
            AppViewHolder holder = new AppViewHolder(v);
            return holder;
        }

        @Override
        public int getItemCount() {
            return apps.size();
        }

        /**
         * Caches the four child views once per inflated row, so binding avoids repeated
         * findViewById lookups.
         */
        public class AppViewHolder extends RecyclerView.ViewHolder {
            public TextView appName;
            public ImageView appIcon;
            public LinearLayout appLayout;
            public Button btnAction;

            public AppViewHolder(View itemView) {
                super(itemView);
                appName = (TextView) itemView.findViewById(R.id.txtAppName);
                appIcon = (ImageView) itemView.findViewById(R.id.imgAppIcon);
                appLayout = (LinearLayout) itemView.findViewById(R.id.relativeLayout);
                btnAction = (Button) itemView.findViewById(R.id.ad_call_to_action);
            }
        }
    }
}
