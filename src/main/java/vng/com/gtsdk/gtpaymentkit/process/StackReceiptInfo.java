/*
 * Keeps lists of receipts in saved JSON, one list per key, and offers add, lookup and removal by
 * due time on them. No list is held in memory: each method loads the list for its key through
 * Utils, works on that copy and, when it changes it, saves it back. The methods are synchronized,
 * so one load-change-save cannot interleave with another on the shared instance. The two contains
 * methods always read the gtPendingReceipt list.
 */
package vng.com.gtsdk.gtpaymentkit.process;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import vng.com.gtsdk.core.helper.Utils;
import vng.com.gtsdk.gtpaymentkit.model.ReceiptInfo;

/**
 * The receipts waiting for a verify, kept under a key across restarts.
 */
public class StackReceiptInfo {
    private static StackReceiptInfo instance;

    /**
     * Lazily created shared instance; the synchronized methods guard against each other only when
     * every caller uses this one object.
     */
    public static StackReceiptInfo getInstance() {
        if (instance == null) {
            instance = new StackReceiptInfo();
        }
        return instance;
    }

    private ArrayList<ReceiptInfo> load(String key) {
        String json = Utils.loadString(key);
        // A missing string and a JSON null both end as an empty list, so callers never get null.
        ArrayList<ReceiptInfo> list = json == null ? null
                : new Gson().fromJson(json, new TypeToken<ArrayList<ReceiptInfo>>() {}.getType());
        return list != null ? list : new ArrayList<>();
    }

    private void save(String key, ArrayList<ReceiptInfo> list) {
        Utils.saveString(key, new Gson().toJson(list));
    }

    public synchronized void add(String key, ReceiptInfo receipt) {
        ArrayList<ReceiptInfo> list = load(key);
        list.add(receipt);
        save(key, list);
    }

    public synchronized boolean contains(ReceiptInfo receipt) {
        // Matches through ReceiptInfo.equals, as ArrayList.contains does.
        return load("gtPendingReceipt").contains(receipt);
    }

    /** Whether a pending receipt holds this value (a purchase's token or hash) among its params. */
    public synchronized boolean contains(String hash) {
        for (ReceiptInfo receipt : load("gtPendingReceipt")) {
            if (receipt.getReceiptParams() != null && receipt.getReceiptParams().containsValue(hash)) {
                return true;
            }
        }
        return false;
    }

    public synchronized boolean hasItems(String key) {
        return !load(key).isEmpty();
    }

    /** The receipt due first. */
    public synchronized ReceiptInfo getFirstUpdateTime(String key) {
        ReceiptInfo first = null;
        for (ReceiptInfo receipt : load(key)) {
            // The strict less-than keeps the earlier entry on a tie; an empty list gives null.
            if (first == null || receipt.getTimeUpdate() < first.getTimeUpdate()) {
                first = receipt;
            }
        }
        return first;
    }

    /** Every receipt due now, taken off the list. */
    public synchronized ArrayList<ReceiptInfo> popAllAtTime(String key) {
        // Utils.getTimeStamp must return digits; anything else throws NumberFormatException before
        // the list is touched.
        long now = Long.parseLong(Utils.getTimeStamp());
        ArrayList<ReceiptInfo> list = load(key);
        ArrayList<ReceiptInfo> due = new ArrayList<>();
        for (ReceiptInfo receipt : list) {
            // A receipt is due when its update time is at or before now; e.g. with now 1000, times
            // 900, 1000 and 1100 pop the first two and keep 1100.
            if (receipt.getTimeUpdate() <= now) {
                due.add(receipt);
            }
        }
        list.removeAll(due);
        // The rest is saved back before returning, so a popped receipt is gone from storage even
        // if the caller never handles it.
        save(key, list);
        return due;
    }
}
