/*
 * Scales the field to 103% in both directions over 150 ms when it gains focus, and back to full
 * size when it loses it, once the base class has handled the focus change.
 */
package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Utils;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/** A text field that grows a little while it has the focus. */
public class AnimatedEditText extends AppCompatEditText {
    public AnimatedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        animate().scaleX(focused ? 1.03f : 1f).scaleY(focused ? 1.03f : 1f).setDuration(150).start();
    }
}
