package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker;

import com.birthdayvideomaker.birthdaylyricalvideomaker.R;

/**
 * Attribute sets read with obtainStyledAttributes.
 */
public final class StyleableIds {
    /** AutoFitText: minTextSize, precision, sizeToFit. */
    public static final int[] autofitAttrs = R.styleable.AutoFitText;

    private StyleableIds() {
    }
}
