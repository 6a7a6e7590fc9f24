/*
 * Flattens a nullable UserInfo into non-null public properties, with empty-string, zero or boolean
 * defaults when the source or a field is null.
 */
package com.quadeno.passsdk_unity_wrapper

import vng.com.gtsdk.core.model.UserInfo

class PassUserInfo(
    userInfo: UserInfo?
) {
    val userId = userInfo?.userId.orEmpty()
    val displayName = userInfo?.displayName.orEmpty()
    val loginType = userInfo?.type ?: 0
    val sessionId = userInfo?.sessionId.orEmpty()
    val socialId = userInfo?.socialId.orEmpty()
    val oauthen = userInfo?.oauthen.orEmpty()
    val lastUpdateSession = userInfo?.lastupdateSession ?: 0.0
    val map = userInfo?.map ?: false
    val protectEmail = ""
    val loginTypeWithCountryCode = userInfo?.getLoginCodeType().orEmpty()
    val loginTypeString = userInfo?.getLoginType().orEmpty()
    /**
     * Falls back to true when the value is null, unlike map, which falls back to false.
     */
    val secured = userInfo?.secureAcnStatus ?: true
}
