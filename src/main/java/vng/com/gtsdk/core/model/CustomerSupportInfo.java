package vng.com.gtsdk.core.model;

/** What the game tells customer support about the player's role and request. */
public class CustomerSupportInfo extends ModelInfo {
    public String serverId;
    public String roleName;
    public String level;
    public String guild;
    public String content;
}
