/*
 * Reports a hasReward flag, or an error message, to its caller.
 */
package vng.com.gtsdk.gtpaymentkit.listener;

public interface CheckHasRewardListener {
    void onSuccess(boolean hasReward);

    void onError(String message);
}
