package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker;

/** Where the template server keeps the category icons, below MyApplication.baseUrl, Base64-encoded. */
public final class UrlConstants {
    public static final String encodedIconPath = EncodedUrlConstants.encode("/template/icons/");

    private UrlConstants() {
    }
}
