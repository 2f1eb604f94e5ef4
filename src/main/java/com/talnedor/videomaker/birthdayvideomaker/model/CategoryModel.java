/*
 * Mutable holder for a category's id, name, thumbnail string and a boolean flag, with a getter and
 * setter for each field; the fields are also public.
 */
package com.talnedor.videomaker.birthdayvideomaker.model;

public class CategoryModel {

    /**
     * isTrue is set from the constructor's last argument and read or changed only through isTrue()
     * and setTrue() here.
     */
    public boolean isTrue;
    public int Cat_Id;
    public String Name;
    public String Thumbnail;

    public CategoryModel(int cat_Id, String name, String thumbnail, boolean is_True) {
        Cat_Id = cat_Id;
        Name = name;
        Thumbnail = thumbnail;
        isTrue = is_True;
    }

    public int getCat_Id() {
        return Cat_Id;
    }

    public String getName() {
        return Name;
    }

    public String getThumbnail() {
        return Thumbnail;
    }

    public boolean isTrue() {
        return isTrue;
    }

    public void setCat_Id(int cat_Id) {
        Cat_Id = cat_Id;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setThumbnail(String thumbnail) {
        Thumbnail = thumbnail;
    }

    public void setTrue(boolean aTrue) {
        isTrue = aTrue;
    }
}
