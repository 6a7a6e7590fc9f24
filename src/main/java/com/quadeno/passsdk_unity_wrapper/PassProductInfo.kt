/*
 * Holds a SKU's id, currency and price, with the price turned from micros into a decimal string:
 * 1990000 gives "1.99".
 */
package com.quadeno.passsdk_unity_wrapper

import vng.com.gtsdk.core.model.SkuDetails

class PassProductInfo(sku: SkuDetails) {

    private val itemId: String
    private val price: String
    private val currency: String

    init {
        itemId = sku.sku
        price = (sku.priceMicros.toDouble() / 1000000).toString()
        currency = sku.currency
    }
}
