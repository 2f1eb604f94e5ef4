package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/** Slide effect 8, "Pop" (AnimationDialogFragment's list): the page shrinks away and pops in. */
public class SlideEffectFragment implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        float scale = 1f - Math.abs(position) * 0.5f;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1f - Math.abs(position));
    }
}
