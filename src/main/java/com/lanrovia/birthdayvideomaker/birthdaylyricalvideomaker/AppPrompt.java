package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker;

import android.app.Activity;
import android.os.Bundle;

import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Ads.MyApplication;

/** The rate prompt on opening the older main screen, with the given icon; once rated it is not shown again. */
public class AppPrompt {
    private final Activity activity;
    private int icon;

    public AppPrompt(Activity activity) {
        this.activity = activity;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void show() {
        if (!MyApplication.getRateStatus(activity)) {
            return;
        }
        PromptDialogFragment prompt = new PromptDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("icon", icon);
        prompt.setArguments(arguments);
        prompt.show(activity.getFragmentManager(), "rate");
    }
}
