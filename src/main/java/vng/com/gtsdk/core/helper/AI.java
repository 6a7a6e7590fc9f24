package vng.com.gtsdk.core.helper;

import vng.com.gtsdk.GTSDK;

/**
 * Signing helpers for the requests to the game's server.
 */
public class AI {
    /** The SDK version sent as "ver". */
    public static String prt(String version) {
        return version;
    }

    /** The signature of the values: md5 of the settings' key followed by the values in order. */
    public static String jdwp(String[] values) {
        StringBuilder text = new StringBuilder(GTSDK.shared.gameInfo.key);
        for (String value : values) {
            text.append(value);
        }
        return Utils.md5(text.toString());
    }
}
