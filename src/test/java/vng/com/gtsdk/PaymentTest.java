/*
 * Tests the payment bridge against the store and game server the tests run with. Before each test
 * the store listing holds two products, the server's recorded receipts and rewards are cleared,
 * and user u1 is saved. reply runs a bridge call and waits for the next Unity message, and sent
 * builds the exact message expected for identifier "id", so most checks compare whole strings. A
 * purchase is paid only when payNext was called before it. The last tests stop the server to reach
 * the path where a receipt is verified again later.
 */
package vng.com.gtsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.CountDownTimer;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.quadeno.passsdk_unity_wrapper.PassSDKPaymentWrapper;
import com.unity3d.player.UnityPlayer;

import gameserver.GameServer;
import gameserver.Payments;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

import vng.com.gtsdk.core.helper.Utils;
import vng.com.gtsdk.core.model.UserInfo;
import vng.com.gtsdk.gtpaymentkit.config.TimeVerify;
import vng.com.gtsdk.gtpaymentkit.process.RetryReceipt;
import vng.com.gtsdk.gtpaymentkit.process.StackReceiptInfo;

public class PaymentTest extends SdkTest {
    /**
     * appTransactionId "tx-1" comes back in the server's receipt as appTransID, and itemId as
     * productID.
     */
    private static final String PURCHASE = "{\"itemId\":\"gem.small\",\"serverId\":\"s1\",\"roleId\":\"r1\",\"appTransactionId\":\"tx-1\",\"addInfo\":\"\",\"amount\":\"1.99\",\"itemDisplayName\":\"Small gems\"}";
    private static final String REWARD = "{\"userId\":\"u1\",\"serverId\":\"s1\",\"roleId\":\"r1\",\"appTransactionId\":\"tx-1\",\"addInfo\":\"\"}";
    private final PassSDKPaymentWrapper bridge = new PassSDKPaymentWrapper();

    @Before
    public void listAndSignIn() {
        BillingClient.setListing("[{\"productId\":\"gem.small\",\"priceAmountMicros\":1990000,\"priceCurrencyCode\":\"USD\"},"
                + "{\"productId\":\"gem.big\",\"priceAmountMicros\":20000000,\"priceCurrencyCode\":\"EUR\"}]");
        Payments.receipts.clear();
        Payments.rewards.clear();
        UserInfo user = new UserInfo();
        user.userId = "u1";
        user.save();
    }

    /** The message Unity gets from the call. */
    private static String reply(Runnable call) throws InterruptedException {
        // Counting messages before the call lets reply wait for a new one, even when earlier calls
        // in the same test already added messages.
        int before = UnityPlayer.messages.size();
        call.run();
        await(() -> UnityPlayer.messages.size() > before);
        return lastUnityMessage();
    }

    private static String sent(String method, String data) {
        JsonObject payload = new JsonObject();
        payload.addProperty("identifier", "id");
        payload.addProperty("data", data);
        // Gson escapes the data string, so a JSON data value appears with escaped quotes, as the
        // bridge sends it.
        return "PassSDKCallback." + method + " " + new Gson().toJson(payload);
    }

    /** The store's switch for its next purchase flow: not public, so only a test reaches it. */
    private static void payNext() throws Exception {
        Method payNext = BillingClient.class.getDeclaredMethod("payNext");
        payNext.setAccessible(true);
        payNext.invoke(null);
    }

    private String payForGems() throws Exception {
        payNext();
        return reply(() -> bridge.purchase(PURCHASE, "id"));
    }

    @Test
    public void unpaidPurchaseSendsTheStoreError() throws Exception {
        assertEquals(sent("OnCallbackError", "{\"message\":\"Payment not made\"}"), reply(() -> bridge.purchase(PURCHASE, "id")));
        assertTrue(Payments.receipts.isEmpty());
    }

    @Test
    public void payNextCoversOnlyTheNextFlowWhateverItsOutcome() throws Exception {
        payNext();
        String unlisted = PURCHASE.replace("gem.small", "gem.gone");
        // The failed flow for the unlisted product uses up payNext, so the following purchase is
        // not paid.
        assertFalse(reply(() -> bridge.purchase(unlisted, "id")).startsWith("PassSDKCallback.OnCallbackOk"));
        assertEquals(sent("OnCallbackError", "{\"message\":\"Payment not made\"}"), reply(() -> bridge.purchase(PURCHASE, "id")));
        assertTrue(Payments.receipts.isEmpty());
    }

    @Test
    public void paidPurchaseIsVerifiedByTheServer() throws Exception {
        assertEquals(sent("OnCallbackOk", "success"), payForGems());
        Map<String, String> receipt = Payments.receipts.get(0);
        assertEquals("gem.small", receipt.get("productID"));
        assertEquals("u1", receipt.get("userID"));
        assertEquals("tx-1", receipt.get("appTransID"));
    }

    @Test
    public void productListPricesTheAskedSkus() throws Exception {
        // Prices come from the micros divided by one million: 1990000 gives 1.99 and 20000000
        // gives 20.0.
        assertEquals(sent("OnCallbackOk", "{\"list\":[{\"itemId\":\"gem.small\",\"price\":\"1.99\",\"currency\":\"USD\"},"
                        + "{\"itemId\":\"gem.big\",\"price\":\"20.0\",\"currency\":\"EUR\"}]}"),
                reply(() -> bridge.getProductList("[{\"sku\":\"gem.small\"},{\"sku\":\"gem.big\"}]", "id")));
    }

    @Test
    public void productListIsAnErrorWhenTheStoreFails() throws Exception {
        // A null listing makes the product query fail, which is reported as "Unknown error".
        BillingClient.setListing(null);
        assertEquals(sent("OnCallbackError", "{\"message\":\"Unknown error\"}"),
                reply(() -> bridge.getProductList("[{\"sku\":\"gem.small\"}]", "id")));
    }

    @Test
    public void rewardIsAvailableAfterAVerifiedPurchase() throws Exception {
        // Before any purchase there is no reward; after a verified purchase one is available.
        assertEquals(sent("OnCallbackOk", "unavailable"), reply(() -> bridge.checkReward("id")));
        payForGems();
        assertEquals(sent("OnCallbackOk", "available"), reply(() -> bridge.checkReward("id")));
    }

    @Test
    public void waitingRewardIsDeliveredOnce() throws Exception {
        payForGems();
        assertEquals(sent("OnCallbackOk", ""), reply(() -> bridge.verifyReward(REWARD, "id")));
        // The first verify delivers the reward with empty data, and the second finds none waiting.
        assertEquals(sent("OnCallbackError", "{\"message\":\"No reward waiting\"}"), reply(() -> bridge.verifyReward(REWARD, "id")));
    }

    @Test
    public void unreachableServerAsksForARetry() throws Exception {
        server.stop();
        String message = reply(() -> bridge.verifyReward(REWARD, "id"));
        // With the server stopped, the error carries code 8000 inside the escaped data string,
        // hence the escaped quotes.
        assertTrue(message, message.startsWith("PassSDKCallback.OnCallbackError") && message.contains("\\\"code\\\":8000"));
    }

    @Test
    @Config(instrumentedPackages = "vng.com.gtsdk")
    public void receiptWhoseVerifyFailedIsVerifiedAgainWhenDue() throws Exception {
        // With the server stopped, verification fails after payment, so the purchase reports
        // "Payment in process" and the receipt is kept as pending.
        server.stop();
        long paid = Long.parseLong(Utils.getTimeStamp());
        assertEquals(sent("OnCallbackError", "{\"message\":\"Payment in process\"}"), payForGems());
        // The retry uses the URL set when it fires, so the SDK is pointed at the new server before
        // time is advanced.
        server = new GameServer(GTSDK.shared.gameInfo.key);
        GTSDK.shared.gameInfo.userURL = server.url();
        // Advancing the main looper past TimeVerify.getTime(0) seconds fires the retry timer; the
        // receipt's ts shows it was sent no sooner than that delay after payment.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(TimeVerify.getTime(0) + 1));
        await(() -> !Payments.receipts.isEmpty());
        assertTrue(Long.parseLong(Payments.receipts.get(0).get("ts")) >= paid + TimeVerify.getTime(0));
        // Once the retry succeeds, no receipt is left pending.
        assertFalse(StackReceiptInfo.getInstance().hasItems("gtPendingReceipt"));
    }

    @Test
    @Config(instrumentedPackages = "vng.com.gtsdk")
    public void receiptPendingFromAnEarlierRunIsVerifiedAfterTheStart() throws Exception {
        server.stop();
        payForGems();
        // The retry timer is cancelled and the singleton cleared by reflection, so only the stored
        // pending receipt remains, as after a new start of the app.
        Field instance = RetryReceipt.class.getDeclaredField("instance");
        instance.setAccessible(true);
        Field timer = RetryReceipt.class.getDeclaredField("mCountDownTimer");
        timer.setAccessible(true);
        ((CountDownTimer) timer.get(instance.get(null))).cancel();
        instance.set(null, null);
        server = new GameServer(GTSDK.shared.gameInfo.key);
        // GTSDK.start must find the stored receipt and schedule its verification on its own.
        GTSDK.start(game);
        GTSDK.shared.gameInfo.userURL = server.url();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(TimeVerify.getTime(0) + 1));
        await(() -> !Payments.receipts.isEmpty());
    }
}
