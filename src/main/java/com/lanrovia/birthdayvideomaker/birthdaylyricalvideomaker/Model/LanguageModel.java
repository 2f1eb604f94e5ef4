package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Model;

/** A language of the lyrical songs: its id, its name and its picture's address. */
public class LanguageModel {
    public int id;
    public String language;
    public String image;

    public LanguageModel(int id, String language, String image) {
        this.id = id;
        this.language = language;
        this.image = image;
    }

    public int getId() {
        return id;
    }

    public String getLanguage() {
        return language;
    }

    public String getImage() {
        return image;
    }
}
