// Stand-in for Facebook's Graph API: "me" and "me/friends" (offset, limit) answered on the main
// looper from the signed-in account.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Nothing goes over the network: any path other than "me" is answered as the friends slice, where
 * the real Graph API would query that path.
 */
public class GraphRequest {
    private final AccessToken token;
    private final String path;
    private final Bundle parameters;

    public GraphRequest(AccessToken token, String path, Bundle parameters) {
        this.token = token;
        this.path = path;
        this.parameters = parameters;
    }

    public void executeAsync(FacebookCallback<JSONObject> callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                callback.onSuccess(answer());
            } catch (JSONException e) {
                callback.onError(e);
            }
        });
    }

    private JSONObject answer() throws JSONException {
        JSONObject me = new JSONObject(token.account.toString());
        JSONArray friends = (JSONArray) me.remove("friends");
        if (path.equals("me")) return me;
        JSONArray data = new JSONArray();
        int offset = parameters.getInt("offset");
        for (int i = offset; i < offset + parameters.getInt("limit") && i < friends.length(); i++) {
            data.put(friends.get(i));
        }
        return new JSONObject().put("data", data);
    }
}
