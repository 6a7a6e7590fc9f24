/*
 * Public fields for a reward: user, server and role ids, appTransID and addInfo.
 */
package vng.com.gtsdk.core.model;

public class RewardInfo {
    public String userID;
    public String serverID;
    public String roleID;
    public String appTransID;
    public String addInfo;
}
