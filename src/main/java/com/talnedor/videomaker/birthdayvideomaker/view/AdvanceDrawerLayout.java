/*
 * Listens to every drawer slide. When the sliding drawer's absolute side matches the side set
 * through enableDrawerEffect or setDrawerEffectAmount, it scales the content children by the slide
 * fraction.
 */
package com.talnedor.videomaker.birthdayvideomaker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

/**
 * A DrawerLayout whose content shrinks while a drawer with the effect slides open, by up to the
 * given percentage.
 */
public class AdvanceDrawerLayout extends DrawerLayout {
    private int effectGravity = -1;
    private float effectAmount;

    public AdvanceDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        addDrawerListener(new SimpleDrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawer, float slideOffset) {
                int gravity = GravityCompat.getAbsoluteGravity(((LayoutParams) drawer.getLayoutParams()).gravity, getLayoutDirection());
                if (gravity != GravityCompat.getAbsoluteGravity(effectGravity, getLayoutDirection())) {
                    return;
                }
                // For example, an amount of 20 gives a scale of 0.9 at half open (offset 0.5) and
                // 0.8 fully open. With no amount set, the amount stays 0 and the scale stays 1.
                float scale = 1f - slideOffset * effectAmount / 100f;
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    // Only children without a gravity are scaled, which leaves the drawers at full
                    // size.
                    if (child != drawer && ((LayoutParams) child.getLayoutParams()).gravity == Gravity.NO_GRAVITY) {
                        child.setScaleX(scale);
                        child.setScaleY(scale);
                    }
                }
            }
        });
    }

    /**
     * Sets only the side. The amount keeps its last value, so without a call to
     * setDrawerEffectAmount nothing is scaled.
     */
    public void enableDrawerEffect(int gravity) {
        effectGravity = gravity;
    }

    public void setDrawerEffectAmount(int gravity, float percent) {
        effectGravity = gravity;
        effectAmount = percent;
    }
}
