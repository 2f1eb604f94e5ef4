/* Stand-in for Google Play Billing (not served here): the store has nothing paid. Every purchase flow
 * ends cancelled and no purchase is found, unless a test itself calls setOwnedProductsForTest. */
package com.android.billingclient.api;

public final class BillingResult {
    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
