package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker;

import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Places a lyric piece at the top left of its line, with these margins in pixels. */
public final class TopLeftLayoutHelper {
    private TopLeftLayoutHelper() {
    }

    public static void apply(TextView view, LinearLayout.LayoutParams params, int left, int top, int right, int bottom) {
        params.gravity = Gravity.TOP | Gravity.START;
        MarginLayoutHelper.apply(view, params, left, top, right, bottom);
    }
}
