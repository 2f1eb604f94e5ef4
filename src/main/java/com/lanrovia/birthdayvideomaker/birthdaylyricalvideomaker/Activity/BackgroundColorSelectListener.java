/*
 * Positive-button handler for the background colour picker. It saves the picked colour, stops the
 * running preview, paints the pager with a half-transparent version of the colour and restarts
 * playback from the first page.
 */
package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Activity;

import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Ads.MyApplication;
import com.skydoves.colorpickerview.ColorEnvelope;
import com.skydoves.colorpickerview.listeners.ColorEnvelopeListener;

import java.util.ArrayList;

public class BackgroundColorSelectListener implements ColorEnvelopeListener {
    public final VideoEditActivity owner;

    public BackgroundColorSelectListener(VideoEditActivity activity) {
        this.owner = activity;
    }

    @Override
    public void onColorSelected(ColorEnvelope colorOption, boolean b) {
        try {
            // saveColor receives the colour as picked, alpha included; only backgroundColor below
            // gets the forced alpha, so a pick of 0xFF3366CC becomes 0x803366CC.
            MyApplication.saveColor(this.owner, colorOption.getColor());
            try {
                this.owner.cancelAnimations();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Keeps the chosen RGB and forces a half-transparent alpha
            MyApplication.backgroundColor = (colorOption.getColor() & 0xffffff) | 0x80000000;
            this.owner.viewPager.setBackgroundColor(MyApplication.backgroundColor);
            // isAnimating is off while the adapter is reinstalled and on again before playMusic,
            // because the page runnable only advances while it is TRUE.
            this.owner.isAnimating = Boolean.FALSE;
            this.owner.bitmapList.clear();
            this.owner.bitmapList = new ArrayList<>();
            this.owner.viewPager.setAdapter(this.owner.pagerAdapter);
            this.owner.linearLayout.removeAllViews();
            this.owner.linearLayout.removeAllViewsInLayout();
            this.owner.isAnimating = Boolean.TRUE;
            this.owner.playMusic();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }
}
