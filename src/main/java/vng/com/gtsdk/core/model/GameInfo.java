package vng.com.gtsdk.core.model;

import org.json.JSONObject;

/**
 * The game's settings, read from the settings file at the SDK's start.
 */
public class GameInfo {
    public String gameID;
    /** The key the SDK signs its requests with. */
    public String key;
    /** The key the update-info form encrypts the player's answers with. */
    public String extInfoKey;
    public String ciamClientId;
    public String ciamRedirectUrl;
    /** When set, every server call goes here. */
    public String userURL;
    public Country country = new Country();

    public static class Country {
        public String country_login = "";
    }

    public GameInfo(JSONObject settings) {
        gameID = settings.optString("gameID");
        key = settings.optString("key");
        extInfoKey = settings.optString("extInfoKey");
        ciamClientId = settings.optString("ciamClientId");
        ciamRedirectUrl = settings.optString("ciamRedirectUrl");
        userURL = settings.optString("userURL");
    }
}
