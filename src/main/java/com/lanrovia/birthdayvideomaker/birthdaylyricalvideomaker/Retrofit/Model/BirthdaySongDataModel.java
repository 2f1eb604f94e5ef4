/*
 * Plain holder for one song entry: five values arrive through the second constructor or the
 * setters, while Description and viewType are set only through their setters. The fields are
 * public, so code can read or write them directly as well as through the accessors, and both
 * routes touch the same field.
 */
package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Retrofit.Model;

public class BirthdaySongDataModel {

    public int Id;
    public String Title;
    public String BirthdaySong;
    public String SoundSize;
    public String Icon;
    public String Description;

    /**
     * Neither constructor sets this, so it stays 0 until setViewType is called.
     */
    public int viewType;

    /**
     * Leaves every field at its default: null for the strings and 0 for Id and viewType.
     */
    public BirthdaySongDataModel() {
    }

    /**
     * Description and viewType keep their defaults here: null and 0.
     */
    public BirthdaySongDataModel(int id, String title, String birthdaySong, String soundSize, String icon) {
        this.Id = id;
        this.Title = title;
        this.BirthdaySong = birthdaySong;
        this.SoundSize = soundSize;
        this.Icon = icon;
    }

    public String getBirthdaySong() {
        return BirthdaySong;
    }

    public String getDescription() {
        return Description;
    }

    public String getIcon() {
        return Icon;
    }

    public int getId() {
        return Id;
    }

    public String getSoundSize() {
        return SoundSize;
    }

    public String getTitle() {
        return Title;
    }

    public int getViewType() { return viewType; }

    public void setBirthdaySong(String birthdaySong) {
        BirthdaySong = birthdaySong;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setIcon(String icon) {
        Icon = icon;
    }

    public void setId(int id) {
        Id = id;
    }

    public void setSoundSize(String soundSize) {
        SoundSize = soundSize;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
