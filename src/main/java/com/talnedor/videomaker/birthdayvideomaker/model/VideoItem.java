/*
 * Carries one video's ids, title, picture, video and zip addresses. The fields are public and the
 * setters only assign them, so code can read the fields directly or through the two getters.
 */
package com.talnedor.videomaker.birthdayvideomaker.model;

/** A video of the other version's API; the fields carry the server's key names. */
public class VideoItem {
    public int Id;
    public int Cat_Id;
    public String Title;
    public String Image;
    public String Video;
    public String Zip;

    public void setId(int id) {
        Id = id;
    }

    public void setCatId(int catId) {
        Cat_Id = catId;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }

    public void setVideo(String video) {
        Video = video;
    }

    public void setZip(String zip) {
        Zip = zip;
    }
}
