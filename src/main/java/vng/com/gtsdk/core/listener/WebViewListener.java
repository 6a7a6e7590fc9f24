package vng.com.gtsdk.core.listener;

/** Hears when the SDK's web view screen is closed. */
public interface WebViewListener {
    void onClose();
}
