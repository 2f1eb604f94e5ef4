package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker;

import com.google.gson.JsonObject;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Ads.MyApplication;

import retrofit2.Callback;

/** The template server's API, on the app's Retrofit client. */
public final class ApiClient {
    private static ApiClient instance;
    private final ApiService service = RetrofitClient.getClient().create(ApiService.class);

    private ApiClient() {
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

    /** The other version's name for the service. */
    public static ApiService getService() {
        return getInstance().service;
    }

    /** The other version reached its category request through this client. */
    public ApiClient getApi() {
        return this;
    }

    /** Asks for every video category with its videos; the answer goes to the callback. */
    public void fetchCategories(Callback<JsonObject> callback) {
        service.getVideoCategories(MyApplication.getInstance().getPackageName()).enqueue(callback);
    }
}
