/*
 * Callbacks for a Google sign-in result: user info, cancel or failure message.
 */
package vng.com.gtsdk.gtgooglekit.social;

public interface GoogleHandleResultCallback {
    void onSuccess(GTGoogleSocial.GoogleUserInfo info);

    void onCancel();

    void onFailed(String message);
}
