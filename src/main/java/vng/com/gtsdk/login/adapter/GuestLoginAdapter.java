/*
 * Signs a player in as a guest tied to this device and renews that guest's game session, with no
 * social module involved. create posts the signed game ID, device ID and timestamp to the guest
 * createUser endpoint, and handleCreate saves a new UserInfo from the reply. updateSession posts
 * the stored user ID to the guest createGameSession endpoint, and handleUpdate writes the reply
 * into the existing UserInfo. returnCode 1 proceeds, 2 proceeds after an alert, and any other code
 * fails with the server message; neither path shows a hub.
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
import vng.com.gtsdk.core.view.GTDialog;
import vng.com.gtsdk.gtloginkit.R;

public class GuestLoginAdapter extends LoginAdapter {

    @Override
    public void create(LoginListener listener) {
        super.create(listener);

        // The signature covers only gameID, deviceID and timestamp, in that order; lang, country
        // and ver are sent unsigned.
        String gameID = GTSDK.shared.gameInfo.gameID;
        String deviceID = Utils.getDeviceID();
        String timeStamp = Utils.getTimeStamp();
        String sig = RequestSigner.sign(new String[]{gameID, deviceID, timeStamp});

        HashMap<String, String> params = new HashMap<>();
        params.put("deviceID", deviceID);
        params.put("timestamp", timeStamp);
        params.put("sig", sig);
        params.put("gameID", gameID);
        params.put("lang", Utils.getCsLanguage());
        params.put("country", GTSDK.shared.gameInfo.country.country_login);
        params.put("ver", RequestSigner.version("1.2.3"));

        String url = Utils.getUserURL() + "/api/login/createUser/guest";
        Request.post(url, params, new RequestListener() {
            @Override
            public void success(final JSONObject json) {
                if (json.has("returnCode")) {
                    int code = (int) Double.parseDouble(json.optString("returnCode"));
                    if (code == 1) {
                        handleCreate(json);
                    } else if (code == 2) {
                        // For code 2, the server message is shown and the user is created only
                        // from the dialog action.
                        Utils.showAlert(json.optString("message"), R.string.ok, new GTDialog.GTDialogAction() {
                            @Override
                            public void handle() {
                                handleCreate(json);
                            }
                        });
                    } else {
                        String message = "";
                        if (json.has("message")) {
                            message = json.optString("message");
                        }
                        Error error = new Error(message);
                        GuestLoginAdapter.this.listener.onFail(error);
                    }
                } else {
                    // Without returnCode, the failure carries the reply's message, which optString
                    // makes empty when absent. The Google adapter uses the network error code here
                    // instead.
                    GuestLoginAdapter.this.listener.onFail(new Error(json.optString("message")));
                }
            }

            @Override
            public void fail(Error error) {
                GuestLoginAdapter.this.listener.onFail(error);
            }
        });

    }

    /**
     * Takes userID, sessionID, map and accountName (as displayName) from the reply's data, each
     * only when present. map is true only for the text "true". Nothing is reported when the reply
     * has no data.
     */
    private void handleCreate(JSONObject json) {

        if (json.has("data")) {
            UserInfo userInfo = new UserInfo();
            JSONObject data = json.optJSONObject("data");
            if (data.has("userID")) {
                userInfo.userId = data.optString("userID");
            }
            if (data.has("sessionID")) {
                userInfo.sessionId = data.optString("sessionID");
            }
            if (data.has("map")) {
                userInfo.map = Boolean.parseBoolean(data.optString("map"));
            }
            if (data.has("accountName")) {
                userInfo.displayName = data.optString("accountName");
            }
            if (data.has("extInfo")) {
                JSONObject jExtInfo = data.optJSONObject("extInfo");

                ExtManager.shared.setInfo(jExtInfo);
            }

            // Guest accounts get type 5. sdkCountry is an empty string when the reply lacks it,
            // and the user is saved before onSuccess.
            userInfo.type = 5;
            userInfo.lastupdateSession = System.currentTimeMillis();
            userInfo.store = Utils.getStore();
            userInfo.sdkCountry = data.optString("sdkCountry");
            userInfo.save();

            listener.onSuccess(userInfo);
        }
    }

    /**
     * Renews the session for an existing userInfo. The signature covers gameID, userID, appID "1"
     * and timestamp, in that order; deviceID is sent but not signed.
     */
    @Override
    public void updateSession(final UserInfo userInfo, final LoginListener listener) {
        super.updateSession(userInfo, listener);

        String gameId = GTSDK.shared.gameInfo.gameID;
        String userId = userInfo.userId;
        String deviceID = Utils.getDeviceID();
        String timeStamp = Utils.getTimeStamp();
        String sig = RequestSigner.sign(new String[]{gameId, userId, "1", timeStamp});

        HashMap<String, String> params = new HashMap<>();
        params.put("deviceID", deviceID);
        params.put("timestamp", timeStamp);
        params.put("sig", sig);
        params.put("gameID", gameId);
        params.put("userID", userId);
        params.put("appID", "1");
        params.put("lang", Utils.getCsLanguage());
        params.put("country", GTSDK.shared.gameInfo.country.country_login);
        params.put("ver", RequestSigner.version("1.2.3"));

        String url = Utils.getUserURL() + "/api/login/createGameSession/guest";
        Request.post(url, params, new RequestListener() {
            @Override
            public void success(final JSONObject json) {
                if (json.has("returnCode")) {
                    int code = (int) Double.parseDouble(json.optString("returnCode"));
                    if (code == 1) {
                        handleUpdate(json, userInfo);
                    } else if (code == 2) {
                        Utils.showAlert(json.optString("message"), R.string.ok, new GTDialog.GTDialogAction() {
                            @Override
                            public void handle() {
                                handleUpdate(json, userInfo);
                            }
                        });
                    } else {
                        String message = "";
                        if (json.has("message")) {
                            message = json.optString("message");
                        }
                        Error error = new Error(message);
                        GuestLoginAdapter.this.listener.onFail(error);
                    }
                } else {
                    // A reply without returnCode fails the same way as an unknown code, with its
                    // message or an empty one.
                    String message = "";
                    if (json.has("message")) {
                        message = json.optString("message");
                    }
                    Error error = new Error(message);
                    GuestLoginAdapter.this.listener.onFail(error);
                }
            }

            @Override
            public void fail(Error error) {
                GuestLoginAdapter.this.listener.onFail(error);
            }
        });
    }

    /**
     * Applies the renewal reply to the passed userInfo in place, overwriting fields only when
     * present and stamping lastupdateSession with the current time. Unlike the Google path, it
     * leaves secureAcnStatus untouched. With no data in the reply, no callback runs.
     */
    private void handleUpdate(JSONObject json, UserInfo userInfo) {
        if (json.has("data")) {
            JSONObject data = json.optJSONObject("data");
            if (data.has("userID")) {
                userInfo.userId = data.optString("userID");
            }
            if (data.has("sessionID")) {
                userInfo.sessionId = data.optString("sessionID");
            }
            if (data.has("map")) {
                userInfo.map = Boolean.parseBoolean(data.optString("map"));
            }
            userInfo.lastupdateSession = System.currentTimeMillis();

            if (data.has("extInfo")) {
                JSONObject jExtInfo = data.optJSONObject("extInfo");
                ExtManager.shared.setInfo(jExtInfo);
            }
            userInfo.save();

            listener.onSuccess(userInfo);
        }
    }
}
