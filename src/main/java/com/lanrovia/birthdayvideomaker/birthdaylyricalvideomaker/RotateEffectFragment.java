package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/** Slide effect 15, "Flip Horizontal" (AnimationDialogFragment's list): the page flips over sideways. */
public class RotateEffectFragment implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        page.setTranslationX(-page.getWidth() * position);
        page.setRotationY(180f * position);
        page.setAlpha(Math.abs(position) > 0.5f ? 0f : 1f);
    }
}
