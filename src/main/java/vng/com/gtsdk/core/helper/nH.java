package vng.com.gtsdk.core.helper;

/**
 * Signs the update of a guest's info, the same way as the other requests.
 */
public class nH {
    public static String a(String[] values) {
        return AI.jdwp(values);
    }
}
