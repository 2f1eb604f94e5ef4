/*
 * Builds one Retrofit instance lazily and reuses it. getClient is synchronized, so two threads
 * asking at once cannot build two. Each request's full URL is passed through
 * MyApplication.serverUrl before it is sent, and callbacks are posted to the main looper, so
 * callers may touch views in them.
 */
package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker;

import android.os.Handler;
import android.os.Looper;

import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Ads.MyApplication;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Retrofit client of the app's server at MyApplication.baseUrl; every request goes through
 * MyApplication.serverUrl, and every answer comes back on the main thread.
 */
public final class RetrofitClient {
    private static Retrofit retrofit;

    private RetrofitClient() {
    }

    public static synchronized Retrofit getClient() {
        if (retrofit == null) {
            // The interceptor replaces the whole URL, so the base URL only decides how endpoint
            // paths resolve before that rewrite.
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                            .url(MyApplication.serverUrl(MyApplication.getInstance(), chain.request().url().toString())).build()))
                    .build();
            // The trailing slash is added because Retrofit requires a base URL ending in one.
            retrofit = new Retrofit.Builder()
                    .baseUrl(MyApplication.baseUrl + "/")
                    .client(client)
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
