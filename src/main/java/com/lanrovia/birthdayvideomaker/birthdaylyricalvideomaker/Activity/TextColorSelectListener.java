package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Activity;

import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Ads.MyApplication;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.ColorOption;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.ColorSelectListener;

public class TextColorSelectListener implements ColorSelectListener {
    public final VideoEditActivity owner;

    public TextColorSelectListener(VideoEditActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onColorSelected(ColorOption colorOption, boolean b) {
        // The full ARGB value is kept, alpha included, unlike the background picker. refreshText
        // restarts from page 0 so the rebuilt lines use it.
        MyApplication.textColor = colorOption.getColor();
        this.owner.refreshText();
    }
}
