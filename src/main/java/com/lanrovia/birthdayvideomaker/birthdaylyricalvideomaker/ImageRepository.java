/*
 * Runs one MediaStore query in the constructor, on the calling thread, and keeps the results.
 * Every photo becomes an Image holding its folder name and file path, and each distinct folder
 * name is recorded in the order first seen. Because rows come newest first, the folders end up
 * ordered by their newest photo.
 */
package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker;

import android.app.Activity;
import android.database.Cursor;
import android.provider.MediaStore;

import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Model.Image;

import java.util.ArrayList;

/** The device's photos from MediaStore, newest first, and the folders they are in. */
public class ImageRepository {
    private final ArrayList<Image> images = new ArrayList<>();
    private final ArrayList<String> folderNames = new ArrayList<>();

    public ImageRepository(Activity activity) {
        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        try (Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            // A null cursor leaves both lists empty; try-with-resources skips close for a null
            // resource.
            while (cursor != null && cursor.moveToNext()) {
                String bucket = cursor.getString(1);
                images.add(new Image(bucket, cursor.getString(0)));
                if (!folderNames.contains(bucket)) {
                    folderNames.add(bucket);
                }
            }
        }
    }

    public ArrayList<Image> getImages() {
        return images;
    }

    public ArrayList<String> getFolderNames() {
        return folderNames;
    }
}
