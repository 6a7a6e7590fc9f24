/*
 * Bridges Unity requests to a payment SDK. Each public method takes a caller identifier, and most
 * also take a JSON string. It passes a listener to one SDK call and answers through a
 * CallbackPayload built with that identifier, so Unity can match each reply to its request.
 * Request JSON is parsed with the shared CallbackPayload.gson. Failures are wrapped in PassError,
 * turned into JSON and sent with sendMessageError, while successes send a plain string or JSON
 * with sendMessageOk. The class holds no fields, so calls share no state.
 */
package com.quadeno.passsdk_unity_wrapper

import android.util.Log
import com.google.gson.reflect.TypeToken
import com.unity3d.player.UnityPlayer
import vng.com.gtsdk.GTPaymentManager
import vng.com.gtsdk.ProductList
import vng.com.gtsdk.core.model.PaymentInfo
import vng.com.gtsdk.core.model.RewardInfo
import vng.com.gtsdk.core.model.UserInfo
import vng.com.gtsdk.gtpaymentkit.listener.CheckHasRewardListener
import vng.com.gtsdk.gtpaymentkit.listener.PaymentListener
import vng.com.gtsdk.gtpaymentkit.listener.ProductListListener
import vng.com.gtsdk.gtpaymentkit.listener.VerifyRewardListener
import vng.com.gtsdk.core.model.SkuDetails

class PassSDKPaymentWrapper {
    companion object {
        const val TAG = "PassSdkWrapper"
        /**
         * Sent with retryable verify failures so Unity can tell them apart from other errors,
         * whose PassError is built without a code argument.
         */
        private const val PASS_SDK_VERIFY_REWARD_NEED_TO_RETRY_ERROR_CODE = 8000
    }

    fun purchase(info: String, identifier: String){
        Log.d(TAG, "purchase: $info")

        // The anonymous TypeToken subclass keeps the generic Map<String, String> type, which
        // erasure would otherwise hide from Gson at runtime.
        val purchaseType = object : TypeToken<Map<String, String>>() {}.type
        val payload: Map<String, String> =
                CallbackPayload.gson.fromJson(info, purchaseType)

        val paymentInfo = PaymentInfo()
        // A current user with a null userId is sent to the SDK as an empty string rather than
        // null.
        paymentInfo.userID = UserInfo.currentUser().userId ?: ""
        // getValue throws NoSuchElementException for a missing key, so info must hold all seven
        // keys read here before pay is reached.
        paymentInfo.itemID = payload.getValue("itemId")
        paymentInfo.serverID = payload.getValue("serverId")
        paymentInfo.roleID = payload.getValue("roleId")
        paymentInfo.appTransID = payload.getValue("appTransactionId")
        paymentInfo.addInfo = payload.getValue("addInfo")
        // The amount arrives as text: "9.99" becomes 9.99, and a non-numeric value throws
        // NumberFormatException before any payment starts.
        paymentInfo.amount = payload.getValue("amount").toDouble()
        paymentInfo.itemDisplayName = payload.getValue("itemDisplayName")

        GTPaymentManager.pay(UnityPlayer.currentActivity, paymentInfo, object : PaymentListener {
            override fun onSuccess() {
                Log.d(TAG, "purchase onSuccess:")
                CallbackPayload(identifier, "success").sendMessageOk()
            }

            override fun onFail(message: String?) {
                Log.d(TAG, "purchase onFail: $message")
                val passError = PassError(Error(message))
                val payload = CallbackPayload.gson.toJson(passError)
                CallbackPayload(identifier, payload).sendMessageError()
            }

            override fun onCancel() {
                Log.d(TAG, "purchase onCancel:")
                val passError = PassError(Error("User canceled"))
                val payload = CallbackPayload.gson.toJson(passError)
                CallbackPayload(identifier, payload).sendMessageError()
            }

            override fun onProcessing() {
                Log.d(TAG, "purchase onProcessing:")
                // A payment still in progress is reported on the error channel with a fixed
                // message, like a cancel.
                val passError = PassError(Error("Payment in process"))
                val payload = CallbackPayload.gson.toJson(passError)
                CallbackPayload(identifier, payload).sendMessageError()
            }
        })
    }

    fun getProductList(info: String, identifier: String){
        Log.d(TAG, "getProductList: $info")

        val productListType = object : TypeToken<List<SkuDetails>>() {}.type
        // The parsed SkuDetails list is handed to the SDK unchanged as the products to look up.
        val payload = CallbackPayload.gson.fromJson<List<SkuDetails>>(info, productListType)

        ProductList.getProductList(UnityPlayer.currentActivity, payload, object : ProductListListener {
            override fun onFinished(productList: MutableList<SkuDetails>?) {
                Log.d(TAG, "getProductList onFinished:")
                if(productList != null) {
                    // Each SkuDetails is wrapped in PassProductInfo, and the reply has the form
                    // {"list": [...]}.
                    val passProductInfoList = productList.map { PassProductInfo(it) }
                    val message = CallbackPayload.gson.toJson(mapOf("list" to passProductInfoList))
                    CallbackPayload(identifier, message).sendMessageOk()
                } else {
                    // A null list carries no reason from the SDK, so a generic message is sent.
                    val passError = PassError(Error("Unknown error"))
                    val payload = CallbackPayload.gson.toJson(passError)
                    CallbackPayload(identifier, payload).sendMessageError()
                }

            }
        })
    }

    fun checkReward(identifier: String){
        Log.d(TAG, "checkReward:")

        GTPaymentManager.checkItemReward(object : CheckHasRewardListener{
            override fun onSuccess(hasReward: Boolean) {
                Log.d(TAG, "checkReward onSuccess: $hasReward")
                // The boolean is sent as the word "available" or "unavailable", not as JSON.
                val message = if(hasReward) "available" else "unavailable"
                CallbackPayload(identifier, message).sendMessageOk()
            }

            override fun onError(message: String?) {
                Log.d(TAG, "checkReward onError: $message")
                // A null message becomes an empty string here, while the other handlers pass the
                // message to Error as received.
                val passError = PassError(Error(message ?: ""))
                val payload = CallbackPayload.gson.toJson(passError)
                CallbackPayload(identifier, payload).sendMessageError()
            }
        })
    }

    fun verifyReward(info: String, identifier: String){
        Log.d(TAG, "verifyReward: $info")

        val verifyRewardType = object : TypeToken<Map<String, String>>() {}.type
        val payload: Map<String, String> =
                CallbackPayload.gson.fromJson(info, verifyRewardType)

        val rewardInfo = RewardInfo()
        // Unlike purchase, the user id comes from the request, so info needs all five keys read
        // here.
        rewardInfo.userID = payload.getValue("userId")
        rewardInfo.serverID = payload.getValue("serverId")
        rewardInfo.roleID = payload.getValue("roleId")
        rewardInfo.appTransID = payload.getValue("appTransactionId")
        rewardInfo.addInfo = payload.getValue("addInfo")

        GTPaymentManager.verifyRewared(rewardInfo, object : VerifyRewardListener{
            override fun onFinishSuccess(message: String?) {
                Log.d(TAG, "verifyReward onFinishSuccess: $message")
                // Success replies with an empty string; the SDK's message is only logged.
                CallbackPayload(identifier, "").sendMessageOk()
            }

            override fun onFinishFailNonRetry(message: String?) {
                Log.d(TAG, "verifyReward onFinishFailNonRetry: $message")
                val passError = PassError(Error(message))
                val payload = CallbackPayload.gson.toJson(passError)
                CallbackPayload(identifier, payload).sendMessageError()
            }

            override fun onFinishFailToRetry(message: String?) {
                Log.d(TAG, "verifyReward onFinishFailToRetry: $message")
                // Only this failure carries code 8000, marking the verification as one the caller
                // may retry.
                val passError = PassError(Error(message), PASS_SDK_VERIFY_REWARD_NEED_TO_RETRY_ERROR_CODE)
                val payload = CallbackPayload.gson.toJson(passError)
                CallbackPayload(identifier, payload).sendMessageError()
            }
        })
    }
}
