/*
 * Wraps one BillingClient whose connection starts in the constructor, and the callback's type
 * picks what happens once setup finishes. A SubscriptionCallback gets a purchases query, followed
 * by onPurchased or onNotPurchased. The other two types trigger a product-details query whose
 * results fill details and set ready. A BillingListener receives those details mapped to
 * ProductDetails with a price. Otherwise, an id passed to launchPurchase, before or after the
 * details arrive, starts the purchase flow, and the store's answer reaches the PurchaseCallback
 * through onPurchasesUpdated. Failures all go through fail, which calls the matching failure
 * method.
 */
package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One Play Billing connection for the given subscription ids. With a SubscriptionCallback it
 * reports whether one of them is bought; with a BillingListener it loads their details; with a
 * PurchaseCallback it buys the one passed to launchPurchase.
 */
public class BillingManager implements BillingClientStateListener {
    private final Activity activity;
    private final List<String> productIds;
    /**
     * Held as Object so that one field serves three unrelated callback types. Every use dispatches
     * on it with instanceof.
     */
    private final Object callback;
    private final BillingClient client;
    /**
     * Filled only by a successful details query; launchPending searches it by product id.
     */
    private final List<com.android.billingclient.api.ProductDetails> details = new ArrayList<>();
    /**
     * The id asked for through launchPurchase, cleared as soon as its flow launches.
     */
    private String pendingPurchase;
    /**
     * Becomes true once details are loaded, so launchPurchase can launch at once instead of
     * waiting for onProductDetails.
     */
    private boolean ready;

    public BillingManager(Activity activity, List<String> productIds, SubscriptionCallback callback) {
        // The cast to Object is needed to reach the private constructor; without it the call would
        // resolve to this same overload.
        this(activity, productIds, (Object) callback);
    }

    public BillingManager(Activity activity, List<String> productIds, BillingListener listener) {
        this(activity, productIds, (Object) listener);
    }

    public BillingManager(Activity activity, List<String> productIds, PurchaseCallback callback) {
        this(activity, productIds, (Object) callback);
    }

    private BillingManager(Activity activity, List<String> productIds, Object callback) {
        this.activity = activity;
        this.productIds = productIds;
        this.callback = callback;
        this.client = BillingClient.newBuilder(activity).setListener(this::onPurchasesUpdated).enablePendingPurchases().build();
        // The outcome arrives later through onBillingSetupFinished or
        // onBillingServiceDisconnected; no other code here starts the connection.
        client.startConnection(this);
    }

    /** Starts the store's purchase flow for the product once its details are in. */
    public void launchPurchase(String productId) {
        // Stored before the ready check, so a call made while details are still loading is picked
        // up by onProductDetails.
        pendingPurchase = productId;
        if (ready) {
            launchPending();
        }
    }

    @Override
    public void onBillingSetupFinished(BillingResult result) {
        // Any setup result other than OK ends in the callback's failure method.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            fail();
            return;
        }
        if (callback instanceof SubscriptionCallback) {
            client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(),
                    (queryResult, purchases) -> {
                        for (Purchase purchase : purchases) {
                            // A purchase counts when it is PURCHASED and shares at least one id
                            // with productIds. For example, a purchase of [monthly] matches
                            // productIds [monthly, yearly], while a pending purchase does not
                            // count.
                            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                                    && !Collections.disjoint(purchase.getProducts(), productIds)) {
                                ((SubscriptionCallback) callback).onPurchased();
                                // Returning at the first match means onPurchased is called once
                                // and onNotPurchased is skipped.
                                return;
                            }
                        }
                        ((SubscriptionCallback) callback).onNotPurchased();
                    });
            // The subscription check never queries details, so ready stays false for it.
            return;
        }
        // Every id is queried as a subscription product (SUBS).
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (String id : productIds) {
            products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(id)
                    .setProductType(BillingClient.ProductType.SUBS).build());
        }
        client.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build(),
                (queryResult, list) -> onProductDetails(queryResult, list));
    }

    @Override
    public void onBillingServiceDisconnected() {
        // A disconnect at any time reports failure, even after an earlier success, so a
        // SubscriptionCallback can hear onNotPurchased after onPurchased.
        fail();
    }

    private void onProductDetails(BillingResult result, List<com.android.billingclient.api.ProductDetails> list) {
        // A null list or a non-OK code fails. An empty list passes and sets ready: a
        // BillingListener then gets an empty list, and a pending purchase fails in launchPending
        // because no id matches.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || list == null) {
            fail();
            return;
        }
        details.addAll(list);
        ready = true;
        if (callback instanceof BillingListener) {
            List<ProductDetails> loaded = new ArrayList<>();
            for (com.android.billingclient.api.ProductDetails product : list) {
                // The price shown is the formatted price of the first pricing phase of the first
                // subscription offer.
                loaded.add(new ProductDetails(product.getProductId(), product.getSubscriptionOfferDetails().get(0)
                        .getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice()));
            }
            ((BillingListener) callback).onProductsLoaded(loaded);
        } else if (pendingPurchase != null) {
            // Only a PurchaseCallback gets here, since SubscriptionCallback never queries details;
            // a purchase asked for while loading launches now.
            launchPending();
        }
    }

    private void launchPending() {
        // Linear search by id; if no loaded product matches, the caller hears failure instead.
        for (com.android.billingclient.api.ProductDetails product : details) {
            if (product.getProductId().equals(pendingPurchase)) {
                // Cleared before launching, so this request starts its flow once.
                pendingPurchase = null;
                BillingFlowParams.ProductDetailsParams params = BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(product)
                        .setOfferToken(product.getSubscriptionOfferDetails().get(0).getOfferToken()).build();
                // The flow's result comes back later through onPurchasesUpdated, not from this
                // call.
                client.launchBillingFlow(activity, BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(Collections.singletonList(params)).build());
                return;
            }
        }
        fail();
    }

    private void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        // Only a PurchaseCallback hears purchase results; other callback types ignore them.
        if (!(callback instanceof PurchaseCallback)) {
            return;
        }
        PurchaseCallback purchaseCallback = (PurchaseCallback) callback;
        // OK with at least one PURCHASED item succeeds. OK with only pending items, a user cancel,
        // or any other error except ITEM_ALREADY_OWNED falls through to onCancelled.
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    purchaseCallback.onSuccess();
                    return;
                }
            }
        } else if (result.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            // Already owning the product is reported as skipped, not as cancelled.
            purchaseCallback.onSkipped();
            return;
        }
        purchaseCallback.onCancelled();
    }

    private void fail() {
        // Picks the failure method by callback type. The last branch covers PurchaseCallback, the
        // only other type the public constructors accept.
        if (callback instanceof SubscriptionCallback) {
            ((SubscriptionCallback) callback).onNotPurchased();
        } else if (callback instanceof BillingListener) {
            ((BillingListener) callback).onProductsFailed();
        } else {
            ((PurchaseCallback) callback).onCancelled();
        }
    }
}
