package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/** Slide effect 12, "Foreground To Background" (AnimationDialogFragment's list): the leaving page sinks into the background. */
public class GlowEffectFragment implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        float scale = position > 0 ? 1f : Math.max(0.5f, 1f + position);
        page.setPivotX(page.getWidth() * 0.5f);
        page.setPivotY(page.getHeight() * 0.5f);
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setTranslationX(position > 0 ? 0f : -page.getWidth() * position);
    }
}
