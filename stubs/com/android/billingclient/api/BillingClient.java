// Stand-in for Google Play Billing: product details from the listing the example or a test gives
// it, and a purchase flow that answers unpaid unless a test's own call made the next one pay.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Unlike the real BillingClient, queries here need no startConnection first. launchBillingFlow
 * takes a bare product id, opens no purchase screen and returns nothing, where the real one
 * returns a BillingResult.
 */
public class BillingClient {
    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int ITEM_UNAVAILABLE = 4;
        int ERROR = 6;
    }

    public interface PurchasesUpdatedListener {
        void onPurchasesUpdated(BillingResult result, List<Purchase> purchases);
    }

    public interface ProductDetailsResponseListener {
        void onProductDetailsResponse(BillingResult result, List<ProductDetails> products);
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private static List<ProductDetails> listing;
    private static boolean payNext;
    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The context is ignored here.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** The products on sale: [{"productId","priceAmountMicros","priceCurrencyCode"}], or null for none. */
    public static void setListing(String json) {
        listing = json == null ? null : Arrays.asList(new Gson().fromJson(json, ProductDetails[].class));
    }

    /** Makes the next purchase flow go through: not public, so only a test's own call reaches it. */
    static void payNext() {
        payNext = true;
    }

    public void queryProductDetailsAsync(List<String> productIds, ProductDetailsResponseListener answer) {
        List<ProductDetails> found = new ArrayList<>();
        for (ProductDetails product : listing != null ? listing : found) {
            if (productIds.contains(product.getProductId())) found.add(product);
        }
        BillingResult result = listing == null ? new BillingResult(BillingResponseCode.SERVICE_UNAVAILABLE, "The store has no listing")
                : new BillingResult(BillingResponseCode.OK, "");
        new Handler(Looper.getMainLooper()).post(() -> answer.onProductDetailsResponse(result, found));
    }

    public void launchBillingFlow(Activity activity, String productId) {
        boolean pay = payNext;
        payNext = false;
        queryProductDetailsAsync(Collections.singletonList(productId), (listed, products) -> {
            List<Purchase> purchases = new ArrayList<>();
            BillingResult result = products.isEmpty() ? new BillingResult(BillingResponseCode.ITEM_UNAVAILABLE, "Item " + productId + " is not for sale")
                    : !pay ? new BillingResult(BillingResponseCode.ERROR, "Payment not made")
                    : new BillingResult(BillingResponseCode.OK, "");
            if (result.getResponseCode() == BillingResponseCode.OK) {
                purchases.add(new Purchase(productId));
            }
            listener.onPurchasesUpdated(result, purchases);
        });
    }
}
