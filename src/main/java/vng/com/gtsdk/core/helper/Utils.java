package vng.com.gtsdk.core.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import vng.com.gtsdk.GTSDK;
import vng.com.gtsdk.R;
import vng.com.gtsdk.core.login.ViewController.BaseLoginViewController;
import vng.com.gtsdk.core.model.LoginInfo;
import vng.com.gtsdk.core.view.GTDialog;
import vng.com.gtsdk.gtpaymentkit.helper.HexStringUtil;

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
            return HexStringUtil.byteArrayToHexString(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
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

    public static void showAlert(String message) {
        showAlert(message, R.string.ok, null);
    }

    /** An alert over the current activity; action (may be null) runs when its button is pressed. */
    public static void showAlert(String message, int button, final GTDialog.GTDialogAction action) {
        new AlertDialog.Builder(activity).setMessage(message).setCancelable(false)
                .setPositiveButton(button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (action != null) action.handle();
                    }
                }).show();
    }

    /** The date, as dd/MM/yyyy, of a time in seconds. */
    public static String getDate(long seconds) {
        return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date(seconds * 1000L));
    }

    /** Null when the email is good, else the message to show. */
    public static String checkEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches() ? null : getString(R.string.invalidEmailMessage);
    }

    /** Puts info in the place of the login screen's channel of that type. */
    public static void changeLoginChannel(int type, LoginInfo info) {
        for (int i = 0; i < BaseLoginViewController.s_loginChannels.size(); i++) {
            if (BaseLoginViewController.s_loginChannels.get(i).type == type) {
                BaseLoginViewController.s_loginChannels.set(i, info);
            }
        }
    }

    public static String checkPassword(String password) {
        return password.length() >= 6 ? null : getString(R.string.shortPasswordMessage);
    }

    public static String confirmPassword(String password, String confirm) {
        return password.equals(confirm) ? null : getString(R.string.passwordMismatchMessage);
    }
}
