/*
 * Gson maps one JSON object of the song list onto a SongData, writing the private fields by
 * reflection, so the setters are not needed for parsing. The Expose annotations mark every field
 * as included, which matters when the Gson instance is built to skip fields without that
 * annotation. The three numeric ids are Integer rather than int, so a key missing from the JSON
 * leaves them null. Unboxing such a getter result into an int then throws NullPointerException.
 */
package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Retrofit.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One entry of the song list response. Each field is filled from the JSON key in its SerializedName
 * annotation, which can differ from the Java name: "lyrics_audio" maps to audio.
 */
public class SongData {

    /**
     * Kept as the text the server sends; nothing here parses it into a number.
     */
    @Expose
    @SerializedName("audio_size")
    private String audioSize;
    @Expose
    @SerializedName("lyrics_audio")
    private String audio;
    @Expose
    @SerializedName("lyrics")
    private String lyrics;
    @Expose
    @SerializedName("music_partner")
    private String musicPartner;
    /**
     * Null when the key is absent, like categoryId and id below.
     */
    @Expose
    @SerializedName("sub_category_id")
    private Integer subCategoryId;
    @Expose
    @SerializedName("category_id")
    private Integer categoryId;
    @Expose
    @SerializedName("id")
    private Integer id;
    /**
     * Stored as the raw JSON string; no date parsing happens in this class.
     */
    @Expose
    @SerializedName("date")
    private String date;
    @Expose
    @SerializedName("name")
    private String name;

    public String getAudio() {
        return audio;
    }

    public String getAudioSize() {
        return audioSize;
    }

    public Integer getCategoryId() {
        return categoryId;
    }

    public String getDate() {
        return date;
    }

    public Integer getId() {
        return id;
    }

    public String getLyrics() {
        return lyrics;
    }

    public String getMusicPartner() {
        return musicPartner;
    }

    public String getName() {
        return name;
    }

    public Integer getSubCategoryId() {
        return subCategoryId;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public void setAudioSize(String audioSize) {
        this.audioSize = audioSize;
    }

    public void setCategoryId(Integer categoryId) {
        this.categoryId = categoryId;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setLyrics(String lyrics) {
        this.lyrics = lyrics;
    }

    public void setMusicPartner(String musicPartner) {
        this.musicPartner = musicPartner;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSubCategoryId(Integer subCategoryId) {
        this.subCategoryId = subCategoryId;
    }
}
