/* Stand-in for Google Play Billing (not served here): the store has nothing paid. Every purchase flow
 * ends cancelled and no purchase is found, unless a test itself calls setOwnedProductsForTest. */
package com.android.billingclient.api;

public final class QueryPurchasesParams {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        public Builder setProductType(String productType) {
            return this;
        }

        public QueryPurchasesParams build() {
            return new QueryPurchasesParams();
        }
    }
}
