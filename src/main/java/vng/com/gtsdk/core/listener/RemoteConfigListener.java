package vng.com.gtsdk.core.listener;

import org.json.JSONObject;

public interface RemoteConfigListener {
    /** The fetched values, as a flat JSON object of strings. */
    void onSuccess(JSONObject config);

    void onFail(Error error);
}
