// Stand-in for Facebook's game requests: sends the message to the signed-in account's friends that
// the filter picks (null: all) and answers with their ids.
package com.facebook.share.widget;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameRequestDialog {
    public enum Filters {
        APP_USERS, APP_NON_USERS
    }

    public static void show(String message, Filters filter, FacebookCallback<String[]> callback) {
        JSONArray friends = AccessToken.getCurrentAccessToken().account.optJSONArray("friends");
        List<String> to = new ArrayList<>();
        for (int i = 0; friends != null && i < friends.length(); i++) {
            JSONObject friend = friends.optJSONObject(i);
            if (filter == null || friend.optBoolean("installed") == (filter == Filters.APP_USERS)) {
                to.add(friend.optString("id"));
            }
        }
        System.out.println("Facebook game request \"" + message + "\" to " + to);
        callback.onSuccess(to.toArray(new String[0]));
    }
}
