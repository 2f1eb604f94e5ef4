package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/** Slide effect 17, "Rotate Down" (AnimationDialogFragment's list): the pages swing about a point below them. */
public class BounceEffectFragment implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        page.setPivotX(page.getWidth() * 0.5f);
        page.setPivotY(page.getHeight());
        page.setRotation(-15f * position);
    }
}
