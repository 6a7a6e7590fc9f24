package vng.com.gtsdk.core.helper;

import java.util.HashMap;

import vng.com.gtsdk.GTSDK;

/**
 * Signing helpers for the requests to the game's server.
 */
public class RequestSigner {
    /** The SDK version sent as "ver". */
    public static String version(String version) {
        return version;
    }

    /** The signature of the values: md5 of the settings' key followed by the values in order. */
    public static String sign(String[] values) {
        StringBuilder text = new StringBuilder(GTSDK.shared.gameInfo.key);
        for (String value : values) {
            text.append(value);
        }
        return Utils.md5(text.toString());
    }

    /** gameID, the name-value pairs and timestamp, with "sig": the signature of their values in that order. */
    public static HashMap<String, String> signedParams(String... namesAndValues) {
        String gameID = GTSDK.shared.gameInfo.gameID;
        String timeStamp = Utils.getTimeStamp();
        String[] values = new String[namesAndValues.length / 2 + 2];
        values[0] = gameID;
        HashMap<String, String> params = new HashMap<>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            params.put(namesAndValues[i], namesAndValues[i + 1]);
            values[i / 2 + 1] = namesAndValues[i + 1];
        }
        values[values.length - 1] = timeStamp;
        params.put("gameID", gameID);
        params.put("timestamp", timeStamp);
        params.put("sig", sign(values));
        return params;
    }
}
