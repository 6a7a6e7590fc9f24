/*
 * Handles purchases in three steps. pay launches the store's billing flow. Each purchase the store
 * returns becomes a ReceiptInfo of hex-encoded purchase data plus the game's ids. verify then
 * posts that receipt to the game server. A receipt whose request fails goes to RetryReceipt, whose
 * callback, set by retryPendingReceipts at start, verifies it again with no listener, so retried
 * results never reach the game. checkItemReward and verifyRewared ask the same server about
 * rewards. Each request is signed by sign over a fixed list of names.
 */
package vng.com.gtsdk;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.json.JSONObject;

import vng.com.gtsdk.core.helper.RequestSigner;
import vng.com.gtsdk.core.helper.Utils;
import vng.com.gtsdk.core.model.PaymentInfo;
import vng.com.gtsdk.core.model.RewardInfo;
import vng.com.gtsdk.core.model.UserInfo;
import vng.com.gtsdk.core.network.Request;
import vng.com.gtsdk.core.network.RequestListener;
import vng.com.gtsdk.gtpaymentkit.helper.HexStringUtil;
import vng.com.gtsdk.gtpaymentkit.listener.CheckHasRewardListener;
import vng.com.gtsdk.gtpaymentkit.listener.PaymentListener;
import vng.com.gtsdk.gtpaymentkit.listener.VerifyRewardListener;
import vng.com.gtsdk.gtpaymentkit.model.ReceiptInfo;
import vng.com.gtsdk.gtpaymentkit.process.RetryReceipt;

/**
 * Store purchases verified by the game's server, and the rewards the server keeps for them.
 */
public class GTPaymentManager {

    /** Verifies each pending receipt again when it is due, those kept from earlier runs too. */
    static void retryPendingReceipts() {
        // Each due item gets updateParams before verify signs it again. The null listener drops
        // any server answer, while another failed request queues the receipt again.
        RetryReceipt.getInstance().setCallback(item -> {
            item.updateParams();
            verify(item, null);
        });
        RetryReceipt.getInstance().start();
    }

    public static void pay(Activity activity, final PaymentInfo info, final PaymentListener listener) {
        // A new client is built for each call, and its listener receives the whole purchase list
        // of one billing result.
        BillingClient.newBuilder(activity).setListener((result, purchases) -> {
            // Only an OK result verifies purchases. Cancel and every other code leave the list
            // unread.
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                for (Purchase purchase : purchases) {
                    // Each purchase is paired with the same PaymentInfo. The purchase JSON is sent
                    // as its UTF-8 bytes in hex, with only the first of its products, and amount
                    // becomes text because every param is a string.
                    verify(new ReceiptInfo(params("purchaseData", HexStringUtil.byteArrayToHexString(purchase.getOriginalJson().getBytes(StandardCharsets.UTF_8)),
                            "signature", purchase.getSignature(), "token", purchase.getPurchaseToken(),
                            "productID", purchase.getProducts().get(0), "userID", info.userID, "itemID", info.itemID,
                            "serverID", info.serverID, "roleID", info.roleID, "appTransID", info.appTransID, "addInfo", info.addInfo,
                            "amount", String.valueOf(info.amount), "itemDisplayName", info.itemDisplayName)), listener);
                }
            } else if (result.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                listener.onCancel();
            } else {
                listener.onFail(result.getDebugMessage());
            }
        }).build().launchBillingFlow(activity, info.itemID);
    }

    /** Verifies a receipt with the server; one the server can't be asked about waits in RetryReceipt. */
    private static void verify(final ReceiptInfo receipt, final PaymentListener listener) {
        // The sig covers only gameID, userID, productID, token and ts, in that order. The other
        // receipt params travel outside the signature.
        HashMap<String, String> params = sign(receipt.getReceiptParams(), "gameID", "userID", "productID", "token", "ts");
        Request.post(Utils.getUserURL() + "/api/payment/verifyReceipt", params, new RequestListener() {
            @Override
            public void success(JSONObject json) {
                // Retried receipts have no listener, so a server answer for them ends here.
                if (listener == null) return;
                // returnCode 1 is success. Any other code, or none (optInt gives 0), fails with
                // the server's message.
                if (json.optInt("returnCode") == 1) {
                    listener.onSuccess();
                } else {
                    listener.onFail(json.optString("message"));
                }
            }

            @Override
            public void fail(Error error) {
                // Only a failed request queues the receipt; a refusal from the server is final.
                // onProcessing tells the game that the outcome is still pending.
                RetryReceipt.getInstance().updateReceipt(receipt);
                if (listener != null) listener.onProcessing();
            }
        });
    }

    public static void checkItemReward(final CheckHasRewardListener listener) {
        // A missing user id is signed and sent as an empty string.
        String userID = UserInfo.currentUser().userId;
        HashMap<String, String> params = sign(params("userID", userID == null ? "" : userID), "gameID", "userID", "ts");
        Request.post(Utils.getUserURL() + "/api/payment/checkReward", params, new RequestListener() {
            @Override
            public void success(JSONObject json) {
                if (json.optInt("returnCode") == 1) {
                    // optBoolean gives false when hasReward is absent from data.
                    listener.onSuccess(json.optJSONObject("data").optBoolean("hasReward"));
                } else {
                    listener.onError(json.optString("message"));
                }
            }

            @Override
            public void fail(Error error) {
                listener.onError(error.getMessage());
            }
        });
    }

    public static void verifyRewared(RewardInfo info, final VerifyRewardListener listener) {
        HashMap<String, String> params = sign(params("userID", info.userID, "serverID", info.serverID, "roleID", info.roleID,
                "appTransID", info.appTransID, "addInfo", info.addInfo), "gameID", "userID", "serverID", "roleID", "appTransID", "ts");
        Request.post(Utils.getUserURL() + "/api/payment/verifyReward", params, new RequestListener() {
            @Override
            public void success(JSONObject json) {
                if (json.optInt("returnCode") == 1) {
                    // Success hands on data as a string. A server refusal is reported as not worth
                    // retrying, while a failed request tells the game it may retry.
                    listener.onFinishSuccess(json.optString("data"));
                } else {
                    listener.onFinishFailNonRetry(json.optString("message"));
                }
            }

            @Override
            public void fail(Error error) {
                listener.onFinishFailToRetry(error.getMessage());
            }
        });
    }

    /** The game's id, the time ("ts") and the given names and values. */
    private static HashMap<String, String> params(String... namesAndValues) {
        // gameID and ts go in first, so a caller passing either name overwrites them.
        HashMap<String, String> params = new HashMap<>();
        params.put("gameID", GTSDK.shared.gameInfo.gameID);
        params.put("ts", Utils.getTimeStamp());
        // Names and values alternate and i steps by two: ("userID", "7") puts userID=7. An odd
        // count throws ArrayIndexOutOfBoundsException at the last name.
        for (int i = 0; i < namesAndValues.length; i += 2) {
            params.put(namesAndValues[i], namesAndValues[i + 1]);
        }
        return params;
    }

    /** Puts "sig": the signature of the named values, in that order. */
    private static HashMap<String, String> sign(HashMap<String, String> params, String... names) {
        String[] values = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            // A name absent from params leaves null in its slot, and that null is handed to the
            // signer as it is.
            values[i] = params.get(names[i]);
        }
        // sig is added after the values are read, so it is never part of its own input.
        params.put("sig", RequestSigner.sign(values));
        return params;
    }
}
