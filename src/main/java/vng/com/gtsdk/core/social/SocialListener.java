/*
 * Result callbacks for social calls: a typed result, a failure message, or cancel.
 */
package vng.com.gtsdk.core.social;

public interface SocialListener<T> {
    void onSuccess(T result);

    void onFail(String message);

    void onCancel();
}
