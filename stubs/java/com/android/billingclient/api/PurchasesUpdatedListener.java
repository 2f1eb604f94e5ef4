/* Stand-in for Google Play Billing (not served here): the store has nothing paid. Every purchase flow
 * ends cancelled and no purchase is found, unless a test itself calls setOwnedProductsForTest. */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult result, List<Purchase> purchases);
}
