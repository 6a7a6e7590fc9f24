/*
 * Turns feature requests from Unity, sent as JSON strings of string values, into GTSDK calls for
 * customer support, web views, AIHelp screens, translation, store rating and remote config. Each
 * JSON method parses its input with the shared CallbackPayload.gson into a string map, reads fixed
 * keys and builds the SDK config objects from them. The AIHelp screen methods all build the same
 * ConversationConfig from "intent", "showHumanSupport", "welcomeMessage" and "storyNode", and map
 * numeric codes to SDK enums through the two private helpers. Methods that take an identifier hand
 * it to a new listener or callback object made for that call.
 */
package com.quadeno.passsdk_unity_wrapper

import android.util.Log
import com.unity3d.player.UnityPlayer
import net.aihelp.config.enums.ConversationIntent
import net.aihelp.config.enums.ShowConversationMoment
import org.json.JSONObject
import vng.com.gtsdk.GTSDK
import vng.com.gtsdk.core.model.CustomerSupportInfo
import vng.com.gtsdk.core.model.aiHelp.ConversationConfig
import vng.com.gtsdk.core.model.aiHelp.FaqConfig
import vng.com.gtsdk.core.model.aiHelp.OperationConfig

class PassSDKFeaturesWrapper {

    companion object {
        const val TAG = "PassSdkWrapper"
    }

    /**
     * Reads serverId, roleName, level, guild and content; a key absent from the JSON leaves that
     * field null.
     */
    fun showCustomerSupport(info: String, identifier: String) {
        Log.d(TAG, "showCustomerSupport: $info")
        val type = PassSDKFeaturesWrapperShowCustomerSupportType().type
        val customerSupport: Map<String?, String?> = CallbackPayload.gson.fromJson(info, type)

        val customerSupportInfo = CustomerSupportInfo()

        customerSupportInfo.serverId = customerSupport["serverId"]
        customerSupportInfo.roleName = customerSupport["roleName"]
        customerSupportInfo.level = customerSupport["level"]
        customerSupportInfo.guild = customerSupport["guild"]
        customerSupportInfo.content = customerSupport["content"]

        val listener = PassSDKFeaturesWrapperShowCustomerSupportListener(identifier)
        GTSDK.showCustomerSuppport(UnityPlayer.currentActivity, customerSupportInfo, listener)
    }

    fun showWebView(url: String, identifier: String) {
        Log.d(TAG, "showWebView: $url")
        val listener = PassSDKFeaturesWrapperShowWebViewListener(identifier)
        GTSDK.showWebView(UnityPlayer.currentActivity, url, listener)
    }

    fun aihelpSetUser(info: String) {
        Log.d(TAG, "aihelpSetUser: $info")
        val type = PassSDKFeaturesWrapperAihelpSetUserType().type
        val userInfo: Map<String?, String?> = CallbackPayload.gson.fromJson(info, type)

        // customData is itself a JSON object encoded as a string value, so it is parsed a second
        // time with the same map type, e.g. {"customData":"{\"vip\":\"3\"}"}.
        val customData: Map<String?, String?> = CallbackPayload.gson.fromJson(userInfo["customData"], type)

        val roleId: String? = userInfo["roleId"]
        val roleName: String? = userInfo["roleName"]
        // Keys are renamed on the way out: serverId becomes the game region and userTags becomes
        // gameBizId.
        val gameRegion: String? = userInfo["serverId"]
        val gameBizId: String? = userInfo["userTags"]
        val customDataJson = JSONObject(customData)
        GTSDK.setAIHelpUser(UnityPlayer.currentActivity, roleId, roleName, gameRegion, gameBizId, customDataJson)
    }

    fun aihelpShowConversation(config: String) {
        Log.d(TAG, "aihelpShowConversation: $config")
        val type = PassSDKFeaturesWrapperAihelpShowConversationType().type
        val configMap: Map<String?, String?> = CallbackPayload.gson.fromJson(config, type)

        // The intent code is required: a missing key becomes "".toInt() and throws
        // NumberFormatException, as does any non-integer text; "2" selects HUMAN_SUPPORT.
        val intent = getConversationIntentFromNumber((configMap["intent"] ?: "").toInt())
        // toBoolean is true only for "true" in any letter case; a missing key or any other text
        // gives false.
        val showHumanSupport: Boolean = configMap["showHumanSupport"]?.toBoolean() ?: false
        val welcomeMessage: String? = configMap["welcomeMessage"]
        val storyNode: String? = configMap["storyNode"]

        // Missing welcome message and story node are sent as empty strings rather than null.
        val conversationConfig = ConversationConfig(intent, showHumanSupport, welcomeMessage ?: "", storyNode ?: "")
        GTSDK.showAIHelpConversation(UnityPlayer.currentActivity, conversationConfig)
    }

    /**
     * Builds the same conversation settings as aihelpShowConversation and adds the moment at which
     * the conversation entry appears.
     */
    fun aihelpShowAllFAQs(config: String) {
        Log.d(TAG, "aihelpShowAllFAQs: $config")
        val type = PassSDKFeaturesWrapperAihelpShowAllFAQsType().type
        val faqConfigMap: Map<String?, String?> = CallbackPayload.gson.fromJson(config, type)

        // conversationConfig
        val intent = getConversationIntentFromNumber((faqConfigMap["intent"] ?: "").toInt())
        val showHumanSupport: Boolean = faqConfigMap["showHumanSupport"]?.toBoolean() ?: false
        val welcomeMessage: String? = faqConfigMap["welcomeMessage"]
        val storyNode: String? = faqConfigMap["storyNode"]
        // conversationMoment below is required as an integer string, exactly like intent; a
        // missing key throws.
        val conversationConfig = ConversationConfig(intent, showHumanSupport, welcomeMessage ?: "", storyNode ?: "")

        // showConversationMoment
        val conversationMoment = getConversationMomentFromNumber((faqConfigMap["conversationMoment"] ?: "").toInt())

        // faqConfig
        val faqConfig = FaqConfig(conversationMoment, conversationConfig)
        // Opens every FAQ section; the section and single-FAQ methods below differ only in passing
        // an id.
        GTSDK.showAllFAQSections(UnityPlayer.currentActivity, faqConfig)
    }

    fun aihelpShowFAQSection(config: String) {
        Log.d(TAG, "aihelpShowFAQSection: $config")
        val type = PassSDKFeaturesWrapperAihelpShowFAQSectionType().type
        val faqConfigMap: Map<String?, String?> = CallbackPayload.gson.fromJson(config, type)

        // conversationConfig
        val intent = getConversationIntentFromNumber((faqConfigMap["intent"] ?: "").toInt())
        val showHumanSupport: Boolean = faqConfigMap["showHumanSupport"]?.toBoolean() ?: false
        val welcomeMessage = faqConfigMap["welcomeMessage"]
        val storyNode = faqConfigMap["storyNode"]
        val conversationConfig = ConversationConfig(intent, showHumanSupport, welcomeMessage ?: "", storyNode ?: "")

        // showConversationMoment
        val sectionId = faqConfigMap["sectionId"]
        // sectionId is passed on as read, so it is null when the key is absent.
        val conversationMoment = getConversationMomentFromNumber((faqConfigMap["conversationMoment"] ?: "").toInt())

        // faqConfig
        val faqConfig = FaqConfig(conversationMoment, conversationConfig)
        GTSDK.showFAQSection(UnityPlayer.currentActivity, sectionId, faqConfig)
    }

    fun aihelpShowSingleFAQ(config: String) {
        Log.d(TAG, "aihelpShowSingleFAQ: $config")
        val type = PassSDKFeaturesWrapperAihelpShowSingleFAQType().type
        val faqConfigMap: Map<String?, String?> = CallbackPayload.gson.fromJson(config, type)

        // conversationConfig
        val intent = getConversationIntentFromNumber((faqConfigMap["intent"] ?: "").toInt())
        val showHumanSupport: Boolean = faqConfigMap["showHumanSupport"]?.toBoolean() ?: false
        val welcomeMessage = faqConfigMap["welcomeMessage"]
        val storyNode = faqConfigMap["storyNode"]
        val conversationConfig = ConversationConfig(intent, showHumanSupport, welcomeMessage ?: "", storyNode ?: "")

        // showConversationMoment
        val faqId = faqConfigMap["faqId"]
        val conversationMoment = getConversationMomentFromNumber((faqConfigMap["conversationMoment"] ?: "").toInt())

        // faqConfig
        val faqConfig = FaqConfig(conversationMoment, conversationConfig)
        // faqId, like sectionId above, is null when the JSON has no such key.
        GTSDK.showSingleFAQ(UnityPlayer.currentActivity, faqId, faqConfig)
    }

    fun aihelpShowOperation(config: String) {
        Log.d(TAG, "aihelpShowOperation: $config")
        val type = PassSDKFeaturesWrapperAihelpShowOperationType().type
        val operationConfigMap: Map<String?, String?> = CallbackPayload.gson.fromJson(config, type)

        // conversationConfig
        val intent = getConversationIntentFromNumber((operationConfigMap["intent"] ?: "").toInt())
        val showHumanSupport: Boolean = operationConfigMap["showHumanSupport"]?.toBoolean() ?: false
        val welcomeMessage = operationConfigMap["welcomeMessage"]
        val storyNode = operationConfigMap["storyNode"]
        val conversationConfig = ConversationConfig(intent, showHumanSupport, welcomeMessage ?: "", storyNode ?: "")

        // A missing selectIndex defaults to 0, but a present non-integer value throws
        // NumberFormatException.
        val selectIndex = operationConfigMap["selectIndex"]?.toInt() ?: 0
        val conversationTitle = operationConfigMap["conversationTitle"]

        // operationConfig
        val operationConfig = OperationConfig(selectIndex, conversationTitle, conversationConfig)
        GTSDK.showOperation(UnityPlayer.currentActivity, operationConfig)
    }

    /**
     * Without a target language GTSDK picks it; the overload below takes the language explicitly.
     */
    fun translate(text: String, identifier: String) {
        Log.d(TAG, "translate: $text")
        GTSDK.translate(text, PassSDKFeaturesWrapperTranslateCallback(identifier))
    }

    fun translate(text: String, toLanguage: String, identifier: String) {
        Log.d(TAG, "translate: $text - $toLanguage")
        GTSDK.translate(text, toLanguage, PassSDKFeaturesWrapperTranslateCallback(identifier))
    }

    /**
     * Fire-and-forget: no identifier or listener, so nothing is reported back to Unity.
     */
    fun storeRating() {
        Log.d(TAG, "storeRating:")
        GTSDK.rating(UnityPlayer.currentActivity)
    }

    fun firebaseRemoteConfig(identifier: String) {
        Log.d(TAG, "firebaseRemoteConfig:")
        val listener = PassSDKFeaturesWrapperFirebaseRemoteConfigListener(identifier)
        // Goes through the GTSDK.shared instance; the fetched config reaches Unity through the
        // listener.
        GTSDK.shared.fetchConfig(listener)
    }

    /**
     * Codes 1 and 2 map to bot and human support; any other number, including 0, falls back to
     * BOT_SUPPORT.
     */
    private fun getConversationIntentFromNumber(number: Int): ConversationIntent {
        return when (number) {
            1 -> ConversationIntent.BOT_SUPPORT
            2 -> ConversationIntent.HUMAN_SUPPORT
            else -> ConversationIntent.BOT_SUPPORT
        }
    }

    /**
     * Codes 1 to 4 map in order, e.g. 3 gives ONLY_IN_ANSWER_PAGE; 0 or anything above 4 falls
     * back to NEVER.
     */
    private fun getConversationMomentFromNumber(number: Int): ShowConversationMoment {
        return when (number) {
            1 -> ShowConversationMoment.NEVER
            2 -> ShowConversationMoment.ALWAYS
            3 -> ShowConversationMoment.ONLY_IN_ANSWER_PAGE
            4 -> ShowConversationMoment.AFTER_MARKING_UNHELPFUL
            else -> ShowConversationMoment.NEVER
        }
    }
}
