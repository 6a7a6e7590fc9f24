/*
 * Connects Unity's login and logout calls to GTLoginManager, using the activity that Unity set as
 * current. Each login result goes back to Unity as one CallbackPayload that carries the caller's
 * identifier, so Unity can match the answer to its request.
 */
package com.quadeno.passsdk_unity_wrapper

import android.util.Log
import com.unity3d.player.UnityPlayer
import vng.com.gtsdk.GTLoginManager
import vng.com.gtsdk.core.login.adapter.LoginListener
import vng.com.gtsdk.core.model.UserInfo

class PassSDKLoginWrapper {
    companion object {
        const val TAG = "PassSdkWrapper"
    }

    /**
     * The SDK's login: the signed-in user reaches Unity as PassUserInfo, with identifier.
     */
    fun login(identifier: String) {
        Log.d(TAG, "login:")
        GTLoginManager.login(UnityPlayer.currentActivity, object : LoginListener {
            override fun onSuccess(userInfo: UserInfo?) {
                Log.d(TAG, "login onSuccess: ${userInfo?.userId}")
                val payload = CallbackPayload.gson.toJson(PassUserInfo(userInfo))
                CallbackPayload(identifier, payload).sendMessageOk()
            }

            override fun onFail(error: Error) {
                Log.d(TAG, "login onFail: ${error.message}")
                // PassError is built without a code here, so the plain Gson in CallbackPayload
                // leaves code out of the JSON and Unity reads only the message.
                val payload = CallbackPayload.gson.toJson(PassError(error))
                CallbackPayload(identifier, payload).sendMessageError()
            }
        })
    }

    fun logout() {
        Log.d(TAG, "logout:")
        // The second argument is the fromUser flag. Logout takes no identifier and sends nothing
        // back to Unity.
        GTLoginManager.logout(UnityPlayer.currentActivity, true)
    }
}
