package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/** The lyrical songs' API: languages, a language's songs,, a song's download count and a promoted app's click count. */
public interface BirthdayApi {
    @GET("lyrical/languages")
    Call<JsonObject> getLanguages();

    @FormUrlEncoded
    @POST("lyrical/songs")
    Call<JsonObject> getSongs(@Field("language_id") String languageId);

    @FormUrlEncoded
    @POST("lyrical/count")
    Call<JsonObject> addDownloadCount(@Field("song_id") String songId);

    @FormUrlEncoded
    @POST("apps/click")
    Call<JsonObject> appClick(@Field("app_id") String appId);
}
