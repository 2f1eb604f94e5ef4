package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker;

/** The template API's folder on the server (ApiService's paths start with it), Base64-encoded. */
public final class ApiConstants {
    public static final String encodedValue = EncodedUrlConstants.encode("template/");

    private ApiConstants() {
    }
}
