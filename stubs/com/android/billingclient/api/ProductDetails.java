// Part of the Google Play Billing stand-in: one product of the listing.
package com.android.billingclient.api;

public class ProductDetails {
    private String productId;
    private long priceAmountMicros;
    private String priceCurrencyCode;

    public String getProductId() {
        return productId;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }
}
