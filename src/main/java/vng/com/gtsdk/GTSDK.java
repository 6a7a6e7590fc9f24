package vng.com.gtsdk;

import android.app.Activity;

import com.appsflyer.AppsFlyerLib;
import com.google.gson.Gson;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import vng.com.gtsdk.core.MainActivity;
import vng.com.gtsdk.core.ViewController;
import vng.com.gtsdk.core.helper.AI;
import vng.com.gtsdk.core.helper.Utils;
import vng.com.gtsdk.core.model.GameInfo;
import vng.com.gtsdk.core.model.UserInfo;
import vng.com.gtsdk.core.network.Request;
import vng.com.gtsdk.core.network.RequestListener;

/**
 * The SDK's start and its shared state. A game calls start once with its activity.
 */
public class GTSDK {
    public static final String SETTINGS_FILE = "gtsdk_settings.json";

    public static GTSDK shared;

    public GameInfo gameInfo;

    private GTSDK(JSONObject settings) {
        gameInfo = new GameInfo(settings);
    }

    /** Reads the settings file from the assets and makes the kits it names. */
    public static void start(Activity activity) {
        Utils.setActivity(activity);
        JSONObject settings;
        try (InputStream in = activity.getAssets().open(SETTINGS_FILE)) {
            settings = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException("Settings file " + SETTINGS_FILE + " unreadable", e);
        }
        shared = new GTSDK(settings);
        GTSocialManager.shared = new GTSocialManager(activity, settings.optJSONObject("social"));
    }

    /** The saved user, or null when nobody is signed in. */
    public static UserInfo currentUserInfo() {
        return UserInfo.load();
    }

    /** Sends the values, with the game and user ids, to the data platform of the game's server. */
    public static void sendLog(HashMap<String, Object> values) {
        String gameID = shared.gameInfo.gameID;
        String userID = UserInfo.currentUser().userId;
        userID = userID == null ? "" : userID;
        String data = new Gson().toJson(values);
        String timestamp = Utils.getTimeStamp();

        HashMap<String, String> params = new HashMap<>();
        params.put("gameID", gameID);
        params.put("userID", userID);
        params.put("data", data);
        params.put("timestamp", timestamp);
        params.put("sig", AI.jdwp(new String[]{gameID, userID, data, timestamp}));
        Request.post(Utils.getUserURL() + "/api/log/dataPlatform", params, new RequestListener() {
            @Override
            public void success(JSONObject json) {
                Utils.printLog("sendLog: " + json);
            }

            @Override
            public void fail(Error error) {
                Utils.printLog("sendLog failed: " + error.getMessage());
            }
        });
    }

    public static void appsflyerCustomEvent(Activity activity, String eventName, Map<String, String> values) {
        AppsFlyerLib.getInstance().logEvent(activity, eventName, new HashMap<String, Object>(values));
    }

    public void presentController(ViewController controller) {
        MainActivity.present(controller);
    }

    public void dismissController() {
        MainActivity.dismiss();
    }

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
}
