/* Stand-in for uCrop (not served here): UCropActivity crops the picked image to the requested aspect
 * ratio, centred, writes it to the output Uri and returns that Uri; it shows no cropping screen. */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Gathers the source and output Uris, the aspect ratio and the options into one Bundle, which
 * start hands to this package's UCropActivity under REQUEST_CROP. The ratio is stored as given,
 * and the activity crops only when both parts are above zero.
 */
public class UCrop {
    public static final int REQUEST_CROP = 69;
    static final String EXTRA_INPUT_URI = "com.yalantis.ucrop.InputUri";
    static final String EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri";
    static final String EXTRA_ASPECT_RATIO_X = "com.yalantis.ucrop.AspectRatioX";
    static final String EXTRA_ASPECT_RATIO_Y = "com.yalantis.ucrop.AspectRatioY";

    private final Bundle extras = new Bundle();

    private UCrop(Uri source, Uri destination) {
        extras.putParcelable(EXTRA_INPUT_URI, source);
        extras.putParcelable(EXTRA_OUTPUT_URI, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withAspectRatio(float x, float y) {
        extras.putFloat(EXTRA_ASPECT_RATIO_X, x);
        extras.putFloat(EXTRA_ASPECT_RATIO_Y, y);
        return this;
    }

    public UCrop withOptions(Options options) {
        extras.putAll(options.getOptionBundle());
        return this;
    }

    public void start(Activity activity) {
        activity.startActivityForResult(new Intent(activity, UCropActivity.class).putExtras(extras), REQUEST_CROP);
    }

    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    /** The crop screen's look; this stand-in has no screen, so they are only carried along. */
    public static class Options {
        private final Bundle options = new Bundle();

        public Bundle getOptionBundle() {
            return options;
        }

        public void setToolbarColor(int color) {
            options.putInt("ToolbarColor", color);
        }

        public void setStatusBarColor(int color) {
            options.putInt("StatusBarColor", color);
        }

        public void setToolbarWidgetColor(int color) {
            options.putInt("ToolbarWidgetColor", color);
        }

        public void setRootViewBackgroundColor(int color) {
            options.putInt("RootViewBackgroundColor", color);
        }

        public void setActiveControlsWidgetColor(int color) {
            options.putInt("ActiveControlsWidgetColor", color);
        }

        public void setToolbarTitle(String title) {
            options.putString("ToolbarTitle", title);
        }
    }
}
