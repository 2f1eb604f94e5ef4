package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/** Slide effect 13, "Cube In" (AnimationDialogFragment's list): the pages turn as the inside of a cube. */
public class TypewriterEffectFragment implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        page.setPivotX(position > 0 ? 0f : page.getWidth());
        page.setPivotY(page.getHeight() * 0.5f);
        page.setRotationY(-90f * position);
    }
}
