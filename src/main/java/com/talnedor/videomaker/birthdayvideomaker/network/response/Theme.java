/*
 * Gson mapping for one theme in a server response; each field is filled from the JSON key named in
 * its annotation. Keys missing from the payload leave ints at 0 and Strings at null. Serializable
 * lets instances be written with Java serialization.
 */
package com.talnedor.videomaker.birthdayvideomaker.network.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Theme implements Serializable {
    @SerializedName("id")
    public int id;

    @SerializedName("catId")
    public int catId;

    @SerializedName("themeName")
    public String themeName;

    @SerializedName("thumbnailBig")
    public String thumbnailBig;

    @SerializedName("videoFile")
    public String videoFile;

    @SerializedName("zipFile")
    public String zipFile;

    @SerializedName("videoSize")
    public String videoSize;

    @SerializedName("soundFile")
    public String soundFile;

    @SerializedName("soundSize")
    public String soundSize;

    @SerializedName("userName")
    public String userName;

    @SerializedName("totalImage")
    public int totalImage;

    @SerializedName("changeMusic")
    public String changeMusic;

    @SerializedName("views")
    public int views;

    @SerializedName("created")
    public int created;

    @SerializedName("isPremium")
    public int isPremium;
}
