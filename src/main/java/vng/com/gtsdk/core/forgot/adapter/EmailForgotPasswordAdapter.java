/*
 * Signs the email with the game's ID and a time stamp, adds the device language and posts the
 * request to the user URL. The hub is shown before the request and hidden on either answer.
 */
package vng.com.gtsdk.core.forgot.adapter;

import java.util.HashMap;

import org.json.JSONObject;

import vng.com.gtsdk.GTSDK;
import vng.com.gtsdk.R;
import vng.com.gtsdk.core.helper.ErrorCode;
import vng.com.gtsdk.core.helper.RequestSigner;
import vng.com.gtsdk.core.helper.Utils;
import vng.com.gtsdk.core.network.Request;
import vng.com.gtsdk.core.network.RequestListener;

/** Asks the game's server to send a password reset to an email; its answer is shown in an alert. */
public class EmailForgotPasswordAdapter {

    public void send(String email) {
        GTSDK.shared.showHub();
        // lang is added after signing, so only gameID, email and timestamp go into sig.
        HashMap<String, String> params = RequestSigner.signedParams("email", email);
        params.put("lang", Utils.getCsLanguage());
        Request.post(Utils.getUserURL() + "/api/login/forgotPassword/email", params, new RequestListener() {
            @Override
            public void success(JSONObject json) {
                GTSDK.shared.hideHud();
                // Whatever message the server sends is shown, with no check of a status field.
                Utils.showAlert(json.optString("message"));
            }

            @Override
            public void fail(Error error) {
                GTSDK.shared.hideHud();
                Utils.showAlert(ErrorCode.NETWORK_ERROR_CODE.getErrorCodeWithPrefix(Utils.getString(R.string.networkErrorMessage)));
            }
        });
    }
}
