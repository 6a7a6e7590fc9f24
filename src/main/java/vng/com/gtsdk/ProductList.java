/*
 * Sends the ids of the asked SKUs to a Play Billing client. When the query answers OK, it writes
 * the price in micros and the currency onto the same SkuDetails objects and hands back those the
 * store matched. Any other response code reaches the listener as null rather than as an empty
 * list.
 */
package vng.com.gtsdk;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;

import java.util.ArrayList;
import java.util.List;

import vng.com.gtsdk.core.model.SkuDetails;
import vng.com.gtsdk.gtpaymentkit.listener.ProductListListener;

/**
 * Prices the asked SKUs from the store's product details.
 */
public class ProductList {
    public static void getProductList(Activity activity, final List<SkuDetails> skus, final ProductListListener listener) {
        List<String> ids = new ArrayList<>();
        for (SkuDetails sku : skus) {
            ids.add(sku.sku);
        }
        BillingClient.newBuilder(activity).build().queryProductDetailsAsync(ids, (result, products) -> {
            if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                listener.onFinished(null);
                return;
            }
            // Keeps the asked order and drops a SKU the store did not return, e.g. asking for [a,
            // b] when only b is found gives [b].
            List<SkuDetails> priced = new ArrayList<>();
            for (SkuDetails sku : skus) {
                for (ProductDetails product : products) {
                    if (product.getProductId().equals(sku.sku)) {
                        sku.priceMicros = product.getPriceAmountMicros();
                        sku.currency = product.getPriceCurrencyCode();
                        priced.add(sku);
                    }
                }
            }
            listener.onFinished(priced);
        });
    }
}
