/*
 * Passes the SDK's translate result to Unity under the same identifier: the translated text as
 * data on success, or a PassError serialized as JSON on failure.
 */
package com.quadeno.passsdk_unity_wrapper

import vng.com.gtsdk.core.listener.TranslateCallback

/**
 * Answers Unity with the translated text, or the error.
 */
internal class PassSDKFeaturesWrapperTranslateCallback(private val identifier: String) : TranslateCallback {
    override fun onSuccess(text: String) {
        CallbackPayload(identifier, text).sendMessageOk()
    }

    override fun onFail(error: Error) {
        CallbackPayload(identifier, CallbackPayload.gson.toJson(PassError(error))).sendMessageError()
    }
}
