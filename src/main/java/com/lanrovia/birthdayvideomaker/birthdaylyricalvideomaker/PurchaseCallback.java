package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker;

/** How a purchase flow ended. */
public interface PurchaseCallback {
    void onSuccess();

    /** The product was already owned. */
    void onSkipped();

    void onCancelled();
}
