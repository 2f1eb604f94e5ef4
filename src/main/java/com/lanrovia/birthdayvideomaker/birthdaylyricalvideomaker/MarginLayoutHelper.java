/*
 * Holds one static call that writes four pixel margins into a LinearLayout params object; the
 * private constructor blocks instances.
 */
package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker;

import android.widget.LinearLayout;
import android.widget.TextView;

/** Sets a lyric piece's margins in pixels. */
public final class MarginLayoutHelper {
    private MarginLayoutHelper() {
    }

    public static void apply(TextView view, LinearLayout.LayoutParams params, int left, int top, int right, int bottom) {
        // Only the params object changes; a view must use these params for the margins to show.
        params.setMargins(left, top, right, bottom);
    }
}
