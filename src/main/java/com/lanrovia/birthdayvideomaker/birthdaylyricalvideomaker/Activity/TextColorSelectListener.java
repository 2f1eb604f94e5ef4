/*
 * Positive-button handler for the text colour picker: it stores the picked colour for the lyric
 * text and restarts the preview.
 */
package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Activity;

import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Ads.MyApplication;
import com.skydoves.colorpickerview.ColorEnvelope;
import com.skydoves.colorpickerview.listeners.ColorEnvelopeListener;

public class TextColorSelectListener implements ColorEnvelopeListener {
    public final VideoEditActivity owner;

    public TextColorSelectListener(VideoEditActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onColorSelected(ColorEnvelope colorOption, boolean b) {
        MyApplication.textColor = colorOption.getColor();
        // refreshText restarts playback from page 0, so the lyric views are rebuilt after the
        // colour changes.
        this.owner.refreshText();
    }
}
