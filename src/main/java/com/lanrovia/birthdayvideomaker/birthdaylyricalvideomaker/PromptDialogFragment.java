package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.birthdayvideomaker.birthdaylyricalvideomaker.R;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Ads.MyApplication;

/** Asks the user to rate the app; Rate opens the store page and is not asked again, Later is.
 * An "icon" argument puts that icon beside the title. */
public class PromptDialogFragment extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.rate_us)
                .setIcon(getArguments() == null ? 0 : getArguments().getInt("icon"))
                .setMessage(R.string.rate_prompt)
                .setPositiveButton(R.string.rate_now, (dialog, which) -> {
                    MyApplication.saveRateStatus(getActivity(), false);
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + getActivity().getPackageName())));
                })
                .setNegativeButton(R.string.later, null)
                .create();
    }
}
