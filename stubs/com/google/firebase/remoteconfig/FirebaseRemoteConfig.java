// Stand-in for Firebase Remote Config: the values the example or a test gives it (setValues, a JSON
// object) stand for the console's; fetchAndActivate makes them active and tells the listener.
package com.google.firebase.remoteconfig;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseRemoteConfig {
    public interface OnCompleteListener {
        void onComplete(Exception error);
    }

    private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();
    private static String remote = "{}";
    private final Map<String, String> active = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return instance;
    }

    public static void setValues(String json) {
        remote = json;
    }

    public void fetchAndActivate(OnCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                JSONObject values = new JSONObject(remote);
                active.clear();
                for (Iterator<String> keys = values.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    active.put(key, values.getString(key));
                }
                listener.onComplete(null);
            } catch (JSONException e) {
                listener.onComplete(e);
            }
        });
    }

    public Map<String, String> getAll() {
        return active;
    }
}
