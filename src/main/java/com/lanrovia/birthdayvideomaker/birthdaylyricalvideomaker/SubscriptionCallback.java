package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker;

/** Whether one of the asked subscriptions is bought. */
public interface SubscriptionCallback {
    void onNotPurchased();

    void onPurchased();
}
