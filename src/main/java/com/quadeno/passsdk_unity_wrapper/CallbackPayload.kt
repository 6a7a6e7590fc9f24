package com.quadeno.passsdk_unity_wrapper

import com.google.gson.Gson
import com.unity3d.player.UnityPlayer

/**
 * One answer to Unity: {identifier, data}, sent to the game object's ok or error method.
 */
class CallbackPayload(private val identifier: String, private val data: String) {

    companion object {
        val gson = Gson()
        const val GAME_OBJECT = "PassSDKCallback"
        const val OK_METHOD = "OnCallbackOk"
        const val ERROR_METHOD = "OnCallbackError"
    }

    fun sendMessageOk() {
        UnityPlayer.UnitySendMessage(GAME_OBJECT, OK_METHOD, gson.toJson(this))
    }

    fun sendMessageError() {
        UnityPlayer.UnitySendMessage(GAME_OBJECT, ERROR_METHOD, gson.toJson(this))
    }
}
