/*
 * Groups a folder name with its list of ImageData. Both stay null until set, and the getter
 * returns the stored list itself, not a copy.
 */
package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Model;

import java.util.ArrayList;

public class FolderData {
   String folderName;
   ArrayList<ImageData> imageData;

   public String getFolderName() {
      return this.folderName;
   }

   public ArrayList<ImageData> getImageData() {
      return this.imageData;
   }

   public void setFolderName(String folderName) {
      this.folderName = folderName;
   }

   public void setImageData(ArrayList<ImageData> imageData) {
      this.imageData = imageData;
   }
}
