/*
 * Gives Gson the nullable String-to-String map type for AppsFlyer event parameters.
 */
package com.quadeno.passsdk_unity_wrapper

import com.google.gson.reflect.TypeToken

internal class PassSDKAnalyticsWrapperAppsFlyerCustomEventType : TypeToken<Map<String?, String?>?>()
