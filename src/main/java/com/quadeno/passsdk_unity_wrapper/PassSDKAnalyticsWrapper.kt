/*
 * Forwards analytics events that arrive from Unity as JSON text to GTSDK: a free-form map goes to
 * the data platform log, and parameter maps go to Firebase, Facebook or AppsFlyer under a given
 * event name. Each method parses its JSON with the shared CallbackPayload.gson and a TypeToken
 * subclass that supplies the generic map type. No state is kept between calls.
 */
package com.quadeno.passsdk_unity_wrapper

import android.os.Bundle
import android.util.Log
import com.unity3d.player.UnityPlayer
import java.util.HashMap
import vng.com.gtsdk.GTSDK
import vng.com.gtsdk.core.analytic.GTAnalytics

class PassSDKAnalyticsWrapper {

    companion object {
        const val TAG = "PassSdkWrapper"
    }

    fun dataPlatformCustomEvent(data: String) {
        Log.d(TAG, "dataPlatformCustomEvent: $data")
        val type = PassSDKAnalyticsWrapperDataPlatformCustomEventType().type
        // Gson returns maps with nested values as it reads them, so nested objects and arrays
        // reach sendLog as parsed structures.
        val map: HashMap<String, Any> = CallbackPayload.gson.fromJson(data, type)
        GTSDK.sendLog(map)
    }

    fun firebaseCustomEvent(eventName: String, data: String) {
        Log.d(TAG, "firebaseCustomEvent: $eventName - $data")
        val type = PassSDKAnalyticsWrapperFirebaseCustomEventType().type
        val params: Map<String, String> = CallbackPayload.gson.fromJson(data, type)

        val bundle = Bundle()
        // Firebase and Facebook take a Bundle, so each entry is copied in as a string extra;
        // AppsFlyer below gets the parsed map itself.
        params.keys.forEach {
            bundle.putString(it, params[it])
        }
        GTAnalytics.sendEvent(UnityPlayer.currentActivity).firebaseCustomEvent(eventName, bundle)
    }

    fun facebookCustomEvent(eventName: String, data: String) {
        Log.d(TAG, "facebookCustomEvent: $eventName - $data")
        val type = PassSDKAnalyticsWrapperFacebookCustomEventType().type
        val params: Map<String, String> = CallbackPayload.gson.fromJson(data, type)

        val bundle = Bundle()
        params.keys.forEach {
            bundle.putString(it, params[it])
        }
        GTAnalytics.sendEvent(UnityPlayer.currentActivity).facebookCustomEvent(eventName, bundle)
    }

    fun appsFlyerCustomEvent(eventName: String, data: String) {
        Log.d(TAG, "appsFlyerCustomEvent: $eventName - $data")
        val type = PassSDKAnalyticsWrapperAppsFlyerCustomEventType().type
        val params: Map<String, String> = CallbackPayload.gson.fromJson(data, type)

        // The current Unity activity is passed as the context for the event.
        GTSDK.appsflyerCustomEvent(UnityPlayer.currentActivity, eventName, params)
    }
}
