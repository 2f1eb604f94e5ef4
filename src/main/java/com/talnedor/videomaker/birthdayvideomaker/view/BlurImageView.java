package com.talnedor.videomaker.birthdayvideomaker.view;

/**
 * Holds the template server's address, Base64-encoded as VideoMainActivity reads it; the
 * application sets it from its server setting when it starts.
 */
public final class BlurImageView {
    public static String encodedValue = "";

    private BlurImageView() {
    }
}
