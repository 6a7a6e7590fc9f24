/*
 * Hears how a translation ends: the translated text, or the error.
 */
package vng.com.gtsdk.core.listener;

public interface TranslateCallback {
    void onSuccess(String text);

    void onFail(Error error);
}
