package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/** Slide effect 5, "Tablet" (AnimationDialogFragment's list): the page turns like a tablet on its middle. */
public class PulseEffectFragment implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        page.setPivotX(page.getWidth() * 0.5f);
        page.setPivotY(page.getHeight() * 0.5f);
        page.setRotationY((position < 0 ? 30f : -30f) * Math.abs(position));
    }
}
