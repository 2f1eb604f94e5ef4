/*
 * Shows a two-column grid of song languages fetched from a remote API, then opens the audio list
 * for the one the user taps. onCreate wires the views and calls fetchLanguages only when a network
 * is available. The Retrofit callback parses the JSON reply into LanguageModel entries in models,
 * and the inner adapter reads that same list. The layouts move between three states: loading while
 * the request runs, the list on success, and the error layout with a reload link on any failure. A
 * language tap records its id in MyApplication and, after an interstitial, starts AudioActivity
 * and finishes this screen.
 */
package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Activity;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.birthdayvideomaker.birthdaylyricalvideomaker.R;
import com.google.android.material.snackbar.Snackbar;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Ads.MyApplication;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Model.LanguageModel;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.RetrofitClient;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.BirthdayApi;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import retrofit2.Call;
import com.google.gson.JsonObject;
import com.bumptech.glide.request.RequestOptions;
import retrofit2.Callback;
import retrofit2.Response;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.AdManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LanguageActivity extends AppCompatActivity {
    public ImageView btnBack;
    public CoordinatorLayout clRootview;
    public GridLayoutManager gridLayoutManager = null;
    public LinearLayout llBirthdaySongWithName;
    public LinearLayout llSomeError;
    /**
     * Parsed languages in server order; shared by the callback and the adapter, which read it
     * through getModels.
     */
    public ArrayList<LanguageModel> models = new ArrayList<>();
    /**
     * Retrofit service, created anew on every fetch.
     */
    public BirthdayApi phoneIconService;
    public RelativeLayout rlLoading;
    public RecyclerView rvTamplete;
    public TextView txtReloadData;

    /**
     * Static accessors through which the anonymous callback and the inner adapter reach this
     * activity's views and list.
     */
    public static RelativeLayout getLoadingLayout(LanguageActivity activity) {
        return activity.rlLoading;
    }

    public static LinearLayout getErrorLayout(LanguageActivity activity) {
        return activity.llSomeError;
    }

    public static RecyclerView getRecyclerView(LanguageActivity activity) {
        return activity.rvTamplete;
    }

    /**
     * Raw ArrayList return, so callers cast each element to LanguageModel.
     */
    public static ArrayList getModels(LanguageActivity activity) {
        return activity.models;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        this.clRootview = (CoordinatorLayout) findViewById(R.id.root);
        this.rvTamplete = (RecyclerView) findViewById(R.id.recycleview);
        this.btnBack = (ImageView) findViewById(R.id.imageView);
        this.llSomeError = (LinearLayout) findViewById(R.id.llSomeError);
        this.txtReloadData = (TextView) findViewById(R.id.txtReloadData);
        this.llBirthdaySongWithName = (LinearLayout) findViewById(R.id.llBirthdaySongWithName);
        this.rlLoading = (RelativeLayout) findViewById(R.id.rlLoading);
        this.gridLayoutManager = new GridLayoutManager(this, 2);
        this.rvTamplete.setLayoutManager(this.gridLayoutManager);
        // Keeps up to 20 offscreen item views bound; setHasFixedSize tells the RecyclerView its
        // own size does not depend on adapter contents.
        this.rvTamplete.setItemViewCacheSize(20);
        this.rvTamplete.setHasFixedSize(true);
        this.btnBack.setOnClickListener(view -> onBackClicked(view));
        this.llBirthdaySongWithName.setOnClickListener(view -> onSongClicked(view));
        this.txtReloadData.setOnClickListener(view -> onReloadClicked(view));
        try {
            // Without a network no request is made; the snackbar's Close action finishes the
            // activity.
            if (MyApplication.getInstance().isNetworkConnected(this)) {
                fetchLanguages();
            } else {
                // -2: snackbar stays until dismissed
                Snackbar.make(this.clRootview, "Please check your internet connection", -2).setAction("Close", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LanguageActivity.this.finish();
                    }
                }).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadBannerAd();
    }

    public void loadBannerAd() {
        LinearLayout layMain = (LinearLayout) findViewById(R.id.adBanner);
        layMain.removeAllViews();
        AdManager.getInstance().loadBanner(this, layMain);
    }

    private void onBackClicked(View view) {
        finish();
    }

    private void onSongClicked(View view) {
        // The song download screen opens only when the interstitial callback runs.
        AdManager.getInstance().showInterstitial(this, () -> openSongDownload());
    }

    private void openSongDownload() {
        Intent intent = new Intent(this, SongDownloadActivity.class);
        startActivity(intent);
    }

    /**
     * Repeats the onCreate network check; reached from the reload link in the error layout.
     */
    private void onReloadClicked(View view) {
        try {
            if (MyApplication.getInstance().isNetworkConnected(this)) {
                fetchLanguages();
            } else {
                Snackbar.make(this.clRootview, "Please check your internet connection", -2).setAction("Close", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LanguageActivity.this.finish();
                    }
                }).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Shows the loading layout and queues the request; Retrofit on Android delivers onResponse and
     * onFailure on the main thread, so both touch views directly.
     */
    public void fetchLanguages() {
        this.rlLoading.setVisibility(View.VISIBLE);
        this.phoneIconService = RetrofitClient.getClient().create(BirthdayApi.class);
        this.phoneIconService.getLanguages()
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        // The list is made visible before parsing; every failure path below hides
                        // it again through onFailure.
                        LanguageActivity.getRecyclerView(LanguageActivity.this).setVisibility(View.VISIBLE);
                        LanguageActivity.getErrorLayout(LanguageActivity.this).setVisibility(View.GONE);
                        try {
                            // response.body() is null for HTTP error codes, so toString throws and
                            // the catch routes to onFailure.
                            JSONObject jsn = new JSONObject(response.body().toString());
                            // getString coerces numbers, so both status 1 and "1" match. A missing
                            // "message" throws even on success, and the catch then shows the error
                            // layout.
                            String status = jsn.getString("status");
                            String message = jsn.getString("message");
                            if (status.equalsIgnoreCase("1")) {
                                // Icon URLs are built by prefixing imagePath: an imagePath of
                                // "icons/" and an icon of "en.png" give "icons/en.png".
                                String path = jsn.getString("imagePath");
                                JSONArray arrIcon = jsn.getJSONArray("data");
                                for (int i = 0; i < arrIcon.length(); i++) {
                                    JSONObject jsnTmp = arrIcon.getJSONObject(i);
                                    LanguageModel model = new LanguageModel(jsnTmp.getInt("cat_id"), jsnTmp.getString("category"), path+jsnTmp.getString("icon"));
                                    LanguageActivity.getModels(LanguageActivity.this).add(model);
                                }
                                // A new adapter is set only after all models are added, so the
                                // grid binds the full list at once.
                                LanguageAdapter adapter = new LanguageAdapter(LanguageActivity.this);
                                LanguageActivity.getRecyclerView(LanguageActivity.this).setAdapter(adapter);
                                LanguageActivity.getLoadingLayout(LanguageActivity.this).setVisibility(View.GONE);
                            } else if (status.equalsIgnoreCase("0")) {
                                // Status "0" shows the server message, then the error layout with
                                // its reload link.
                                Toast.makeText(LanguageActivity.this.getApplicationContext(), message, Toast.LENGTH_LONG).show();
                                onFailure(call, null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Called directly rather than by Retrofit to reuse its layout
                            // switching; the throwable is not read.
                            onFailure(call, e);
                        }
                    }
                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        LanguageActivity.getLoadingLayout(LanguageActivity.this)
                                .setVisibility(View.GONE);
                        LanguageActivity.getErrorLayout(LanguageActivity.this)
                                .setVisibility(View.VISIBLE);
                        LanguageActivity.getRecyclerView(LanguageActivity.this)
                                .setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Binds models by position; it keeps no list of its own and reads the activity's list on every
     * call.
     */
    public class LanguageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public Activity activity;
        public LayoutInflater mInflater = null;

        public LanguageAdapter(Activity activity) {
            this.activity = activity;
            // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
            this.mInflater = (LayoutInflater) activity.getSystemService("layout_inflater");
        }

        @Override
        public int getItemCount() {
            return LanguageActivity.getModels(LanguageActivity.this).size();
        }

        @Override
        public long getItemId(int position) {
            return (long) position;
        }

        @Override
        public int getItemViewType(int position) {
            // Each position is its own view type, so a holder created for one position is only
            // reused for that same position.
            return position;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new LanguageViewHolder(this.mInflater.inflate(R.layout.adepter_language, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder mainHolder, int position) {
            LanguageViewHolder holder = (LanguageViewHolder) mainHolder;
            // Glide loads the icon URL into the tile image with automatic disk caching, tied to
            // the application context rather than this activity.
            RequestBuilder<Drawable> requestBuilder = com.bumptech.glide.Glide.with(LanguageActivity.this.getApplicationContext()).load(((LanguageModel) LanguageActivity.getModels(LanguageActivity.this).get(position)).getImage()).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC));
                   requestBuilder.into(holder.view);
            holder.txtTitle.setText(((LanguageModel) LanguageActivity.getModels(LanguageActivity.this).get(position)).getLanguage());
            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The chosen id goes into MyApplication.selectedLanguageIndex and to
                    // saveLanguage before the interstitial is shown.
                    MyApplication.selectedLanguageIndex = ((LanguageModel) LanguageActivity.getModels(LanguageActivity.this).get(position)).id;
                    MyApplication.saveLanguage(LanguageActivity.this, ((LanguageModel) LanguageActivity.getModels(LanguageActivity.this).get(position)).id);
                    AdManager.getInstance().showInterstitial(LanguageActivity.this, () -> openAudio(position));
                }

                // Passes the language id and icon URL to AudioActivity and finishes this screen,
                // so back from there does not return here.
                private void openAudio(int position) {
                    Intent view = new Intent(LanguageActivity.this, AudioActivity.class);
                    view.putExtra("Language", ((LanguageModel) LanguageActivity.getModels(LanguageActivity.this).get(position)).getId());
                    view.putExtra("Icon", ((LanguageModel) LanguageActivity.getModels(LanguageActivity.this).get(position)).getImage());
                    LanguageActivity.this.startActivity(view);
                    LanguageActivity.this.finish();
                }
            });
        }

        public class LanguageViewHolder extends RecyclerView.ViewHolder {
            public ImageView view;
            public TextView txtTitle;

            public LanguageViewHolder(View v) {
                super(v);
                // The tile image has the id iv_back in the item layout, and it is the view that
                // receives the tile's click listener.
                this.view = (ImageView) v.findViewById(R.id.iv_back);
                this.txtTitle = (TextView) v.findViewById(R.id.txtTitle);
            }
        }
    }
}
