package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/** Slide effect 9, "Hinge" (AnimationDialogFragment's list): the leaving page swings down from its top corner. */
public class TextEffectFragment implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        page.setPivotX(0f);
        page.setPivotY(0f);
        if (position < 0) {
            page.setRotation(90f * -position);
            page.setAlpha(1f + position);
        }
    }
}
