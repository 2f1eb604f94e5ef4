package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Writes a picture to a file as a JPEG. */
public final class BitmapSaver {
    private BitmapSaver() {
    }

    /** Returns the path written, or null when it could not be written. */
    public static String saveBitmap(String path, Bitmap bitmap) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
