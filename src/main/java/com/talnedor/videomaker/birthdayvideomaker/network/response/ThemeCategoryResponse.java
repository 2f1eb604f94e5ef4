package com.talnedor.videomaker.birthdayvideomaker.network.response;

import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.JsonFieldName;

import java.io.Serializable;
import java.util.ArrayList;

public class ThemeCategoryResponse implements Serializable {
    @JsonFieldName("message")
    public String message;

    @JsonFieldName("status")
    public int status;

    /**
     * Stays null unless the payload assigns it, so check before iterating.
     */
    @JsonFieldName("data")
    public ArrayList<ThemeCategory> data = null;


}
