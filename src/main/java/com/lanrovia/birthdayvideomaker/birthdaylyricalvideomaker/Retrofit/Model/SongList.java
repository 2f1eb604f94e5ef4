/*
 * Gson builds this top-level response of the song list call, filling flag, message, code and the
 * list of SongData from the JSON keys of the same names.
 */
package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Retrofit.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SongList {

    @Expose
    @SerializedName("flag")
    private Boolean flag;
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("code")
    private Integer code;
    /**
     * Null when the JSON has no data key; songData() returns that null as is, so callers check it
     * before iterating.
     */
    @Expose
    @SerializedName("data")
    private List<SongData> data;

    public Integer getCode() {
        return code;
    }

    public Boolean getFlag() {
        return flag;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public void setFlag(Boolean flag) {
        this.flag = flag;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSongData(List<SongData> data) {
        this.data = data;
    }

    /**
     * Reads the data field, under a different name from its setter setSongData.
     */
    public List<SongData> songData() {
        return data;
    }

}
