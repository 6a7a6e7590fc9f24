/*
 * Callbacks for Request.post, which posts exactly one of them per call.
 */
package vng.com.gtsdk.core.network;

import org.json.JSONObject;

public interface RequestListener {
    void success(JSONObject json);

    void fail(Error error);
}
