/*
 * Shared sign-in logic for account-and-password channels: a subclass fixes the user type, the
 * channel path segment and the name key, and calls signIn from its form; post sends the request
 * and turns the answer into a saved UserInfo. A resumed session goes through updateSession, which
 * posts createGameSession with the saved userId and writes the reply into that same UserInfo.
 * Successes and network failures reach the inherited listener; a refused fresh sign-in is shown as
 * an alert instead.
 */
package vng.com.gtsdk.login.adapter;

import java.util.HashMap;

import org.json.JSONObject;

import vng.com.gtsdk.GTSDK;
import vng.com.gtsdk.core.helper.RequestSigner;
import vng.com.gtsdk.core.helper.Utils;
import vng.com.gtsdk.core.login.adapter.LoginAdapter;
import vng.com.gtsdk.core.login.adapter.LoginListener;
import vng.com.gtsdk.core.model.ExtManager;
import vng.com.gtsdk.core.model.UserInfo;
import vng.com.gtsdk.core.network.Request;
import vng.com.gtsdk.core.network.RequestListener;

/**
 * A channel whose players sign in with an account and password on the game's server
 * (/api/login/<action>/<channel>). The account's name is saved under nameKey for its form.
 */
abstract class AccountLoginAdapter extends LoginAdapter {
    /**
     * Stored into UserInfo.type on every successful answer; e.g. 6 for email and 1 for zing.
     */
    private final int type;
    private final String channel;
    private final String nameKey;

    AccountLoginAdapter(int type, String channel, String nameKey) {
        this.type = type;
        this.channel = channel;
        this.nameKey = nameKey;
    }

    /**
     * Dismisses the shown controller only; the listener is not told.
     */
    public void onCancel() {
        GTSDK.shared.dismissController();
    }

    @Override
    public void updateSession(UserInfo userInfo, LoginListener listener) {
        super.updateSession(userInfo, listener);
        // Passing userInfo as resumed makes a refusal fail the listener instead of showing an
        // alert.
        post("createGameSession", userInfo, "userID", userInfo.userId);
    }

    void signIn(String action, String account, String password) {
        // The password goes through Utils.md5 before it is added, so only that result is posted.
        post(action, null, "account", account, "password", Utils.md5(password));
    }

    /**
     * Posts the name-value pairs, signed with gameID, their values and timestamp. The answer's user
     * is saved (into resumed when given) and signed in; a refusal fails a resumed session, else it
     * is shown in an alert.
     */
    private void post(String action, final UserInfo resumed, String... pairs) {
        HashMap<String, String> params = RequestSigner.signedParams(pairs);
        // Added after signedParams returns, so country is not among the pairs handed to it.
        params.put("country", GTSDK.shared.gameInfo.country.country_login);

        Request.post(Utils.getUserURL() + "/api/login/" + action + "/" + channel, params, new RequestListener() {
            @Override
            public void success(JSONObject json) {
                JSONObject data = json.optJSONObject("data");
                // optInt gives 0 for a missing returnCode, so only a reply with returnCode 1 and a
                // data object counts as success.
                if (json.optInt("returnCode") != 1 || data == null) {
                    if (resumed != null) {
                        listener.onFail(new Error(json.optString("message")));
                    } else {
                        // The listener is not called on this path; the hud is hidden and the
                        // server's message shown.
                        GTSDK.shared.hideHud();
                        Utils.showAlert(json.optString("message"));
                    }
                    return;
                }
                UserInfo userInfo = resumed != null ? resumed : new UserInfo();
                userInfo.userId = data.optString("userID");
                userInfo.sessionId = data.optString("sessionID");
                // The fallback keeps the old value when the key is absent; for a fresh UserInfo,
                // that old value is null.
                userInfo.displayName = data.optString("accountName", userInfo.displayName);
                userInfo.email = data.optString("email", userInfo.email);
                // Boolean.parseBoolean is true only for the text true, in any case; a missing map
                // gives "" and so false.
                userInfo.map = Boolean.parseBoolean(data.optString("map"));
                if (data.has("extInfo")) {
                    ExtManager.shared.setInfo(data.optJSONObject("extInfo"));
                }
                userInfo.type = type;
                // Milliseconds since the epoch, stored in a double field.
                userInfo.lastupdateSession = System.currentTimeMillis();
                userInfo.store = Utils.getStore();
                userInfo.sdkCountry = data.optString("sdkCountry", userInfo.sdkCountry);
                // The user is saved before the listener hears of it, so UserInfo.load already
                // returns it inside onSuccess.
                userInfo.save();
                // E.g. the email channel stores displayName under Email.
                Utils.saveString(nameKey, userInfo.displayName);
                listener.onSuccess(userInfo);
            }

            @Override
            public void fail(Error error) {
                listener.onFail(error);
            }
        });
    }
}
