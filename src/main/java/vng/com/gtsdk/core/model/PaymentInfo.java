/*
 * Public fields for one purchase: user, item, server and role ids, appTransID, addInfo, amount and
 * display name.
 */
package vng.com.gtsdk.core.model;

public class PaymentInfo {
    public String userID;
    public String itemID;
    public String serverID;
    public String roleID;
    public String appTransID;
    public String addInfo;
    public double amount;
    public String itemDisplayName;
}
