package com.quadeno.passsdk_unity_wrapper

import vng.com.gtsdk.core.listener.WebViewListener

/**
 * Answers Unity once the web view screen is closed.
 */
internal class PassSDKFeaturesWrapperShowWebViewListener(private val identifier: String) : WebViewListener {
    override fun onClose() {
        CallbackPayload(identifier, "success").sendMessageOk()
    }
}
