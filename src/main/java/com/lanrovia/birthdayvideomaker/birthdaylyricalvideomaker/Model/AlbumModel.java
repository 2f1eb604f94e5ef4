/*
 * Mutable pair of a bucket string and the path string its name gives as the first image. Both
 * values come from the constructor and can be replaced by setters, with no checks.
 */
package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Model;

public class AlbumModel {
   private String bucket;
   private String pathFirstImage;

   public AlbumModel(String bucket, String pathFirstImage) {
      this.bucket = bucket;
      this.pathFirstImage = pathFirstImage;
   }

   public String getBucket() {
      return this.bucket;
   }

   public String getPathFirstImage() {
      return this.pathFirstImage;
   }

   public void setBucket(String bucket) {
      this.bucket = bucket;
   }

   public void setPathFirstImage(String pathFirstImage) {
      this.pathFirstImage = pathFirstImage;
   }
}
