// Stand-in for Facebook's access token: the signed-in account (its profile and "friends" as JSON).
package com.facebook;

import org.json.JSONObject;

public class AccessToken {
    private static AccessToken current;

    public final JSONObject account;

    public AccessToken(JSONObject account) {
        this.account = account;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    public String getUserId() {
        return account.optString("id");
    }
}
