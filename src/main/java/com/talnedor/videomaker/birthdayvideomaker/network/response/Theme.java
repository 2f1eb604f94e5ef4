package com.talnedor.videomaker.birthdayvideomaker.network.response;

import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.JsonFieldName;

import java.io.Serializable;

/**
 * Each field carries the JSON key it is read from. Sizes arrive as strings, while counts, created
 * and isPremium are ints.
 */
public class Theme implements Serializable {
    @JsonFieldName("id")
    public int id;

    @JsonFieldName("catId")
    public int catId;

    @JsonFieldName("themeName")
    public String themeName;

    @JsonFieldName("thumbnailBig")
    public String thumbnailBig;

    @JsonFieldName("videoFile")
    public String videoFile;

    @JsonFieldName("zipFile")
    public String zipFile;

    @JsonFieldName("videoSize")
    public String videoSize;

    @JsonFieldName("soundFile")
    public String soundFile;

    @JsonFieldName("soundSize")
    public String soundSize;

    @JsonFieldName("userName")
    public String userName;

    @JsonFieldName("totalImage")
    public int totalImage;

    @JsonFieldName("changeMusic")
    public String changeMusic;

    @JsonFieldName("views")
    public int views;

    @JsonFieldName("created")
    public int created;

    @JsonFieldName("isPremium")
    public int isPremium;
}
