/*
 * Records one chosen file by its folder index, its file index within that folder, and its path.
 * The indices are stored as given and are never checked against any list, and setters can replace
 * each value later.
 */
package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Model;

public class SelectionData {
   int fileIndex;
   String filepath;
   int folderIndex;

   public SelectionData(int folderIndex, int fileIndex, String filepath) {
      this.folderIndex = folderIndex;
      this.fileIndex = fileIndex;
      this.filepath = filepath;
   }

   public int getFileIndex() {
      return this.fileIndex;
   }

   public String getFilepath() {
      return this.filepath;
   }

   public int getFolderIndex() {
      return this.folderIndex;
   }

   public void setFileIndex(int fileIndex) {
      this.fileIndex = fileIndex;
   }

   public void setFilepath(String filepath) {
      this.filepath = filepath;
   }

   public void setFolderIndex(int folderIndex) {
      this.folderIndex = folderIndex;
   }
}
