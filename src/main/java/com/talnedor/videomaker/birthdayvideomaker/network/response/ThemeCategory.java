package com.talnedor.videomaker.birthdayvideomaker.network.response;

import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.JsonFieldName;

import java.io.Serializable;

/**
 * Two JSON keys differ from the field names: cat_id feeds catId and category feeds categoryName.
 */
public class ThemeCategory implements Serializable {

    @JsonFieldName("cat_id")
    public int catId;

    @JsonFieldName("category")
    public String categoryName;

    @JsonFieldName("icon")
    public String icon;

    @JsonFieldName("status")
    public int status;
}
