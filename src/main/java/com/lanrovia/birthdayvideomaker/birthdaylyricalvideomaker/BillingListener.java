package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker;

import java.util.List;

/** The store's details of the asked products. */
public interface BillingListener {
    void onProductsFailed();

    void onProductsLoaded(List<ProductDetails> productDetails);
}
