/*
 * Base class for the editor's list dialogs. onCreateDialog builds a title-less, transparent dialog
 * from dialog_animation and fills its ListView from choices(). Subclasses restyle each row through
 * decorate, and a tap calls onChosen and then dismisses the dialog. The dialog is kept in a
 * protected field so onChosen can hand it to listeners; the back button dismisses without a
 * choice.
 */
package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.birthdayvideomaker.birthdaylyricalvideomaker.R;

import java.util.List;

/** A picking dialog of the editor: a list of choices in dialog_animation, one row each. */
abstract class ListDialogFragment extends DialogFragment {
    /**
     * Null until onCreateDialog runs.
     */
    protected Dialog dialog;

    /** The rows' texts. */
    protected abstract List<String> choices();

    /** Dresses a row (a font, an image) beside its text. */
    protected void decorate(TextView row, int position) {
    }

    protected abstract void onChosen(int position);

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        // requestFeature must come before setContentView, or Android throws.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        // A colour of 0 is fully transparent, so only the layout's own background shows.
        window.setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(R.layout.dialog_animation);
        ListView list = dialog.findViewById(R.id.listview);
        // choices() is read once per dialog, and rows appear in the list's order.
        List<String> choices = choices();
        list.setAdapter(new ArrayAdapter<String>(requireActivity(), R.layout.dialog_font_adepter, R.id.font, choices) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // super.getView puts the text into R.id.font; decorate runs afterwards on that
                // same TextView. Recycled rows pass through it again, so decorate must set its
                // style on every row.
                View view = super.getView(position, convertView, parent);
                decorate(view.findViewById(R.id.font), position);
                // The listener is replaced on each getView, so a recycled row reports its current
                // position.
                view.setOnClickListener(v -> {
                    onChosen(position);
                    dialog.dismiss();
                });
                return view;
            }
        });
        dialog.findViewById(R.id.btnBack).setOnClickListener(view -> dialog.dismiss());
        return dialog;
    }
}
