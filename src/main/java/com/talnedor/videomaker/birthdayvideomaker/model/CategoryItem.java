/*
 * A plain holder of one category's name, icon, selection flag and video list, filled through
 * setters and read through getters.
 */
package com.talnedor.videomaker.birthdayvideomaker.model;

import java.util.ArrayList;

/** A video category of the other version's API, with its videos and whether it is the one shown. */
public class CategoryItem {
    private int id;
    private String name;
    private String icon;
    private boolean selected;
    /**
     * Starts as an empty list, so getVideos returns a usable list until setVideos replaces it. The
     * list is handed out by reference, so changes made through getVideos change this category.
     */
    private ArrayList<VideoItem> videos = new ArrayList<>();

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public ArrayList<VideoItem> getVideos() {
        return videos;
    }

    public void setVideos(ArrayList<VideoItem> videos) {
        this.videos = videos;
    }
}
