package com.talnedor.videomaker.birthdayvideomaker.network.response;

import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.JsonFieldName;

import java.io.Serializable;
import java.util.ArrayList;

public class ThemeResponse implements Serializable {
    @JsonFieldName("message")
    public String message;

    @JsonFieldName("status")
    public int status;

    /**
     * Filled from the videos key, not data. It stays null unless assigned.
     */
    @JsonFieldName("videos")
    public ArrayList<Theme> data = null;


}
