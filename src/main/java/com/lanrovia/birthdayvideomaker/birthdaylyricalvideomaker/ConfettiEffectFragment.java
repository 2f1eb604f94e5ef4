package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/** Slide effect 20, "Zoom Out Slide" (AnimationDialogFragment's list): the pages shrink a little while they slide. */
public class ConfettiEffectFragment implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        float scale = Math.max(0.85f, 1f - Math.abs(position));
        float margin = page.getWidth() * (1f - scale) / 2f;
        page.setTranslationX(position < 0 ? margin : -margin);
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(0.5f + (scale - 0.85f) / 0.15f * 0.5f);
    }
}
