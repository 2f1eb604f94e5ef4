package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/** Slide effect 16, "Flip Vertical" (AnimationDialogFragment's list): the page flips over top to bottom. */
public class ShakeEffectFragment implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        page.setTranslationX(-page.getWidth() * position);
        page.setRotationX(180f * position);
        page.setAlpha(Math.abs(position) > 0.5f ? 0f : 1f);
    }
}
