/*
 * Wraps one private SharedPreferences file named app_prefs, with string get and put by key.
 */
package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key-value settings. A key never written reads as "".
 */
public class PrefsManager {
    private final SharedPreferences preferences;

    public PrefsManager(Context context) {
        preferences = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        // apply() updates the in-memory values at once and writes the file in the background, so a
        // read right after sees the new value.
        preferences.edit().putString(key, value).apply();
    }
}
