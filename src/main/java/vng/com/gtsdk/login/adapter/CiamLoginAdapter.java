/*
 * Signs a player in through CiamModule and exchanges the returned tokens with the game's server
 * for a saved UserInfo of type 9. create starts the CiamModule login with this adapter as its
 * listener, and onSuccess or onFailed then answers. updateSession skips CiamModule and resends the
 * saved access token, with empty id and refresh tokens, to the same server path, updating the
 * saved user in place.
 */
package vng.com.gtsdk.login.adapter;

import java.util.HashMap;

import org.json.JSONObject;

import net.openid.appauth.TokenResponse;

import vng.com.gtsdk.GTSDK;
import vng.com.gtsdk.core.helper.RequestSigner;
import vng.com.gtsdk.core.helper.Utils;
import vng.com.gtsdk.core.login.adapter.LoginAdapter;
import vng.com.gtsdk.core.login.adapter.LoginListener;
import vng.com.gtsdk.core.model.UserInfo;
import vng.com.gtsdk.core.network.Request;
import vng.com.gtsdk.core.network.RequestListener;

/**
 * Logs in through CIAM: CiamModule signs the player in, then the game's server gives the user for
 * the tokens. A saved user resumes with its access token.
 */
public class CiamLoginAdapter extends LoginAdapter implements CiamModule.CIAMModuleListener {

    @Override
    public void create(LoginListener listener) {
        super.create(listener);
        // The current activity is passed both to getInstance and to login.
        CiamModule.getInstance(Utils.getActivity()).login(Utils.getActivity(), this);
    }

    @Override
    public void onSuccess(TokenResponse result) {
        // A fresh UserInfo; every field that requestUser does not set keeps its default.
        requestUser(new UserInfo(), result.accessToken, result.idToken, result.refreshToken);
    }

    @Override
    public void onFailed(String error) {
        // The CIAM error text becomes the Error's message, e.g. invalid_client when the page
        // refuses the client.
        listener.onFail(new Error(error));
    }

    @Override
    public void updateSession(UserInfo userInfo, LoginListener listener) {
        super.updateSession(userInfo, listener);
        // oauthen holds the access token saved by the last successful requestUser.
        requestUser(userInfo, userInfo.oauthen, "", "");
    }

    private void requestUser(final UserInfo userInfo, final String accessToken, String idToken, String refreshToken) {
        // Only accessToken is handed to signedParams; the other params are added afterwards.
        HashMap<String, String> params = RequestSigner.signedParams("accessToken", accessToken);
        params.put("idToken", idToken);
        params.put("refreshToken", refreshToken);
        params.put("lang", Utils.getCsLanguage());
        params.put("country", GTSDK.shared.gameInfo.country.country_login);
        params.put("ver", RequestSigner.version("1.2.3"));

        Request.post(Utils.getUserURL() + "/api/login/createUser/ciam", params, new RequestListener() {
            @Override
            public void success(JSONObject json) {
                JSONObject data = json.optJSONObject("data");
                // A refusal always fails the listener; unlike the account channels, no alert is
                // shown.
                if (json.optInt("returnCode") != 1 || data == null) {
                    listener.onFail(new Error(json.optString("message")));
                    return;
                }
                userInfo.userId = data.optString("userID");
                userInfo.sessionId = data.optString("sessionID");
                // No fallback here: a missing accountName or sdkCountry becomes an empty string.
                userInfo.displayName = data.optString("accountName");
                // The token that was sent is kept, so a later updateSession can resend it.
                userInfo.oauthen = accessToken;
                userInfo.type = 9;
                userInfo.lastupdateSession = System.currentTimeMillis();
                userInfo.store = Utils.getStore();
                userInfo.sdkCountry = data.optString("sdkCountry");
                // Saved before the listener is told.
                userInfo.save();
                listener.onSuccess(userInfo);
            }

            @Override
            public void fail(Error error) {
                listener.onFail(error);
            }
        });
    }
}
