package vng.com.gtsdk.core.helper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.UUID;

import vng.com.gtsdk.GTSDK;

/**
 * Shared helpers: the current activity, saved strings, time stamps, hashes and the server URL.
 */
public class Utils {
    private static final String TAG = "GTSDK";
    private static Activity activity;
    private static String userURL = "";

    public static Activity getActivity() {
        return activity;
    }

    public static void setActivity(Activity value) {
        activity = value;
    }

    /** Seconds since the epoch, as a string. */
    public static String getTimeStamp() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /** The user URL of the settings when it is set, else the one set here. */
    public static String getUserURL() {
        String url = GTSDK.shared != null ? GTSDK.shared.gameInfo.userURL : null;
        return TextUtils.isEmpty(url) ? userURL : url;
    }

    public static void setUserURL(String url) {
        userURL = url;
    }

    private static SharedPreferences preferences() {
        return activity.getApplicationContext().getSharedPreferences(TAG, Context.MODE_PRIVATE);
    }

    public static void saveString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    public static String loadString(String key) {
        return preferences().getString(key, null);
    }

    public static void removeString(String key) {
        preferences().edit().remove(key).apply();
    }

    public static void printLog(String message) {
        Log.d(TAG, message);
    }

    public static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getString(int id, Object... args) {
        return activity.getString(id, args);
    }

    /** The device's Android id, or an id made once and saved when the device has none. */
    public static String getDeviceID() {
        String id = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            id = loadString("DeviceID");
            if (id == null) {
                id = UUID.randomUUID().toString();
                saveString("DeviceID", id);
            }
        }
        return id;
    }

    public static String getCsLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getStore() {
        return "GooglePlay";
    }

    public static View createView(int layout) {
        return LayoutInflater.from(activity).inflate(layout, null);
    }

    public static void throwException(Exception e) {
        throw new RuntimeException(e);
    }
}
