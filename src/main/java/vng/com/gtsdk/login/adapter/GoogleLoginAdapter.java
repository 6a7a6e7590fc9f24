/*
 * Signs a player in with Google and keeps that session current on the SDK's user server. After a
 * social login, the listener from loginSocialListener calls requestCreateUser, which posts the
 * Google ID and oauth code held in socialModule.gInfo; handleCreate saves a new UserInfo from the
 * reply. updateSession first asks the social module for the account again to get a fresh oauth
 * code, then requestUpdateSession posts it and handleUpdate writes the reply into the existing
 * UserInfo. Both replies use returnCode 1 to proceed, 2 to proceed after an alert, and any other
 * code to fail.
 */
package vng.com.gtsdk.login.adapter;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.HashMap;

import org.json.JSONObject;

import vng.com.gtsdk.GTLoginManager;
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
import vng.com.gtsdk.gtgooglekit.R;
import vng.com.gtsdk.gtgooglekit.social.GTGoogleSocial;
import vng.com.gtsdk.gtgooglekit.social.GoogleHandleResultCallback;

public class GoogleLoginAdapter extends LoginAdapter<GTGoogleSocial> {

    public static final String GOOGLE_ACCESS_TOKEN = "GOOGLE_ACCESS_TOKEN";

    @Override
    public void create(LoginListener listener) {
        super.create(listener);
    }

    /**
     * Needs socialModule. When it is null, createSocialModule(false) is tried, and the method
     * calls itself again only if a module now exists. If none can be created, it returns without
     * calling either listener.
     */
    @Override
    public void updateSession(final UserInfo userInfo, final LoginListener listener) {
        super.updateSession(userInfo, listener);

        if (socialModule != null) {
            // The hub shown here is hidden first thing in each of the three callbacks below.
            GTSDK.shared.showHub();

            // The cached account goes to getGoogleAccount, whose result arrives later through the
            // callback; nothing after this call waits for it.
            GoogleSignInAccount signInAccount = socialModule.getLastSignedInAccount(Utils.getActivity());
            socialModule.getGoogleAccount(signInAccount, true, new GoogleHandleResultCallback() {
                @Override
                public void onCancel() {
                    GTSDK.shared.hideHud();
                    // Cancel and failure both log out before reporting, through the adapter's
                    // listener field rather than the listener argument.
                    GTLoginManager.logout(Utils.getActivity(), false);
                    GoogleLoginAdapter.this.listener.onFail(new Error(ErrorCode.SILENT_GOOGLE_CANCEL_CODE.getErrorCodeWithPrefix(Utils.getString(R.string.google_cancel))));
                }

                @Override
                public void onFailed(String message) {
                    GTSDK.shared.hideHud();
                    GTLoginManager.logout(Utils.getActivity(), false);
                    GoogleLoginAdapter.this.listener.onFail(new Error(message));
                }

                @Override
                public void onSuccess(GTGoogleSocial.GoogleUserInfo info) {
                    GTSDK.shared.hideHud();
                    // The new oauth code overwrites userInfo.oauthen because requestUpdateSession
                    // reads, signs and sends that field.
                    userInfo.oauthen = info.oauthCode;
                    requestUpdateSession(userInfo, listener);
                }
            });
        } else {
            createSocialModule(false);
            if (socialModule != null) updateSession(userInfo, listener);
        }
    }

    @Override
    public Class<?> moduleClass() {
        return GTGoogleSocial.class;
    }

    /**
     * Cancel and failure hide the hub and fail the adapter's listener. Success ignores the map and
     * starts requestCreateUser, which reads socialModule.gInfo, so the module must fill gInfo
     * before calling onSuccess.
     */
    @Override
    public SocialListener<HashMap<String, Object>> loginSocialListener() {
        return new SocialListener<HashMap<String, Object>>() {
            @Override
            public void onCancel() {
                GTSDK.shared.hideHud();
                // The message is skipLoginMessage formatted with "Google" and prefixed by
                // CANCEL_LOGIN_CODE.
                String message = ErrorCode.CANCEL_LOGIN_CODE.getErrorCodeWithPrefix(Utils.getString(vng.com.gtsdk.R.string.skipLoginMessage, "Google"));
                listener.onFail(new Error(message));
            }

            @Override
            public void onFail(String message) {
                GTSDK.shared.hideHud();
                listener.onFail(new Error(message));
            }

            @Override
            public void onSuccess(HashMap<String, Object> map) {
                requestCreateUser();
            }
        };
    }

    @Override
    protected boolean isUseSocial() {
        return true;
    }

    @Override
    protected String msgNotSupport() {
        return "Google module not found.";
    }

    /**
     * Trades the user ID and the current oauth code on userInfo for a new game session; both must
     * be set before the call. handleUpdate then applies the reply to this same userInfo object.
     * The hub is shown before the post and hidden in both the success and fail callbacks.
     */
    public void requestUpdateSession(final UserInfo userInfo, final LoginListener listener) {
        String userId = userInfo.userId;
        String oauthen = userInfo.oauthen;
        String gameId = GTSDK.shared.gameInfo.gameID;
        // The timestamp is read once, so the signed values and the timestamp param hold the same
        // value. The "1" in the array matches appID.
        String timeStamp = Utils.getTimeStamp();
        // The signed order is gameId, userId, oauthen, appID, timestamp. The createUser signature
        // in requestCreateUser has no appID.
        String sign = RequestSigner.sign(new String[]{gameId, userId, oauthen, "1", timeStamp});

        HashMap<String, String> params = new HashMap<>();
        params.put("userID", userId);
        params.put("oauthCode", oauthen);
        params.put("timestamp", timeStamp);
        params.put("sig", sign);
        params.put("gameID", gameId);
        params.put("appID", "1");
        params.put("lang", Utils.getCsLanguage());
        params.put("country", GTSDK.shared.gameInfo.country.country_login);
        params.put("ver", RequestSigner.version("1.2.3"));

        String url = Utils.getUserURL() + "/api/login/createGameSession/google";
        GTSDK.shared.showHub();

        Request.post(url, params, new RequestListener() {
            @Override
            public void success(final JSONObject json) {
                GTSDK.shared.hideHud();
                if (json.has("returnCode")) {
                    // returnCode is read as text, parsed as a double, then truncated, so 1, "1"
                    // and "1.0" all give 1 and "2.9" gives 2. A non-numeric value such as "ok"
                    // makes Double.parseDouble throw NumberFormatException.
                    int code = (int) Double.parseDouble(json.optString("returnCode"));
                    if (code == 1) {
                        handleUpdate(json, userInfo);
                    } else if (code == 2) {
                        // For code 2, the server's message is shown and handleUpdate runs only
                        // from the dialog action.
                        Utils.showAlert(json.optString("message"), R.string.ok, new GTDialog.GTDialogAction() {
                            @Override
                            public void handle() {
                                handleUpdate(json, userInfo);
                            }
                        });
                    } else {
                        // Any other code fails with the server's message, or with an empty one
                        // when the reply has none.
                        String message = "";
                        if (json.has("message")) {
                            message = json.optString("message");
                        }
                        Error error = new Error(message);
                        GoogleLoginAdapter.this.listener.onFail(error);
                    }
                } else {
                    // A reply with no returnCode is reported as a network error.
                    GoogleLoginAdapter.this.listener.onFail(new Error(ErrorCode.NETWORK_ERROR_CODE.getErrorCodeWithPrefix(Utils.getString(vng.com.gtsdk.R.string.networkErrorMessage))));
                }
            }

            @Override
            public void fail(Error error) {
                GTSDK.shared.hideHud();
                GoogleLoginAdapter.this.listener.onFail(error);
            }
        });
    }


    /**
     * Copies the reply's data onto the existing userInfo, overwriting userID, sessionID and map
     * only when present, and stamps lastupdateSession with the current time. It passes extInfo to
     * ExtManager and saves before onSuccess. With no data in the reply, neither onSuccess nor
     * onFail runs.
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
                // Boolean.parseBoolean is true only for the text "true" in any case, so JSON true
                // gives true and "1" or "yes" give false.
                userInfo.map = Boolean.parseBoolean(data.optString("map"));
            }
            userInfo.lastupdateSession = System.currentTimeMillis();
            if (data.has("extInfo")) {
                JSONObject jExtInfo = data.optJSONObject("extInfo");
                ExtManager.shared.setInfo(jExtInfo);
            }
            // This is true when the reply leaves it out.
            userInfo.secureAcnStatus = data.optBoolean("secureAcnStatus", true);
            userInfo.save();
            listener.onSuccess(userInfo);
        }

    }

    /**
     * Registers the Google account using the user ID and oauth code from socialModule.gInfo. The
     * Google ID is sent as socialID. Unlike requestUpdateSession, it neither shows nor hides the
     * hub.
     */
    private void requestCreateUser() {
        final GTGoogleSocial.GoogleUserInfo info = socialModule.gInfo;
        final String userID = info.userID;
        final String oauthCode = info.oauthCode;
        String gameID = GTSDK.shared.gameInfo.gameID;
        String timestamp = Utils.getTimeStamp();
        String sig = RequestSigner.sign(new String[]{gameID, userID, oauthCode, timestamp});

        HashMap<String, String> params = new HashMap<>();

        params.put("deviceID", Utils.getDeviceID());
        params.put("timestamp", timestamp);
        params.put("sig", sig);
        params.put("gameID", gameID);
        params.put("socialID", userID);
        params.put("oauthCode", oauthCode);
        params.put("lang", Utils.getCsLanguage());
        params.put("country", GTSDK.shared.gameInfo.country.country_login);
        params.put("ver", RequestSigner.version("1.2.3"));

        String url = Utils.getUserURL() + "/api/login/createUser/google";
        Request.post(url, params, new RequestListener() {
            @Override
            public void success(final JSONObject json) {
                if (json.has("returnCode")) {
                    int code = (int) Double.parseDouble(json.optString("returnCode"));
                    if (code == 1) {
                        handleCreate(json, oauthCode, userID, info);
                    } else if (code == 2) {
                        Utils.showAlert(json.optString("message"), R.string.ok, new GTDialog.GTDialogAction() {
                            @Override
                            public void handle() {
                                handleCreate(json, oauthCode, userID, info);
                            }
                        });
                    } else {
                        String message = "";
                        if (json.has("message")) {
                            message = json.optString("message");
                        }
                        Error error = new Error(message);
                        listener.onFail(error);
                    }
                } else {
                    listener.onFail(new Error(ErrorCode.NETWORK_ERROR_CODE.getErrorCodeWithPrefix(Utils.getString(vng.com.gtsdk.R.string.networkErrorMessage))));
                }
            }

            @Override
            public void fail(Error error) {
                listener.onFail(error);
            }
        });
    }

    /**
     * Builds a new UserInfo from the server's userID and sessionID when present, plus the oauth
     * code, Google ID, full name and email from the login. It sets type 3 and the store, and
     * sdkCountry is empty when absent. The user is saved before onSuccess, and nothing is reported
     * if the reply has no data.
     */
    private void handleCreate(JSONObject json, String oauthen, String socialId, GTGoogleSocial.GoogleUserInfo info) {
        if (json.has("data")) {
            UserInfo userInfo = new UserInfo();
            JSONObject data = json.optJSONObject("data");
            if (data.has("userID")) {
                userInfo.userId = data.optString("userID");
            }
            if (data.has("sessionID")) {
                userInfo.sessionId = data.optString("sessionID");
            }

            userInfo.oauthen = oauthen;
            userInfo.socialId = socialId;
            userInfo.displayName = info.fullName;

            if (data.has("extInfo")) {
                JSONObject jExtInfo = data.optJSONObject("extInfo");
                ExtManager.shared.setInfo(jExtInfo);
            }

            userInfo.type = 3;
            userInfo.lastupdateSession = System.currentTimeMillis();
            userInfo.email = info.email;
            userInfo.store = Utils.getStore();
            userInfo.sdkCountry = data.optString("sdkCountry");
            userInfo.secureAcnStatus = data.optBoolean("secureAcnStatus", true);
            userInfo.save();
            listener.onSuccess(userInfo);
        }
    }
}
