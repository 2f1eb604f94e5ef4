package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/** Slide effect 1, "Default" (AnimationDialogFragment's list): the plain slide: the page is left as it is. */
public class EchoEffectFragment implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        // nothing moves besides the pager itself
    }
}
