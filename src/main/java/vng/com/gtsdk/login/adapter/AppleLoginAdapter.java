/*
 * Logs players in through the Apple social kit and the game's user server. When the social step
 * succeeds, requestCreateUser posts the Apple authorization code to the createUser endpoint, and
 * handleCreate builds, saves and reports a new UserInfo. updateSession instead checks an existing
 * session with checkClientSession, and handleUpdate refreshes that UserInfo in place. Every
 * outcome goes to the listener field inherited from LoginAdapter, so that listener must be set
 * before these calls.
 */
package vng.com.gtsdk.login.adapter;

import java.util.HashMap;

import org.json.JSONObject;

import vng.com.gtsdk.GTSDK;
import vng.com.gtsdk.core.helper.ErrorCode;
import vng.com.gtsdk.core.helper.RequestSigner;
import vng.com.gtsdk.core.helper.Utils;
import vng.com.gtsdk.core.login.adapter.LoginAdapter;
import vng.com.gtsdk.core.login.adapter.LoginListener;
import vng.com.gtsdk.core.model.ExtManager;
import vng.com.gtsdk.core.model.UserInfo;
import vng.com.gtsdk.core.network.Request;
import vng.com.gtsdk.core.network.RequestListener;
import vng.com.gtsdk.core.social.SocialListener;
import vng.com.gtsdk.core.view.GTDialog;
import vng.com.gtsdk.gtapplekit.R;
import vng.com.gtsdk.gtapplekit.social.GTAppleSocial;

public class AppleLoginAdapter extends LoginAdapter<GTAppleSocial> {

    @Override
    public void create(LoginListener listener) {
        super.create(listener);
    }

    @Override
    public void updateSession(final UserInfo info, final LoginListener listener) {
        super.updateSession(info, listener);

        String userId       = info.userId;
        String sessionId    = info.sessionId;
        String gameId       = GTSDK.shared.gameInfo.gameID;
        String version      = RequestSigner.version("1.2.3");
        final String timeStamp = Utils.getTimeStamp();
        String sig = RequestSigner.sign(new String[]{gameId, userId, sessionId, timeStamp});

        HashMap params = new HashMap<>();
        params.put("userID", userId);
        params.put("sessionID", sessionId);
        params.put("gameID", gameId);
        params.put("ver", version);
        params.put("timestamp", timeStamp);
        params.put("sig", sig);
        params.put("lang", Utils.getCsLanguage());
        params.put("country_login", GTSDK.shared.gameInfo.country.country_login);

        Request.post(Utils.getUserURL() + "/api/login/checkClientSession", params, new RequestListener() {
            @Override
            public void success(final JSONObject object) {
                if (object.has("returnCode")) {
                    // The code is read as text and parsed as a double before the cast, so a value
                    // such as "1.0" still becomes 1.
                    int returnCode = (int) Double.parseDouble(object.optString("returnCode"));
                    if (returnCode == 1) {
                        handleUpdate(object, info);
                    } else if (returnCode == 2) {
                        String message = object.optString("message");
                        Utils.showAlert(message, R.string.ok, new GTDialog.GTDialogAction() {
                            @Override
                            public void handle() {
                                handleUpdate(object, info);
                            }
                        });
                    } else if (returnCode == -108) {
                        create(listener);
                    } else {
                        String message = object.has("message") ? object.optString("message") : "";
                        Error error = new Error(message);
                        listener.onFail(error);
                    }
                } else {
                    String message = object.has("message") ? object.optString("message") : "";
                    Error error = new Error(message);
                    listener.onFail(error);
                }

                // The hub is hidden for every result, including code 2, before the player answers
                // the dialog.
                GTSDK.shared.hideHud();
            }

            @Override
            public void fail(Error error) {
                GTSDK.shared.hideHud();
                listener.onFail(error);
            }
        });
    }

    @Override
    protected Class<?> moduleClass() {
        return GTAppleSocial.class;
    }

    @Override
    protected String msgNotSupport() {
        return "Apple kit not found.";
    }

    @Override
    protected boolean isUseSocial() {
        return true;
    }

    @Override
    protected SocialListener<HashMap<String, Object>> loginSocialListener()
    {
        return new SocialListener<HashMap<String, Object>>() {

            @Override
            public void onSuccess(HashMap<String, Object> socialData) {
                requestCreateUser(socialData);
            }

            @Override
            public void onFail(String errorMessage) {
                GTSDK.shared.hideHud();
                listener.onFail(new Error(errorMessage));
            }

            @Override
            public void onCancel() {
                GTSDK.shared.hideHud();
                // A cancel is reported as a failure whose message carries the CANCEL_LOGIN_CODE
                // prefix, so callers can tell it apart from real errors.
                String errorCode = ErrorCode.CANCEL_LOGIN_CODE.getErrorCodeWithPrefix(Utils.getString(vng.com.gtsdk.R.string.skipLoginMessage, "Apple"));
                listener.onFail(new Error(errorCode));
            }

        };
    }

    /**
     * Changes the passed UserInfo in place and saves it. onSuccess is called only when the
     * response has a "data" object.
     */
    private void handleUpdate(JSONObject jsData, UserInfo info) {
        if (jsData.has("data")) {
            JSONObject jsDataLevel1 = jsData.optJSONObject("data");

            if (jsDataLevel1.has("userID")) {
                info.userId = jsDataLevel1.optString("userID");
            }
            if (jsDataLevel1.has("sessionID")) {
                info.sessionId = jsDataLevel1.optString("sessionID");
            }
            if (jsDataLevel1.has("map")) {
                // parseBoolean gives true only for "true" in any letter case, and false for
                // anything else.
                info.map = Boolean.parseBoolean(jsDataLevel1.optString("map"));
            }

            // The refresh time is stamped even when userID and sessionID are absent.
            info.lastupdateSession = System.currentTimeMillis();

            if (jsDataLevel1.has("extInfo")) {
                JSONObject jsExtInfo = jsDataLevel1.optJSONObject("extInfo");
                ExtManager.shared.setInfo(jsExtInfo);
            }

            info.save();

            listener.onSuccess(info);
        }
    }

    /**
     * socialData must hold "code" and "clientID" entries, because toString is called on both.
     */
    private void requestCreateUser(HashMap<String, Object> socialData) {
        final String gameId   = GTSDK.shared.gameInfo.gameID;
        final String oauthen  = socialData.get("code").toString();
        String clientId       = socialData.get("clientID").toString();
        final String version  = RequestSigner.version("1.2.3");
        final String timeStamp= Utils.getTimeStamp();
        // clientID is sent but is not part of the signature, which covers only gameId, code and
        // timestamp.
        String sig = RequestSigner.sign(new String[]{gameId, oauthen, timeStamp});

        HashMap params = new HashMap<>();
        params.put("gameID", gameId);
        params.put("oauthCode", oauthen);
        params.put("clientID", clientId);
        params.put("ver", version);
        params.put("timestamp", timeStamp);
        params.put("lang", Utils.getCsLanguage());
        // The country goes out under "country" here, while updateSession sends it as
        // "country_login".
        params.put("country", GTSDK.shared.gameInfo.country.country_login);
        params.put("sig", sig);

        Request.post(Utils.getUserURL() + "/api/login/createUser/apple", params, new RequestListener() {
            @Override
            public void success(final JSONObject object) {
                if (object.has("returnCode")) {
                    int returnCode = (int) Double.parseDouble(object.optString("returnCode"));
                    if (returnCode == 1) {
                        handleCreate(object, oauthen);
                    } else if (returnCode == 2) {
                        String message = object.optString("message");
                        Utils.showAlert(message, R.string.ok, new GTDialog.GTDialogAction() {
                            @Override
                            public void handle() {
                                handleCreate(object, oauthen);
                            }
                        });
                    } else {
                        String message = object.has("message") ? object.optString("message") : "";
                        Error error = new Error(message);
                        listener.onFail(error);
                    }
                } else {
                    listener.onFail(new Error(object.has("message") ? object.optString("message") : ""));
                }

                GTSDK.shared.hideHud();
            }

            @Override
            public void fail(Error error) {
                GTSDK.shared.hideHud();
                listener.onFail(error);
            }
        });
    }

    /**
     * Builds a fresh UserInfo from the create response and saves it. Like handleUpdate, it reports
     * only when "data" is present.
     */
    private void handleCreate(JSONObject jsData, String oauthen) {
        if (jsData.has("data")) {
            UserInfo info = new UserInfo();
            JSONObject jsDataLevel1 = jsData.optJSONObject("data");

            if (jsDataLevel1.has("userID")) {
                info.userId = jsDataLevel1.optString("userID");
            }
            if (jsDataLevel1.has("sessionID")) {
                info.sessionId = jsDataLevel1.optString("sessionID");
            }

            info.oauthen = oauthen;
            // optString gives an empty string when socialID is absent.
            info.socialId = jsDataLevel1.optString("socialID");
            // Apple login type
            info.type = 7;
            info.lastupdateSession = System.currentTimeMillis();

            if (jsDataLevel1.has("extInfo")) {
                JSONObject jsExtInfo = jsDataLevel1.optJSONObject("extInfo");
                ExtManager.shared.setInfo(jsExtInfo);
            }

            // The store and the server-given sdkCountry are saved with the user, so they persist
            // alongside the session.
            info.store = Utils.getStore();
            info.sdkCountry = jsDataLevel1.optString("sdkCountry");
            info.save();

            listener.onSuccess(info);
        }
    }
}
