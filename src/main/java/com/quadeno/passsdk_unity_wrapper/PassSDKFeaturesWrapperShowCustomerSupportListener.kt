package com.quadeno.passsdk_unity_wrapper

import vng.com.gtsdk.core.listener.WebViewListener

/**
 * Answers Unity once the customer-support screen is closed.
 */
internal class PassSDKFeaturesWrapperShowCustomerSupportListener(private val identifier: String) : WebViewListener {
    override fun onClose() {
        CallbackPayload(identifier, "success").sendMessageOk()
    }
}
