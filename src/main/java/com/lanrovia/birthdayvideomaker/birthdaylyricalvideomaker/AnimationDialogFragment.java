/*
 * Shows a dialog listing twenty numbered animation names and reports the position of the tapped
 * row to a listener. onCreateDialog builds an untitled window with a transparent background,
 * settles on a listener (the constructor's, or the host activity when that is null), fills
 * animationNames, and then gives the list view a row adapter. The adapter reads animationNames
 * from the enclosing fragment, so the names must be loaded before the list is laid out. Tapping a
 * row calls onAnimationSelected with the dialog and the zero-based position and then dismisses the
 * dialog; the back button only dismisses it.
 */
package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.birthdayvideomaker.birthdaylyricalvideomaker.R;

import java.util.ArrayList;
import java.util.Objects;

@SuppressLint("ValidFragment")
public class AnimationDialogFragment extends androidx.fragment.app.DialogFragment {

    /**
     * Assigned in onCreateDialog and read by both click handlers to dismiss the dialog; it is null
     * before that call.
     */
    public Dialog dialog;
    /**
     * Null until loadAnimationNames runs; getCount and getView dereference it directly.
     */
    public ArrayList<String> animationNames;
    public Context context;
    public ImageView backButton;
    /**
     * Null when the no-argument constructor is used; onCreateDialog then fills it from the host
     * activity.
     */
    public OnAnimationSelectedListener listener;


    /**
     * The values passed here are lost if the fragment is re-created through the no-argument
     * constructor, so onCreateDialog sets context and listener again.
     */
    @SuppressLint("ValidFragment")
    public AnimationDialogFragment(Context context, OnAnimationSelectedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Used when the system re-creates the dialog; the host activity is then the listener. */
    public AnimationDialogFragment() {
    }

    /**
     * Builds a new list on each call, so a repeated call still gives 20 entries, not 40. A list
     * index is the position sent to the listener, and each label's number is that position plus
     * one, e.g. position 2 is "3 Accordion".
     */
    public void loadAnimationNames() {
        try {
            ArrayList<String> arrayList = new ArrayList<>();
            animationNames = arrayList;
            arrayList.add("1 Default");
            animationNames.add("2 Fade Out");
            animationNames.add("3 Accordion");
            animationNames.add("4 Stack");
            animationNames.add("5 Tablet");
            animationNames.add("6 Zoom Out");
            animationNames.add("7 Draw From Back");
            animationNames.add("8 Pop");
            animationNames.add("9 Hinge");
            animationNames.add("10 Background To Foreground");
            animationNames.add("11 Depth Page");
            animationNames.add("12 Foreground To Background");
            animationNames.add("13 Cube In");
            animationNames.add("14 Cube Out");
            animationNames.add("15 Flip Horizontal");
            animationNames.add("16 Flip Vertical");
            animationNames.add("17 Rotate Down");
            animationNames.add("18 Rotate Up");
            animationNames.add("19 Zoom In");
            animationNames.add("20 Zoom Out Slide");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        this.dialog = super.onCreateDialog(savedInstanceState);
        Window window = this.dialog.getWindow();
        Objects.requireNonNull(window);
        // Feature 1 is Window.FEATURE_NO_TITLE; it has to be requested before setContentView or
        // the window throws.
        window.requestFeature(1);
        // Colour 0 is fully transparent, so only the layout's own background is visible.
        this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        this.dialog.setContentView(R.layout.dialog_animation);
        this.context = getActivity();
        if (this.listener == null) {
            // Throws ClassCastException if the host activity does not implement
            // OnAnimationSelectedListener.
            this.listener = (OnAnimationSelectedListener) getActivity();
        }
        // This must run before setAdapter, because the adapter's getCount reads animationNames.
        loadAnimationNames();
        ListView listView = (ListView) this.dialog.findViewById(R.id.listview);
        listView.setAdapter(new AnimationAdapter(getActivity()));
        this.backButton = (ImageView) this.dialog.findViewById(R.id.btnBack);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AnimationDialogFragment.this.dialog != null && AnimationDialogFragment.this.dialog.isShowing()) {
                    AnimationDialogFragment.this.dialog.dismiss();
                }
            }
        });
        return this.dialog;
    }

    public interface OnAnimationSelectedListener {
        void onAnimationSelected(Dialog dialog, int i);
    }

    /**
     * An inner, non-static class, so it reads the fragment's animationNames, listener and dialog
     * instead of holding its own data.
     */
    public class AnimationAdapter extends ArrayAdapter<String> {
        public Context context;

        public AnimationAdapter(Context context) {
            // No backing array is passed to the superclass, which is why getCount and getView are
            // overridden to use animationNames.
            super(context, R.layout.dialog_font_adepter);
            this.context = context;
        }

        @Override
        public int getCount() {
            return AnimationDialogFragment.this.animationNames.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder holder;
            // Inflates a row only when there is no recycled view and caches the title view in a
            // tag, so recycled rows skip findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_font_adepter, parent, false);
                holder.title = (TextView) view.findViewById(R.id.font);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                view = convertView;
            }
            try {
                holder.title.setText(AnimationDialogFragment.this.animationNames.get(position));
                // The click listener is set again on every bind so that a recycled row reports its
                // current position rather than the one it had before.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The listener runs before dismiss, so it receives the dialog while it
                            // is still showing.
                            AnimationDialogFragment.this.listener.onAnimationSelected(AnimationDialogFragment.this.dialog, position);
                            if (AnimationDialogFragment.this.dialog != null && AnimationDialogFragment.this.dialog.isShowing()) {
                                AnimationDialogFragment.this.dialog.dismiss();
                            }
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }

        public class ViewHolder {
            public TextView title;
        }
    }

}
