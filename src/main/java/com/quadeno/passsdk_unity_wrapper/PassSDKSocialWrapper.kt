/*
 * Bridges Unity calls to the Facebook and Instagram features of the GT SDK and reports each
 * outcome back to Unity through a CallbackPayload built from the caller's identifier. Each public
 * method logs its arguments and starts an SDK call against UnityPlayer.currentActivity with a
 * listener. On success the listener serializes the result with CallbackPayload.gson and calls
 * sendMessageOk; on failure or cancel it serializes a PassError and calls sendMessageError. Photo
 * methods take Base64 text and decode it to a Bitmap, and the Instagram ones first save it as a
 * cached JPEG shared through a FileProvider Uri. No state is kept between calls, so the identifier
 * alone ties a reply to its request.
 */
package com.quadeno.passsdk_unity_wrapper

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Base64
import android.util.Log
import androidx.core.content.FileProvider
import com.facebook.FacebookSdk
import com.facebook.share.Sharer
import com.unity3d.player.UnityPlayer
import java.io.File
import java.io.FileOutputStream
import java.util.Date
import vng.com.gtsdk.core.model.SocialUserInfo
import vng.com.gtsdk.core.social.SocialListener
import vng.com.gtsdk.core.social.SocialModule
import vng.com.gtsdk.gtfacebookkit.social.GTFacebookSocial
import vng.com.gtsdk.gtinstagramkit.social.GTInstagramSocial

/**
 * Holds no fields, so one instance can serve any number of concurrent requests told apart only by
 * their identifiers.
 */
class PassSDKSocialWrapper {
    companion object {
        const val TAG = "PassSdkWrapper"

        /**
         * Picks the constant whose declaration position equals value, so 0 gives the first
         * declared constant and 1 the second. Because first throws when nothing matches, a
         * negative or too-large value raises NoSuchElementException before any SDK call starts.
         */
        fun makeFriendTypeFromInt(value: Int): SocialModule.SocialFriendType {
            return SocialModule.SocialFriendType.values().first {
                value == it.ordinal
            }
        }

        /**
         * Writes the bitmap as a quality-100 JPEG under the Facebook SDK cache directory and
         * returns a content Uri, so other apps can read the image without direct file access.
         */
        private fun saveImageFile(image: Bitmap): Uri {
            val timeStamp = Date().time.toString()
            // The leading slash does not escape the parent here, because File(parent, child)
            // resolves the child under the cache directory.
            val fileCachePath = File(FacebookSdk.getCacheDir(), "/shareImage")
            if (!fileCachePath.exists()) {
                // mkdir creates only the last folder and its result is not checked; the cache
                // directory itself is expected to exist.
                fileCachePath.mkdir()
            }
            // The name is the current time in milliseconds, so each save in a different
            // millisecond gets its own file.
            val imageFile = File(fileCachePath, "$timeStamp.jpg")
            try {
                // use closes the stream even if compress throws, so the file handle is not left
                // open.
                FileOutputStream(imageFile).use { fileOutputStream ->
                    image.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)
                    fileOutputStream.flush()
                }
            } catch (e: Throwable) {
                // A write error is only printed, and a Uri to the possibly empty or partial file
                // is still returned.
                e.printStackTrace()
            }
            // The authority is the package name plus ".fileprovider"; getUriForFile throws if no
            // provider with that authority covers this cache path.
            return FileProvider.getUriForFile(UnityPlayer.currentActivity, UnityPlayer.currentActivity.packageName + ".fileprovider", imageFile)
        }
    }

    /**
     * Fetches the signed-in user's profile and answers once through identifier with either a
     * profile JSON or an error JSON.
     */
    fun fbGetProfile(identifier: String) {
        Log.d(TAG, "fbGetProfile:")
        GTFacebookSocial.getProfile(UnityPlayer.currentActivity, object: SocialListener<SocialUserInfo> {
            override fun onSuccess(result: SocialUserInfo?) {
                Log.d(TAG, "fbGetProfile onSuccess:")
                // result may be null, and it is passed to PassSocialProfile as is.
                val data = CallbackPayload.gson.toJson(PassSocialProfile(result))
                val call = CallbackPayload(identifier, data)
                call.sendMessageOk()
            }

            override fun onFail(message: String?) {
                Log.d(TAG, "fbGetProfile onFail: $message")
                // message may be null, so the Error can carry no text.
                val data = CallbackPayload.gson.toJson(PassError(Error(message)))
                val call = CallbackPayload(identifier, data)
                call.sendMessageError()
            }

            override fun onCancel() {
                Log.d(TAG, "fbGetProfile onCancel:")
                // A cancel goes through the same error channel as a failure, told apart only by
                // the "Canceled" message.
                val data = CallbackPayload.gson.toJson(PassError(Error("Canceled")))
                val call = CallbackPayload(identifier, data)
                call.sendMessageError()
            }

        })
    }

    /**
     * offset and count are passed to the SDK unchanged, with no range check here.
     */
    fun fbGetFriends(offset: Int, count: Int, identifier: String) {
        Log.d(TAG, "fbGetFriends: $offset - $count")
        GTFacebookSocial.getFriends(UnityPlayer.currentActivity, offset, count, object: SocialListener<Array<SocialUserInfo>> {
            override fun onSuccess(result: Array<SocialUserInfo>) {
                Log.d(TAG, "fbGetFriends onSuccess:")
                // Wraps the profiles under a single "list" key, so two friends become a JSON
                // object whose list array holds two profile objects.
                val data = CallbackPayload.gson.toJson(mapOf("list" to result.map { PassSocialProfile(it) }))
                val call = CallbackPayload(identifier, data)
                call.sendMessageOk()
            }

            override fun onFail(message: String?) {
                Log.d(TAG, "fbGetFriends onFail: $message")
                val data = CallbackPayload.gson.toJson(PassError(Error(message)))
                val call = CallbackPayload(identifier, data)
                call.sendMessageError()
            }

            override fun onCancel() {
                Log.d(TAG, "fbGetFriends onCancel:")
                val data = CallbackPayload.gson.toJson(PassError(Error("Canceled")))
                val call = CallbackPayload(identifier, data)
                call.sendMessageError()
            }

        })
    }

    /**
     * type is turned into a friend type first, so an unmatched number throws here and no callback
     * is sent.
     */
    fun fbInviteFriends(message: String, type: Int, identifier: String) {
        Log.d(TAG, "fbInviteFriends: $message - $type")
        GTFacebookSocial.inviteFriends(UnityPlayer.currentActivity, message, makeFriendTypeFromInt(type), object: SocialListener<Array<String>> {
            override fun onSuccess(result: Array<String>) {
                Log.d(TAG, "fbInviteFriends onSuccess:")
                // The SDK's string array is sent as a plain JSON array of strings.
                val data = CallbackPayload.gson.toJson(result)
                val call = CallbackPayload(identifier, data)
                call.sendMessageOk()
            }

            override fun onFail(message: String?) {
                Log.d(TAG, "fbInviteFriends onFail: $message")
                val data = CallbackPayload.gson.toJson(PassError(Error(message)))
                val call = CallbackPayload(identifier, data)
                call.sendMessageError()
            }

            override fun onCancel() {
                Log.d(TAG, "fbInviteFriends onCancel:")
                val data = CallbackPayload.gson.toJson(PassError(Error("Canceled")))
                val call = CallbackPayload(identifier, data)
                call.sendMessageError()
            }

        })
    }

    /**
     * If image is not valid Base64, decode throws; if the bytes are not an image, decodeByteArray
     * returns null and that null bitmap is handed to the SDK.
     */
    fun fbSharePhoto(image: String, caption: String, identifier: String) {
        Log.d(TAG, "fbSharePhoto: $image - $caption")
        val imageByte = Base64.decode(image, Base64.DEFAULT)
        val bitmap = BitmapFactory.decodeByteArray(imageByte, 0, imageByte.size)
        GTFacebookSocial.sharePhoto(UnityPlayer.currentActivity, bitmap, caption, object: SocialListener<Any> {
            override fun onSuccess(result: Any) {
                Log.d(TAG, "fbSharePhoto onSuccess:")
                // The result is turned into its toString text and sent as a JSON string, not as a
                // structured object.
                val data = CallbackPayload.gson.toJson(result.toString())
                val call = CallbackPayload(identifier, data)
                call.sendMessageOk()
            }

            override fun onFail(message: String?) {
                Log.d(TAG, "fbSharePhoto onFail: $message")
                val data = CallbackPayload.gson.toJson(PassError(Error(message)))
                val call = CallbackPayload(identifier, data)
                call.sendMessageError()
            }

            override fun onCancel() {
                Log.d(TAG, "fbSharePhoto onCancel:")
                val data = CallbackPayload.gson.toJson(PassError(Error("Canceled")))
                val call = CallbackPayload(identifier, data)
                call.sendMessageError()
            }

        })
    }

    /**
     * The SDK call receives imageUrl before title, an order that differs from this method's
     * parameters and from fbShareFeed.
     */
    fun fbShareLink(url: String, title: String, imageUrl: String, des: String, identifier: String) {
        Log.d(TAG, "fbShareLink: $url - $title - $imageUrl - $des")
        GTFacebookSocial.shareLink(UnityPlayer.currentActivity, url, imageUrl, title, des, object: SocialListener<Any?> {
            override fun onSuccess(result: Any?) {
                Log.d(TAG, "fbShareLink onSuccess:")
                // A null result is sent as an empty JSON string instead of JSON null.
                val data = CallbackPayload.gson.toJson(result?.toString() ?: "")
                val call = CallbackPayload(identifier, data)
                call.sendMessageOk()
            }

            override fun onFail(message: String?) {
                Log.d(TAG, "fbShareLink onFail: $message")
                val data = CallbackPayload.gson.toJson(PassError(Error(message)))
                val call = CallbackPayload(identifier, data)
                call.sendMessageError()
            }

            override fun onCancel() {
                Log.d(TAG, "fbShareLink onCancel:")
                val data = CallbackPayload.gson.toJson(PassError(Error("Canceled")))
                val call = CallbackPayload(identifier, data)
                call.sendMessageError()
            }

        })
    }

    /**
     * Arguments reach the SDK in the same order as this method's parameters.
     */
    fun fbShareFeed(url: String, title: String, imageUrl: String, des: String, identifier: String) {
        Log.d(TAG, "fbShareFeed: $url - $title - $imageUrl - $des")
        GTFacebookSocial.shareFacebookFeed(UnityPlayer.currentActivity, url, title, imageUrl, des, object: SocialListener<Sharer.Result> {
            override fun onSuccess(result: Sharer.Result?) {
                Log.d(TAG, "fbShareFeed onSuccess:")
                // toString on a null result gives the text "null", so a null result arrives in
                // Unity as the JSON string "null".
                val data = CallbackPayload.gson.toJson(result.toString())
                val call = CallbackPayload(identifier, data)
                call.sendMessageOk()
            }

            override fun onFail(message: String?) {
                Log.d(TAG, "fbShareFeed onFail: $message")
                val data = CallbackPayload.gson.toJson(PassError(Error(message)))
                val call = CallbackPayload(identifier, data)
                call.sendMessageError()
            }

            override fun onCancel() {
                Log.d(TAG, "fbShareFeed onCancel:")
                val data = CallbackPayload.gson.toJson(PassError(Error("Canceled")))
                val call = CallbackPayload(identifier, data)
                call.sendMessageError()
            }

        })
    }

    /**
     * The image is decoded and saved to a file on the calling thread before the SDK is called, and
     * the SDK gets only the resulting content Uri.
     */
    fun igShareToStory(image: String, identifier: String) {
        Log.d(TAG, "igShareToStory: $image")
        val imageByte = Base64.decode(image, Base64.DEFAULT)
        val bitmap = BitmapFactory.decodeByteArray(imageByte, 0, imageByte.size)
        GTInstagramSocial.sharePhotoToStory(UnityPlayer.currentActivity, saveImageFile(bitmap), object: SocialListener<String> {
            override fun onSuccess(result: String?) {
                Log.d(TAG, "igShareToStory onSuccess:")
                // Gson turns a null result into the bare token null, unlike the Facebook share
                // methods, which always send a string.
                val data = CallbackPayload.gson.toJson(result)
                val call = CallbackPayload(identifier, data)
                call.sendMessageOk()
            }

            override fun onFail(message: String?) {
                Log.d(TAG, "igShareToStory onFail: $message")
                val data = CallbackPayload.gson.toJson(PassError(Error(message)))
                val call = CallbackPayload(identifier, data)
                call.sendMessageError()
            }

            override fun onCancel() {
                Log.d(TAG, "igShareToStory onCancel:")
                // Unlike the Facebook methods, a cancel here reports its own message, so Unity can
                // tell a story cancel apart.
                val data = CallbackPayload.gson.toJson(PassError(Error("Cancel share to story")))
                val call = CallbackPayload(identifier, data)
                call.sendMessageError()
            }

        })
    }

    /**
     * Follows the same decode, save and share flow as igShareToStory but sends the image to the
     * feed.
     */
    fun igShareToFeed(image: String, identifier: String) {
        Log.d(TAG, "igShareToFeed: $image")
        val imageByte = Base64.decode(image, Base64.DEFAULT)
        val bitmap = BitmapFactory.decodeByteArray(imageByte, 0, imageByte.size)
        GTInstagramSocial.sharePhotoToFeed(UnityPlayer.currentActivity, saveImageFile(bitmap), object: SocialListener<String> {
            override fun onSuccess(result: String?) {
                Log.d(TAG, "igShareToFeed onSuccess:")
                val data = CallbackPayload.gson.toJson(result)
                val call = CallbackPayload(identifier, data)
                call.sendMessageOk()
            }

            override fun onFail(message: String?) {
                Log.d(TAG, "igShareToFeed onFail: $message")
                val data = CallbackPayload.gson.toJson(PassError(Error(message)))
                val call = CallbackPayload(identifier, data)
                call.sendMessageError()
            }

            override fun onCancel() {
                Log.d(TAG, "igShareToFeed onCancel:")
                // This cancel message differs from the story one, so the caller can tell which
                // share was abandoned.
                val data = CallbackPayload.gson.toJson(PassError(Error("Cancel share to feed")))
                val call = CallbackPayload(identifier, data)
                call.sendMessageError()
            }

        })
    }
}
