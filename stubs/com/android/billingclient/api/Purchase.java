// Part of the Google Play Billing stand-in: a purchase that went through. Its signature is a
// digest of its data, as the stand-in holds no store key.
package com.android.billingclient.api;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Purchase {
    private final String productId;
    private final String purchaseToken = UUID.randomUUID().toString();
    private final String originalJson;

    Purchase(String productId) {
        this.productId = productId;
        originalJson = new Gson().toJson(Map.of("orderId", "GPA." + purchaseToken.substring(0, 8), "productId", productId,
                "purchaseToken", purchaseToken, "purchaseTime", System.currentTimeMillis()));
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return UUID.nameUUIDFromBytes(originalJson.getBytes(StandardCharsets.UTF_8)).toString();
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }
}
