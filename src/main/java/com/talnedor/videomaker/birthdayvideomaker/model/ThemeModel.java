/*
 * Mutable holder for a theme's ids, display strings, file references and counters, with public
 * fields and getters for every field. Setters exist for CatId, Id, isPremium and ViewType; any
 * other field is changed by writing the public field directly.
 */
package com.talnedor.videomaker.birthdayvideomaker.model;

public class ThemeModel {

    public int Id;
    public int CatId;
    public int TotalImage;
    public int Views;
    public int Created;
    public int isPremium;
    public int ViewType;
    public String ThemeName;
    public String ThumbnailBig;
    public String VideoFile;
    public String ZipFile;
    public String VideoSize;
    public String SoundFile;
    public String SoundSize;
    public String UserName;
    public String ChangeMusic;

    /**
     * Leaves every String field null and every int field 0.
     */
    public ThemeModel() {

    }

    /**
     * The parameter order differs from the field order: soundFile, soundSize and videoSize come
     * after zipFile, then userName, changeMusic and five ints ending in viewType. Many
     * neighbouring parameters share a type, so a call with arguments in the wrong order compiles
     * without error and fills the wrong fields.
     */
    public ThemeModel(int id, int catId, String themeName, String thumbnailBig, String videoFile, String zipFile, String soundFile, String soundSize, String videoSize, String userName, String changeMusic, int totalImage, int views, int created, int isPremium, int viewType) {
        this.Id = id;
        this.CatId = catId;
        this.ThemeName = themeName;
        this.ThumbnailBig = thumbnailBig;
        this.VideoFile = videoFile;
        this.ZipFile = zipFile;
        this.VideoSize = videoSize;
        this.SoundFile = soundFile;
        this.SoundSize = soundSize;
        this.UserName = userName;
        this.ChangeMusic = changeMusic;
        this.TotalImage = totalImage;
        this.Created = created;
        this.Views = views;
        this.isPremium = isPremium;
        this.ViewType = viewType;
    }

    public int getCatId() {
        return this.CatId;
    }

    public String getChangeMusic() {
        return this.ChangeMusic;
    }

    public int getCreated() {
        return this.Created;
    }

    public int getId() {
        return this.Id;
    }

    public int getIsPremium() {
        return this.isPremium;
    }

    public String getSoundFile() {
        return this.SoundFile;
    }

    public String getSoundSize() {
        return this.SoundSize;
    }

    public String getThemeName() {
        return this.ThemeName;
    }

    public String getThumbnailBig() {
        return this.ThumbnailBig;
    }

    public int getTotalImage() {
        return this.TotalImage;
    }

    public String getUserName() {
        return this.UserName;
    }

    public String getVideoFile() {
        return this.VideoFile;
    }

    public String getVideoSize() {
        return this.VideoSize;
    }

    public int getViewType() {
        return this.ViewType;
    }

    public int getViews() {
        return this.Views;
    }

    public String getZipFile() {
        return this.ZipFile;
    }

    public void setCatId(int catId) {
        this.CatId = catId;
    }

    public void setId(int id) {
        this.Id = id;
    }

    public void setIsPremium(int isPremium) {
        this.isPremium = isPremium;
    }

    public void setViewType(int viewType) {
        this.ViewType = viewType;
    }

}
