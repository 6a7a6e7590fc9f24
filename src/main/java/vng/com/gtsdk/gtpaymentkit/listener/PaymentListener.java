/*
 * Payment outcome callbacks: success, fail with a message, cancel, or still processing.
 */
package vng.com.gtsdk.gtpaymentkit.listener;

public interface PaymentListener {
    void onSuccess();

    void onFail(String message);

    void onCancel();

    void onProcessing();
}
