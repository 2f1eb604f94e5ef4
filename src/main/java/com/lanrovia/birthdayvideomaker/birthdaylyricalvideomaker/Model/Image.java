/*
 * Parcelable record of an image's bucket, path and clicked flag, so it can travel in Android
 * intents and bundles. CREATOR rebuilds it through the Parcel constructor, which must read fields
 * in the order writeToParcel writes them: bucket, path, then the flag byte.
 */
package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class Image implements Parcelable {
   public static final Creator<Image> CREATOR = new Creator<Image>() {
      @Override
      public Image createFromParcel(Parcel parcel) {
         return new Image(parcel);
      }

      @Override
      public Image[] newArray(int size) {
         return new Image[size];
      }
   };
   private String bucket;
   private String path;
   private boolean isClicked;

   /**
    * Reading out of order would swap the bucket and path strings or misread the flag byte.
    */
   public Image(Parcel parcel) {
      this.bucket = parcel.readString();
      this.path = parcel.readString();
      boolean clicked;
      // Any non-zero byte counts as true, matching the 1 or 0 that writeToParcel writes.
      if (parcel.readByte() != 0) {
         clicked = true;
      } else {
         clicked = false;
      }

      this.isClicked = clicked;
   }

   /**
    * isClicked starts false here.
    */
   public Image(String bucket, String path) {
      this.bucket = bucket;
      this.path = path;
   }

   @Override
   public int describeContents() {
      return 0;
   }

   public String getBucket() {
      return this.bucket;
   }

   public String getPath() {
      return this.path;
   }

   public boolean isClicked() {
      return this.isClicked;
   }

   public void setBucket(String bucket) {
      this.bucket = bucket;
   }

   public void setClicked(boolean isClicked) {
      this.isClicked = isClicked;
   }

   public void setPath(String path) {
      this.path = path;
   }

   @Override
   public void writeToParcel(Parcel parcel, int flags) {
      parcel.writeString(this.bucket);
      parcel.writeString(this.path);
      // Parcel has no boolean writer in this code path, so the flag goes out as byte 1 or 0.
      parcel.writeByte((byte)(this.isClicked ? 1 : 0));
   }
}
