/*
 * Checks that RetryReceipt holds a receipt in StackReceiptInfo's "gtPendingReceipt" stack until it
 * is due, then hands it to the callback set with setCallback and removes it. The due time is now
 * plus TimeVerify.getTime of the receipt's attempt count. Time moves only when a test idles the
 * main looper, because the class's Config makes the SDK read the looper's clock. The last test
 * checks hex conversion both ways.
 */
package vng.com.gtsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.annotation.Config;

import vng.com.gtsdk.core.helper.Utils;
import vng.com.gtsdk.gtpaymentkit.config.TimeVerify;
import vng.com.gtsdk.gtpaymentkit.helper.HexStringUtil;
import vng.com.gtsdk.gtpaymentkit.model.ReceiptInfo;
import vng.com.gtsdk.gtpaymentkit.process.RetryReceipt;
import vng.com.gtsdk.gtpaymentkit.process.StackReceiptInfo;

/** Instrumented, so that the SDK's clock is the looper's. */
@Config(instrumentedPackages = "vng.com.gtsdk")
public class RetryReceiptTest extends SdkTest {

    private static ReceiptInfo receipt(String sku) {
        HashMap<String, String> params = new HashMap<>();
        params.put("productID", sku);
        params.put("token", "token-" + sku);
        return new ReceiptInfo(params);
    }

    @Test
    public void pendingReceiptIsHandedOnWhenDue() {
        ArrayList<ReceiptInfo> due = new ArrayList<>();
        RetryReceipt.getInstance().setCallback(due::add);
        ReceiptInfo receipt = receipt("gem.pack");
        long now = Long.parseLong(Utils.getTimeStamp());

        RetryReceipt.getInstance().updateReceipt(receipt);

        ReceiptInfo pending = StackReceiptInfo.getInstance().getFirstUpdateTime("gtPendingReceipt");
        // The delta of 1 lets the due time differ by one unit from the timestamp read just before
        // updateReceipt, in case the clock ticks in between.
        assertEquals(now + TimeVerify.getTime(0), pending.getTimeUpdate(), 1);
        assertTrue(RetryReceipt.getInstance().isItemHashNotVerified("token-gem.pack"));
        // Two seconds short of the due time the callback list must still be empty; the three
        // seconds idled next put the looper one second past it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(TimeVerify.getTime(0) - 2));
        assertTrue(due.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("gem.pack", due.get(0).getSkuID());
        assertFalse(StackReceiptInfo.getInstance().hasItems("gtPendingReceipt"));
    }

    @Test
    public void receiptAlreadyPendingIsNotQueuedTwice() {
        ArrayList<ReceiptInfo> due = new ArrayList<>();
        RetryReceipt.getInstance().setCallback(due::add);
        RetryReceipt.getInstance().updateReceipt(receipt("gem.pack"));
        // A second, separate ReceiptInfo with the same token, so only one receipt may end up
        // pending and handed on.
        RetryReceipt.getInstance().updateReceipt(receipt("gem.pack"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(TimeVerify.getTime(0) + 1));
        assertEquals(1, due.size());
    }

    @Test
    public void scheduleEndsAfterItsLastAttempt() {
        ReceiptInfo receipt = receipt("gem.pack");
        // The loop makes length() + 1 updates so the attempt count passes the schedule's end,
        // where getTime answers -1, as the next assertion checks.
        for (int i = 0; i <= TimeVerify.length(); i++) {
            receipt.update();
        }
        assertEquals(-1, TimeVerify.getTime(receipt.getCountVerified()));
        RetryReceipt.getInstance().setCallback(item -> { });
        // With no retry time left, updateReceipt must not push the receipt onto the pending stack.
        RetryReceipt.getInstance().updateReceipt(receipt);
        assertFalse(StackReceiptInfo.getInstance().hasItems("gtPendingReceipt"));
    }

    @Test
    public void hexBothWays() {
        // Zero, one-digit values and bytes with the sign bit set cover zero padding and sign
        // extension; the output is lowercase, while uppercase input still parses.
        byte[] bytes = {0, 15, 16, 63, (byte) 0x80, (byte) 0xFF};
        assertEquals("000f103f80ff", HexStringUtil.byteArrayToHexString(bytes));
        assertArrayEquals(bytes, HexStringUtil.hexStringToByteArray("000F103F80FF"));
    }
}
