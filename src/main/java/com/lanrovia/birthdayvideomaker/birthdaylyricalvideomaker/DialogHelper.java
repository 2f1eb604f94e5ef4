package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker;

/** Where photos are offered for picking. */
public final class DialogHelper {
    private DialogHelper() {
    }

    public interface ResultListener {
        void onImageClicked(int position);
    }
}
