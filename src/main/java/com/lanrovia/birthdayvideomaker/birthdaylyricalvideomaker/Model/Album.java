package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Model;

import java.util.ArrayList;

/** A folder of photos: its name and its photos, newest first. */
public class Album {
    private final String name;
    private final ArrayList<Image> arrImage = new ArrayList<>();

    public Album(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public ArrayList<Image> getArrImage() {
        return arrImage;
    }
}
