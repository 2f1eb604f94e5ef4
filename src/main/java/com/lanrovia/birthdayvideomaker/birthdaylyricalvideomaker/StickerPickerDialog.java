/*
 * Supplies ListDialogFragment with twenty labelled rows, each drawn with the drawable named
 * "sticker_" plus its 1-based number. The chosen 0-based row is forwarded to the listener together
 * with the dialog.
 */
package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.birthdayvideomaker.birthdaylyricalvideomaker.R;

import java.util.ArrayList;
import java.util.List;

/** The stickers the slides can carry, each shown beside its number; the pick goes to the listener. */
public class StickerPickerDialog extends ListDialogFragment {
    private static final int COUNT = 20;

    private final Context context;
    private final StickerPickListener listener;

    public interface StickerPickListener {
        void onStickerSelected(Dialog dialog, int index);
    }

    public StickerPickerDialog(Context context, StickerPickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected List<String> choices() {
        List<String> names = new ArrayList<>();
        // Labels count from 1, while positions passed to the listener count from 0, so row 0 reads
        // as number 1.
        for (int i = 1; i <= COUNT; i++) {
            names.add(context.getString(R.string.sticker_number, i));
        }
        return names;
    }

    @Override
    protected void decorate(TextView row, int position) {
        // The drawable is looked up by name at run time; a missing one gives 0, which leaves the
        // row without an icon.
        int id = context.getResources().getIdentifier("sticker_" + (position + 1), "drawable", context.getPackageName());
        row.setCompoundDrawablesWithIntrinsicBounds(id, 0, 0, 0);
    }

    @Override
    protected void onChosen(int position) {
        // dialog is a field inherited from ListDialogFragment.
        listener.onStickerSelected(dialog, position);
    }
}
