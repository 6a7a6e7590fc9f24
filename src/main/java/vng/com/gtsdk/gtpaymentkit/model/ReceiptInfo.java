/*
 * Purchase receipt kept for repeated verification, holding its request params and a next-verify
 * time in seconds. Each update advances a retry counter and pushes the next-verify time forward by
 * a TimeVerify delay. Receipts are equal and ordered by their productID param, and toJson
 * serializes all three fields through Gson.
 */
package vng.com.gtsdk.gtpaymentkit.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

import vng.com.gtsdk.core.helper.Utils;
import vng.com.gtsdk.core.model.ModelInfo;
import vng.com.gtsdk.gtpaymentkit.config.TimeVerify;

public class ReceiptInfo extends ModelInfo implements Comparable<ReceiptInfo> {

    @SerializedName("timeCallVerify")
    private long timeCallVerify;    // seconds
    @SerializedName("countVerified")
    private int countVerified;
    @SerializedName("receiptParams")
    private HashMap<String, String> receiptParams;


    /**
     * A count of -1 makes the first update() look up TimeVerify index 0.
     */
    public ReceiptInfo(HashMap<String, String> receiptParams) {
        this.timeCallVerify = Long.valueOf(Utils.getTimeStamp());
        this.countVerified = -1;
        this.receiptParams = receiptParams;
    }

    public long getTimeUpdate(){
        return this.timeCallVerify;
    }

    /**
     * Converts the stored seconds to milliseconds, so 5 becomes 5000.
     */
    public long getTimeUpdateWithMilisecond() {
        return this.timeCallVerify * 1000;
    }

    public void update(){
        countVerified++;
        final long timeAdd = TimeVerify.getTime(countVerified);
        Utils.printLog("GoogleIAPService: update Receipt itemID: " + getSkuID() + " timeAdd: " + timeAdd);
        // A negative delay leaves the next-verify time unchanged while the counter still advances.
        if(timeAdd >= 0){
            // update
            timeCallVerify = Long.parseLong(Utils.getTimeStamp()) + timeAdd ;
        }
    }

    public int getCountVerified(){
        return this.countVerified;
    }

    public HashMap<String, String> getReceiptParams(){
        return this.receiptParams;
    }

    public void updateParams(){
        // Refreshes the "ts" request param to the current timestamp before a resend.
        receiptParams.put("ts", Utils.getTimeStamp());
    }

    public String getSkuID() {
        // Null params yield an empty sku rather than a null from the map lookup.
        return (receiptParams!= null) ? receiptParams.get("productID") : "";
    }

    @Override
    public int compareTo(ReceiptInfo o) {
        return getSkuID().compareTo(o.getSkuID());
    }

    @Override
    public boolean equals(Object obj){
        // Only the sku is compared, so two receipts for the same product are equal whatever their
        // counts or times.
        if(obj instanceof  ReceiptInfo && ((ReceiptInfo)obj).getSkuID().equals(getSkuID())){
            return true;
        }
        return false;
    }

    @Override
    public String toJson() {
        return new Gson().toJson(this);
    }
}
