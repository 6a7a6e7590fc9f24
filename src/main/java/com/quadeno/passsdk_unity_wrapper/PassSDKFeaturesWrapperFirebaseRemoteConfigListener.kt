package com.quadeno.passsdk_unity_wrapper

import org.json.JSONObject
import vng.com.gtsdk.core.listener.RemoteConfigListener

/**
 * Answers Unity with the remote config as a flat JSON object, or the error.
 */
internal class PassSDKFeaturesWrapperFirebaseRemoteConfigListener(private val identifier: String) : RemoteConfigListener {
    override fun onSuccess(config: JSONObject) {
        CallbackPayload(identifier, config.toString()).sendMessageOk()
    }

    override fun onFail(error: Error) {
        CallbackPayload(identifier, CallbackPayload.gson.toJson(PassError(error))).sendMessageError()
    }
}
