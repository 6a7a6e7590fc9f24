// Part of the game-server stand-in: Google users (one a Google account ID) and their sessions, Apple
// users (one an Apple code), and the session check (-108 for a session it does not know).
package gameserver;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SocialLogins {
    static void register(GameServer server) {
        Map<String, String> users = new HashMap<>();
        Map<String, String> sessions = new HashMap<>();
        server.endpoints.put("/api/login/createUser/google", params -> {
            if (!server.signed(params, "gameID", "socialID", "oauthCode", "timestamp")) {
                return GameServer.error(-3, "Wrong signature");
            }
            return session(sessions, user(users, "google-", params.get("socialID"))
                    .put("sdkCountry", params.get("country")));
        });
        server.endpoints.put("/api/login/createGameSession/google", params -> {
            if (!server.signed(params, "gameID", "userID", "oauthCode", "appID", "timestamp")) {
                return GameServer.error(-3, "Wrong signature");
            }
            if (!users.containsValue(params.get("userID"))) {
                return GameServer.error(-101, "Unknown user");
            }
            return session(sessions, new JSONObject().put("userID", params.get("userID")));
        });
        server.endpoints.put("/api/login/createUser/apple", params -> {
            if (!server.signed(params, "gameID", "oauthCode", "timestamp")) {
                return GameServer.error(-3, "Wrong signature");
            }
            return session(sessions, user(users, "apple-", params.get("oauthCode"))
                    .put("sdkCountry", params.get("country")));
        });
        server.endpoints.put("/api/login/checkClientSession", params -> {
            if (!server.signed(params, "gameID", "userID", "sessionID", "timestamp")) {
                return GameServer.error(-3, "Wrong signature");
            }
            if (!params.get("sessionID").equals(sessions.get(params.get("userID")))) {
                return GameServer.error(-108, "Session expired");
            }
            return GameServer.ok(new JSONObject().put("userID", params.get("userID")).put("sessionID", params.get("sessionID")));
        });
    }

    /** The user of the social account, made on its first login. */
    private static JSONObject user(Map<String, String> users, String prefix, String socialID) throws Exception {
        String userID = users.computeIfAbsent(prefix + socialID, k -> prefix + (users.size() + 1));
        return new JSONObject().put("userID", userID).put("socialID", socialID);
    }

    private static JSONObject session(Map<String, String> sessions, JSONObject data) throws Exception {
        String sessionID = "session-" + System.nanoTime();
        sessions.put(data.getString("userID"), sessionID);
        return GameServer.ok(data.put("sessionID", sessionID));
    }
}
