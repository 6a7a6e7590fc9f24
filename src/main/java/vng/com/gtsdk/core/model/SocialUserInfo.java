package vng.com.gtsdk.core.model;

/**
 * A social account's profile: the signed-in user or one of their friends.
 */
public class SocialUserInfo extends ModelInfo {
    public String userID;
    public String name;
    public String email;
    public String birthday;
    public String gender;
    public String avatarImageURL;
}
