/*
 * Supplies the list-dialog base with lyric-position labels and forwards the picked index to a
 * listener, so the base class draws the list and this class only fills it and answers the pick.
 */
package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker;

import android.app.Dialog;
import android.content.Context;

import com.birthdayvideomaker.birthdaylyricalvideomaker.R;

import java.util.Arrays;
import java.util.List;

/** The five places the lyrics can take (0 to 4); the pick goes to the listener. */
public class LyricsPositionDialog extends ListDialogFragment {
    private final Context context;
    private final LyricsPositionListener listener;

    public interface LyricsPositionListener {
        void onLyricsPositionSelected(Dialog dialog, int position);
    }

    public LyricsPositionDialog(Context context, LyricsPositionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected List<String> choices() {
        // Labels come from the lyrics_positions string array, so the index sent to onChosen
        // follows that array's order.
        return Arrays.asList(context.getResources().getStringArray(R.array.lyrics_positions));
    }

    @Override
    protected void onChosen(int position) {
        // The base class's dialog goes along with the index, so the listener can act on the open
        // dialog.
        listener.onLyricsPositionSelected(dialog, position);
    }
}
