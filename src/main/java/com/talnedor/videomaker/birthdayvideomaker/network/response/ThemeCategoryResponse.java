/*
 * Gson envelope for a category list, with a message, status code and category list.
 */
package com.talnedor.videomaker.birthdayvideomaker.network.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ThemeCategoryResponse implements Serializable {
    @SerializedName("message")
    public String message;

    @SerializedName("status")
    public int status;

    /**
     * Stays null when the payload has no "data" key, so callers should check it before iterating.
     */
    @SerializedName("data")
    public ArrayList<ThemeCategory> data = null;


}
