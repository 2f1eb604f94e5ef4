package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker;

import android.content.Context;
import android.graphics.Bitmap;

/** A soft blur of a picture: shrunk by the radius with filtering, then enlarged again. */
public final class BlurUtil {
    private BlurUtil() {
    }

    /** Returns the blurred picture, mutable and of the same size; the source is left as it is. */
    public static Bitmap blur(Bitmap source, int radius, boolean canReuseInBitmap, Context context) {
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap small = Bitmap.createScaledBitmap(source, Math.max(1, width / radius), Math.max(1, height / radius), true);
        Bitmap smaller = Bitmap.createScaledBitmap(small, Math.max(1, small.getWidth() / 2), Math.max(1, small.getHeight() / 2), true);
        Bitmap back = Bitmap.createScaledBitmap(smaller, small.getWidth(), small.getHeight(), true);
        return Bitmap.createScaledBitmap(back, width, height, true).copy(Bitmap.Config.ARGB_8888, true);
    }
}
