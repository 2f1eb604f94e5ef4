/*
 * Replaces the pending activity transition with the fade_in and fade_out animations; Android
 * applies it only when called right after startActivity or finish.
 */
package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker;

import android.app.Activity;

import com.birthdayvideomaker.birthdaylyricalvideomaker.R;

/** The fade between two screens. */
public final class ActivityTransitions {
    private ActivityTransitions() {
    }

    public static void apply(Activity activity) {
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
