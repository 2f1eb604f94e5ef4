/*
 * Chooses a ToastUtil maker by type number and shows the toast at once.
 */
package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker;

import android.content.Context;

/** A toast in the colour of its kind: 1 success, 2 warning, 3 error, any other a plain one. */
public final class ToastUtils {
    public static final int SUCCESS = 1;
    public static final int WARNING = 2;
    public static final int ERROR = 3;

    private ToastUtils() {
    }

    public static void show(Context context, String message, int duration, int type) {
        switch (type) {
            case SUCCESS:
                ToastUtil.makeSuccessToast(context, message, duration).show();
                break;
            case WARNING:
                ToastUtil.makeWarningToast(context, message, duration).show();
                break;
            case ERROR:
                ToastUtil.makeErrorToast(context, message, duration).show();
                break;
            default:
                // withIcon is false here, so the toast keeps the system look.
                ToastUtil.makeToast(context, message, duration, false).show();
                break;
        }
    }
}
