/*
 * Every maker starts from Toast.makeText. When styled, it replaces the toast's view with a
 * TextView built by label: padded white text on a solid colour, with an optional icon to the left.
 * The plain maker keeps the system look unless the app icon is asked for.
 */
package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.birthdayvideomaker.birthdaylyricalvideomaker.R;

/**
 * Toasts: a plain one, optionally with the app icon, and coloured ones for success, warning and error.
 */
public final class ToastUtil {
    private ToastUtil() {
    }

    public static Toast makeToast(Context context, CharSequence message, int duration, boolean withIcon) {
        Toast toast = Toast.makeText(context, message, duration);
        if (withIcon) {
            // This gives a dark grey background with the app icon to the left.
            toast.setView(label(context, message, Color.parseColor("#323232"), R.drawable.app_icon));
        }
        return toast;
    }

    public static Toast makeSuccessToast(Context context, CharSequence message, int duration) {
        Toast toast = Toast.makeText(context, message, duration);
        // An icon of 0 means no drawable, so colour toasts carry text only.
        toast.setView(label(context, message, Color.parseColor("#388E3C"), 0));
        return toast;
    }

    public static Toast makeWarningToast(Context context, CharSequence message, int duration) {
        Toast toast = Toast.makeText(context, message, duration);
        toast.setView(label(context, message, Color.parseColor("#FFA000"), 0));
        return toast;
    }

    public static Toast makeErrorToast(Context context, CharSequence message, int duration) {
        Toast toast = Toast.makeText(context, message, duration);
        toast.setView(label(context, message, Color.parseColor("#D32F2F"), 0));
        return toast;
    }

    private static TextView label(Context context, CharSequence message, int background, int icon) {
        TextView view = new TextView(context);
        // This is 12dp in pixels, for example 36 at density 3, and the vertical padding is half of
        // it, 18.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding / 2, padding, padding / 2);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setBackgroundColor(background);
        view.setTextColor(Color.WHITE);
        view.setText(message);
        // 0 is the "no resource" value, so only a real drawable id adds an icon and its spacing.
        if (icon != 0) {
            view.setCompoundDrawablePadding(padding / 2);
            view.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        }
        return view;
    }
}
