/*
 * Holds the SDK's single shared instance and the entry points that the game and the wrappers call.
 * start must run first. It records the activity, reads the settings JSON from the assets and
 * builds shared, whose GameInfo the other calls read for the game id. It then builds the social
 * kits and starts the receipt retries. The remaining methods go to the game server at
 * Utils.getUserURL, to MainActivity for the SDK's own screens, to AIHelp, AppsFlyer or Firebase
 * Remote Config, or to the store.
 */
package vng.com.gtsdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;

import net.aihelp.init.AIHelpSupport;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import vng.com.gtsdk.core.MainActivity;
import vng.com.gtsdk.core.ViewController;
import vng.com.gtsdk.core.helper.RequestSigner;
import vng.com.gtsdk.core.helper.Utils;
import vng.com.gtsdk.core.listener.RemoteConfigListener;
import vng.com.gtsdk.core.listener.TranslateCallback;
import vng.com.gtsdk.core.listener.WebViewListener;
import vng.com.gtsdk.core.model.CustomerSupportInfo;
import vng.com.gtsdk.core.model.GameInfo;
import vng.com.gtsdk.core.model.UserInfo;
import vng.com.gtsdk.core.model.aiHelp.ConversationConfig;
import vng.com.gtsdk.core.model.aiHelp.FaqConfig;
import vng.com.gtsdk.core.model.aiHelp.OperationConfig;
import vng.com.gtsdk.core.network.Request;
import vng.com.gtsdk.core.network.RequestListener;
import vng.com.gtsdk.core.webview.ViewController.WebViewController;

/**
 * The SDK's start and its shared state. A game calls start once with its activity.
 */
public class GTSDK {
    /**
     * Opened from the app's assets. start fails if the file is missing or its text is not a JSON
     * object.
     */
    public static final String SETTINGS_FILE = "gtsdk_settings.json";

    /**
     * Null until start runs, so every use of shared.gameInfo depends on start having run.
     */
    public static GTSDK shared;

    public GameInfo gameInfo;

    private GTSDK(JSONObject settings) {
        gameInfo = new GameInfo(settings);
    }

    /** Reads the settings file from the assets and makes the kits it names. */
    public static void start(Activity activity) {
        // The activity is recorded before the settings are read, so Utils holds it even if reading
        // fails.
        Utils.setActivity(activity);
        JSONObject settings;
        try (InputStream in = activity.getAssets().open(SETTINGS_FILE)) {
            settings = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            // Any read or parse error becomes one IllegalStateException that keeps the original as
            // its cause.
            throw new IllegalStateException("Settings file " + SETTINGS_FILE + " unreadable", e);
        }
        shared = new GTSDK(settings);
        // A settings file without a social section passes null, from optJSONObject, to
        // GTSocialManager.
        GTSocialManager.shared = new GTSocialManager(activity, settings.optJSONObject("social"));
        GTPaymentManager.retryPendingReceipts();
    }

    /** The saved user, or null when nobody is signed in. */
    public static UserInfo currentUserInfo() {
        return UserInfo.load();
    }

    /** Sends the values, with the game and user ids, to the data platform of the game's server. */
    public static void sendLog(HashMap<String, Object> values) {
        // A missing user id goes as an empty string. The values reach the server as one JSON
        // string under data, signed by RequestSigner.
        String userID = UserInfo.currentUser().userId;
        HashMap<String, String> params = RequestSigner.signedParams("userID", userID == null ? "" : userID, "data", new Gson().toJson(values));
        Request.post(Utils.getUserURL() + "/api/log/dataPlatform", params, new RequestListener() {
            @Override
            public void success(JSONObject json) {
                // The outcome is only logged; the caller gets no answer either way.
                Utils.printLog("sendLog: " + json);
            }

            @Override
            public void fail(Error error) {
                Utils.printLog("sendLog failed: " + error.getMessage());
            }
        });
    }

    public static void appsflyerCustomEvent(Activity activity, String eventName, Map<String, String> values) {
        // values is copied into a HashMap<String, Object>, the map type that AppsFlyer's logEvent
        // takes.
        AppsFlyerLib.getInstance().logEvent(activity, eventName, new HashMap<String, Object>(values));
    }

    /**
     * These instance methods, reached through shared, each pass on to one static method of
     * MainActivity.
     */
    public void presentController(ViewController controller) {
        MainActivity.present(controller);
    }

    public void dismissController() {
        MainActivity.dismiss();
    }

    /**
     * showHub and hideHud set the same MainActivity flag, to true and to false.
     */
    public void showHub() {
        MainActivity.setHubVisible(true);
    }

    public void hideHud() {
        MainActivity.setHubVisible(false);
    }

    /** Closes the SDK's screen and goes back to the game. */
    public void close() {
        MainActivity.close();
    }

    /** Opens the support page of the game's server, with the game, the user and the info, in the SDK's web view. */
    public static void showCustomerSuppport(Activity activity, CustomerSupportInfo info, WebViewListener listener) {
        Uri.Builder url = Uri.parse(Utils.getUserURL() + "/support").buildUpon();
        // Names and values alternate, and a null value drops its pair: a null guild leaves guild
        // out of the query.
        String[] params = {"gameID", shared.gameInfo.gameID, "userID", UserInfo.currentUser().userId,
                "serverId", info.serverId, "roleName", info.roleName, "level", info.level, "guild", info.guild,
                "content", info.content, "lang", Utils.getCsLanguage()};
        for (int i = 0; i < params.length; i += 2) {
            if (params[i + 1] != null) {
                // appendQueryParameter encodes each value, so spaces or & in content stay inside
                // that parameter.
                url.appendQueryParameter(params[i], params[i + 1]);
            }
        }
        showWebView(activity, url.toString(), listener);
    }

    public static void showWebView(Activity activity, String url, WebViewListener listener) {
        // The web view is presented only once MainActivity reports ready, and the listener goes to
        // the controller, which reports the close.
        MainActivity.show(activity, () -> shared.presentController(new WebViewController(url, listener)));
    }

    public static void setAIHelpUser(Activity activity, String roleId, String roleName, String gameRegion, String gameBizId, JSONObject customData) {
        try {
            // roleId and roleName fill AIHelp's userId and userName, gameRegion fills serverId and
            // gameBizId fills userTags.
            AIHelpSupport.updateUserInfo(new JSONObject().put("userId", roleId).put("userName", roleName)
                    .put("serverId", gameRegion).put("userTags", gameBizId).put("customData", customData));
        } catch (JSONException e) {
            Utils.throwException(e);
        }
    }

    public static void showAIHelpConversation(Activity activity, ConversationConfig config) {
        AIHelpSupport.showConversation(config.toJson());
    }

    public static void showAllFAQSections(Activity activity, FaqConfig config) {
        AIHelpSupport.showAllFAQSections(config.toJson());
    }

    public static void showFAQSection(Activity activity, String sectionId, FaqConfig config) {
        AIHelpSupport.showFAQSection(sectionId, config.toJson());
    }

    public static void showSingleFAQ(Activity activity, String faqId, FaqConfig config) {
        AIHelpSupport.showSingleFAQ(faqId, config.toJson());
    }

    public static void showOperation(Activity activity, OperationConfig config) {
        AIHelpSupport.showOperation(config.toJson());
    }

    /** Translates into the device's language. */
    public static void translate(String text, TranslateCallback callback) {
        // getLanguage gives the language code alone, for example "en" for en_US.
        translate(text, Locale.getDefault().getLanguage(), callback);
    }

    public static void translate(String text, String toLanguage, TranslateCallback callback) {
        // Unlike the payment and log requests, these params carry no sig and no ts.
        HashMap<String, String> params = new HashMap<>();
        params.put("gameID", shared.gameInfo.gameID);
        params.put("text", text);
        params.put("toLanguage", toLanguage);
        Request.post(Utils.getUserURL() + "/api/translate", params, new RequestListener() {
            @Override
            public void success(JSONObject json) {
                // Success is judged by the data object, not by a return code. A reply without data
                // fails with the server's message, which optString turns into an empty string when
                // it is absent.
                JSONObject data = json.optJSONObject("data");
                if (data != null) {
                    callback.onSuccess(data.optString("text"));
                } else {
                    callback.onFail(new Error(json.optString("message")));
                }
            }

            @Override
            public void fail(Error error) {
                callback.onFail(error);
            }
        });
    }

    /** Opens the store's page for the running app. */
    public static void rating(Activity activity) {
        // The market scheme needs an app that handles it; with none installed, startActivity
        // throws ActivityNotFoundException.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
    }

    /** Fetches the remote config and hands it on as a flat JSON object. */
    public void fetchConfig(RemoteConfigListener listener) {
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        config.fetchAndActivate(error -> {
            // A null error means the fetch succeeded. On failure, the error's message and the
            // error itself are wrapped in an Error for the listener.
            if (error == null) {
                listener.onSuccess(new JSONObject(config.getAll()));
            } else {
                listener.onFail(new Error(error.getMessage(), error));
            }
        });
    }
}
