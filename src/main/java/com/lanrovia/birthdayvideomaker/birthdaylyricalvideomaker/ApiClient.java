package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker;

import android.os.Handler;
import android.os.Looper;

import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Ads.MyApplication;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Retrofit client of the template server at MyApplication.baseUrl; every request goes through
 * MyApplication.serverUrl, and every answer comes back on the main thread.
 */
public final class ApiClient {
    private static ApiClient instance;
    private final ApiService service;

    private ApiClient() {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                        .url(MyApplication.serverUrl(MyApplication.getInstance(), chain.request().url().toString())).build()))
                .build();
        service = new Retrofit.Builder()
                .baseUrl(MyApplication.baseUrl + "/")
                .client(client)
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiService.class);
    }

    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    public ApiService getApiService() {
        return service;
    }
}
