// Stand-in for Facebook sign-in: signs in the account the example or a test gives with setAccount
// (profile and "friends" as JSON, "installed" marking friends who play); with none given it cancels.
package com.facebook.login;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();
    private static JSONObject account;

    public static LoginManager getInstance() {
        return instance;
    }

    /** The account on the device that a sign-in gets (null: none); whoever was signed in is signed out. */
    public static void setAccount(String json) throws JSONException {
        account = json == null ? null : new JSONObject(json);
        AccessToken.setCurrentAccessToken(null);
    }

    public void logIn(FacebookCallback<AccessToken> callback) {
        if (account == null) {
            callback.onCancel();
            return;
        }
        AccessToken token = new AccessToken(account);
        AccessToken.setCurrentAccessToken(token);
        callback.onSuccess(token);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
