package vng.com.gtsdk.core.model;

import com.google.gson.Gson;

import vng.com.gtsdk.core.helper.Utils;

/**
 * The signed-in user, saved as JSON under "UserInfo".
 */
public class UserInfo extends ModelInfo {
    private static final String KEY = "UserInfo";

    public String userId;
    public String displayName;
    public int type;
    public String sessionId;
    public String socialId;
    public String oauthen;
    public double lastupdateSession;
    public boolean map;
    public boolean secureAcnStatus = true;
    public String email;
    public String store;
    public String sdkCountry;

    public void save() {
        Utils.saveString(KEY, toJson());
    }

    /** The saved user, or null when none is saved. */
    public static UserInfo load() {
        String json = Utils.loadString(KEY);
        return json == null ? null : new Gson().fromJson(json, UserInfo.class);
    }

    /** The saved user, or an empty one when none is saved. */
    public static UserInfo currentUser() {
        UserInfo user = load();
        return user != null ? user : new UserInfo();
    }

    public static void remove() {
        Utils.removeString(KEY);
    }

    /** The code of the user's login channel, e.g. "GU" for a guest. */
    public String getLoginType() {
        return LoginInfo.forType(type).code;
    }

    /** The channel's code with the user's country, e.g. "GU_VN". */
    public String getLoginCodeType() {
        return getLoginType() + "_" + sdkCountry;
    }
}
