package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker;

import com.talnedor.videomaker.birthdayvideomaker.network.response.ThemeCategoryResponse;
import com.talnedor.videomaker.birthdayvideomaker.network.response.ThemeResponse;
import com.talnedor.videomaker.birthdayvideomaker.network.response.VideoListResponse;

import com.google.gson.JsonObject;
import retrofit2.Call;
import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/** The template server's API, and the other version's video categories and search. */
public interface ApiService {
    @FormUrlEncoded
    @POST("template/categories")
    Call<ThemeCategoryResponse> getCategories(@Field("package_name") String packageName);

    /** The first page of a category's themes. */
    @FormUrlEncoded
    @POST("template/themes")
    Call<ThemeResponse> getThemes(@Field("cat_id") String categoryId, @Field("page") String page);

    /** A later page of a category's themes. */
    @FormUrlEncoded
    @POST("template/more_themes")
    Call<ThemeResponse> getMoreThemes(@Field("cat_id") String categoryId, @Field("page") String page);

    @FormUrlEncoded
    @POST("template/count/download")
    Call<JsonObject> updateDownloadCount(@Field("package_name") String packageName, @Field("theme_id") String themeId);

    @FormUrlEncoded
    @POST("template/count/view")
    Call<JsonObject> updateViewCount(@Field("package_name") String packageName, @Field("theme_id") String themeId);

    @FormUrlEncoded
    @POST("template/count/create")
    Call<JsonObject> updateCreateCount(@Field("package_name") String packageName, @Field("theme_id") String themeId);

    /** Every video category with its videos. */
    @FormUrlEncoded
    @POST("video/categories")
    Call<JsonObject> getVideoCategories(@Field("app") String packageName);

    /** The first page of videos for a search term. */
    @FormUrlEncoded
    @POST("video/search")
    Call<VideoListResponse> search(@FieldMap Map<String, String> params);

    /** A later page of videos for a search term. */
    @FormUrlEncoded
    @POST("video/search_more")
    Call<VideoListResponse> searchMore(@FieldMap Map<String, String> params);
}
