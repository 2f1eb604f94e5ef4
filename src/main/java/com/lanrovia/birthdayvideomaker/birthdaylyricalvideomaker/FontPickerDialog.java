/*
 * Offers the font files in assets/fonts as ListDialogFragment choices, draws each row in its own
 * typeface and passes the chosen Typeface, together with the dialog, to the listener. The typeface
 * is created from assets again on every row bind and again on the pick.
 */
package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The lyric fonts in assets/fonts, each shown in itself; the pick goes to the listener. */
public class FontPickerDialog extends ListDialogFragment {
    private final Context context;
    private final FontPickListener listener;
    private final List<String> fonts = new ArrayList<>();

    public interface FontPickListener {
        void onFontSelected(Dialog dialog, Typeface typeface);
    }

    public FontPickerDialog(Context context, FontPickListener listener) {
        this.context = context;
        this.listener = listener;
        try {
            // The asset list holds bare file names, which font() prefixes with "fonts/". If
            // listing fails, the list stays empty and the dialog shows no rows.
            fonts.addAll(Arrays.asList(context.getAssets().list("fonts")));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private Typeface font(int position) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/" + fonts.get(position));
    }

    @Override
    protected List<String> choices() {
        return fonts;
    }

    @Override
    protected void decorate(TextView row, int position) {
        row.setTypeface(font(position));
    }

    @Override
    protected void onChosen(int position) {
        // dialog is the field set in ListDialogFragment.onCreateDialog; the base class dismisses
        // it right after this returns.
        listener.onFontSelected(dialog, font(position));
    }
}
