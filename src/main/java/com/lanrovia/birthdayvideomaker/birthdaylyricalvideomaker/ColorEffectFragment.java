package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/** Slide effect 7, "Draw From Back" (AnimationDialogFragment's list): the next page comes forward from behind. */
public class ColorEffectFragment implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        if (position > 0) {
            page.setTranslationX(-page.getWidth() * position);
            page.setScaleX(1f - 0.25f * position);
            page.setScaleY(1f - 0.25f * position);
            page.setAlpha(1f - position);
        }
    }
}
