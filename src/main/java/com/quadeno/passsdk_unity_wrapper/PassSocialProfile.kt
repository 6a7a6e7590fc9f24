/*
 * Copies the fields of a nullable SocialUserInfo into private non-null strings, using an empty
 * string wherever the source object or a field is null.
 */
package com.quadeno.passsdk_unity_wrapper

import vng.com.gtsdk.core.model.SocialUserInfo

class PassSocialProfile(
    socialUserInfo: SocialUserInfo?
) {
    private val userId = socialUserInfo?.userID.orEmpty()
    private val name = socialUserInfo?.name.orEmpty()
    private val email = socialUserInfo?.email.orEmpty()
    private val birthday = socialUserInfo?.birthday.orEmpty()
    private val gender = socialUserInfo?.gender.orEmpty()
    private val avatarUrl = socialUserInfo?.avatarImageURL.orEmpty()
}
