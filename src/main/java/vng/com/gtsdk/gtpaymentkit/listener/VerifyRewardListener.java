/*
 * Ends a reward verify: success, a failure not to retry, or one to retry.
 */
package vng.com.gtsdk.gtpaymentkit.listener;

public interface VerifyRewardListener {
    void onFinishSuccess(String message);

    void onFinishFailNonRetry(String message);

    void onFinishFailToRetry(String message);
}
