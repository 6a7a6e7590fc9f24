package com.quadeno.passsdk_unity_wrapper

import com.google.gson.reflect.TypeToken

/**
 * Gson needs this subclass to keep the generic map type at runtime.
 */
internal class PassSDKFeaturesWrapperShowCustomerSupportType : TypeToken<Map<String?, String?>?>()
