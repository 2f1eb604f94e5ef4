/*
 * A FlagView for the skydoves colour picker. super inflates the given layout, and the constructor
 * finds the code text and the swatch in it. onRefresh, which the picker calls as the selection
 * changes, writes the colour's hex code and fills the swatch with the colour.
 */
package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker;

import android.content.Context;
import android.widget.TextView;

import com.birthdayvideomaker.birthdaylyricalvideomaker.R;
import com.skydoves.colorpickerview.ColorEnvelope;
import com.skydoves.colorpickerview.flag.FlagView;

/** The flag over the colour picker's selector: the picked colour and its code. */
public class ColorFlagView extends FlagView {
    private final TextView code;
    private final android.view.View swatch;

    public ColorFlagView(Context context, int layout) {
        super(context, layout);
        code = findViewById(R.id.flag_color_code);
        swatch = findViewById(R.id.flag_color_layout);
    }

    @Override
    public void onRefresh(ColorEnvelope envelope) {
        // The envelope's hex code has no leading #, so one is added here.
        code.setText("#" + envelope.getHexCode());
        swatch.setBackgroundColor(envelope.getColor());
    }
}
