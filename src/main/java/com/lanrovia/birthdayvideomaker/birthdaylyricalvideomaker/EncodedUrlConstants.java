package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Where the template server keeps each kind of file, below MyApplication.baseUrl, Base64-encoded
 * as the callers read them.
 */
public final class EncodedUrlConstants {
    public static final String encodedSoundPath = encode("/template/sounds/");
    public static final String encodedThumbPath = encode("/template/thumbs/");
    public static final String encodedVideoPath = encode("/template/videos/");
    public static final String encodedZipPath = encode("/template/zips/");

    private EncodedUrlConstants() {
    }

    static String encode(String path) {
        return Base64.encodeToString(path.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
