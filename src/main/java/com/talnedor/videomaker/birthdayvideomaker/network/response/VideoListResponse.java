/*
 * Gson fills videos from the JSON "data" array. When that key is absent, the field keeps its empty
 * list, so getVideos does not return null.
 */
package com.talnedor.videomaker.birthdayvideomaker.network.response;

import com.google.gson.annotations.SerializedName;
import com.talnedor.videomaker.birthdayvideomaker.model.VideoItem;

import java.util.ArrayList;

/** One page of search results. */
public class VideoListResponse {
    @SerializedName("data")
    public ArrayList<VideoItem> videos = new ArrayList<>();

    public ArrayList<VideoItem> getVideos() {
        return videos;
    }
}
