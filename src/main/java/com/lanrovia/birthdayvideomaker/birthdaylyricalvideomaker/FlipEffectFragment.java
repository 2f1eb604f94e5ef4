package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/** Slide effect 11, "Depth Page" (AnimationDialogFragment's list): the next page rises from below the current one. */
public class FlipEffectFragment implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        if (position > 0 && position <= 1f) {
            float scale = 0.75f + 0.25f * (1f - position);
            page.setAlpha(1f - position);
            page.setTranslationX(-page.getWidth() * position);
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}
