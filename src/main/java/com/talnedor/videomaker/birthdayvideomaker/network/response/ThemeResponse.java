/*
 * Gson envelope for a theme list; the themes come from the JSON key "videos" but are stored in the
 * field named data.
 */
package com.talnedor.videomaker.birthdayvideomaker.network.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ThemeResponse implements Serializable {
    @SerializedName("message")
    public String message;

    @SerializedName("status")
    public int status;

    @SerializedName("videos")
    public ArrayList<Theme> data = null;


}
