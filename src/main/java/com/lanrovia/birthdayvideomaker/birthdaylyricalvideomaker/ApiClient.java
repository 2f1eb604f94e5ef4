package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker;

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
}
