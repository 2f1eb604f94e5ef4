/*
 * Gson mapping for one theme category; the JSON key "cat_id" fills catId and "category" fills
 * categoryName.
 */
package com.talnedor.videomaker.birthdayvideomaker.network.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ThemeCategory implements Serializable {

    @SerializedName("cat_id")
    public int catId;

    @SerializedName("category")
    public String categoryName;

    @SerializedName("icon")
    public String icon;

    @SerializedName("status")
    public int status;
}
