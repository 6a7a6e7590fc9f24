package vng.com.gtsdk.gtpaymentkit.listener;

import java.util.List;

import vng.com.gtsdk.core.model.SkuDetails;

public interface ProductListListener {
    /** The asked SKUs the store knows, priced; null when the store answers an error. */
    void onFinished(List<SkuDetails> productList);
}
