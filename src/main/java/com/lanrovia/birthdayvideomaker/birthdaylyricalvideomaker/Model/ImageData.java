/*
 * Mutable record for one image: its id, path, album and folder name, plus a selection count and
 * flag. countadd and countremove move the count, and the flag is cleared when a removal brings the
 * count to zero.
 */
package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Model;

import android.text.TextUtils;

public class ImageData {
   /**
    * A boxed Boolean that stays null until set, so unboxing getSelected() before then throws.
    */
   Boolean Selected;
   int count;
   public String folderName;
   public long id;
   public String imageAlbum;
   /**
    * Separate from count and read only by toString here.
    */
   public int imageCount = 0;
   public String imagePath;

   public void countadd() {
      ++this.count;
   }

   /**
    * Not bounded below. From 1 the count goes to 0 and Selected becomes false; from 0 it goes to
    * -1 and Selected is left as it was.
    */
   public void countremove() {
      --this.count;
      if (this.getCount() == 0) {
         this.setSelected(false);
      }

   }

   public int getCount() {
      return this.count;
   }

   public long getId() {
      return this.id;
   }

   public String getImageAlbum() {
      return this.imageAlbum;
   }

   public String getImagePath() {
      return this.imagePath;
   }

   public Boolean getSelected() {
      return this.Selected;
   }

   public void setCount(int count) {
      this.count = count;
   }

   public void setId(long id) {
      this.id = id;
   }

   public void setImageAlbum(String imageAlbum) {
      this.imageAlbum = imageAlbum;
   }

   public void setImagePath(String imagePath) {
      this.imagePath = imagePath;
   }

   public void setSelected(Boolean selected) {
      this.Selected = selected;
   }

   @Override
   public String toString() {
      String result;
      // With no path it falls back to Object's form. With path "a.jpg", folder "Cam" and
      // imageCount 0, it gives ImageData { imagePath=a.jpg,folderName=Cam,imageCount=0 }.
      if (TextUtils.isEmpty(this.imagePath)) {
         result = super.toString();
      } else {
         result = "ImageData { imagePath=" + this.imagePath + ",folderName=" + this.folderName + ",imageCount=" + this.imageCount + " }";
      }

      return result;
   }
}
