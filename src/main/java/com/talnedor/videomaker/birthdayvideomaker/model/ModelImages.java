/*
 * Pairs a folder string with a list of image path strings; the no-argument constructor leaves both
 * null until the setters are called.
 */
package com.talnedor.videomaker.birthdayvideomaker.model;

import java.util.ArrayList;

public class ModelImages {

    public String str_folder;
    public ArrayList<String> alImagepath;

    public ModelImages() {
    }

    /**
     * Stores the list reference itself, not a copy, so later changes the caller makes to the list
     * show through getAlImagepath.
     */
    public ModelImages(String str_folder, ArrayList<String> alImagepath) {
        this.str_folder = str_folder;
        this.alImagepath = alImagepath;
    }

    public ArrayList<String> getAlImagepath() {
        return alImagepath;
    }

    public String getStr_folder() {
        return str_folder;
    }

    public void setAlImagepath(ArrayList<String> alImagepath) {
        this.alImagepath = alImagepath;
    }

    public void setStr_folder(String str_folder) {
        this.str_folder = str_folder;
    }

}
