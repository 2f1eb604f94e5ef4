package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker;

/** A product as the store offers it: its id and its formatted price. */
public class ProductDetails {
    private final String productId;
    private final String price;

    public ProductDetails(String productId, String price) {
        this.productId = productId;
        this.price = price;
    }

    public String getProductId() {
        return productId;
    }

    public String getPrice() {
        return price;
    }
}
