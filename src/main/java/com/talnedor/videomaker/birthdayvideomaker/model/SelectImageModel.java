package com.talnedor.videomaker.birthdayvideomaker.model;

/**
 * One photo slot of a template: its size in the template and the picked photo ("" until filled).
 */
public class SelectImageModel {
    private int width;
    private int height;
    private String path = "";

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
