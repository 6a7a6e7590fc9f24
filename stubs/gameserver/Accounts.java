// Part of the game-server stand-in: email and Zing accounts (kept by channel and name with their
// password hash; a Zing account is made at its first login), their logins, sessions and password resets.
package gameserver;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Accounts {
    static void register(GameServer server) {
        Map<String, String> hashes = new HashMap<>();
        for (String channel : new String[]{"email", "zing"}) {
            server.endpoints.put("/api/login/loginUser/" + channel, params -> {
                if (!server.signed(params, "gameID", "account", "password", "timestamp")) {
                    return GameServer.error(-3, "Wrong signature");
                }
                String userID = channel + ":" + params.get("account");
                if (channel.equals("zing")) hashes.putIfAbsent(userID, params.get("password"));
                if (!hashes.containsKey(userID)) {
                    return GameServer.error(-201, "No account " + params.get("account"));
                }
                if (!hashes.get(userID).equals(params.get("password"))) {
                    return GameServer.error(-202, "Wrong password");
                }
                return session(userID, params);
            });
            server.endpoints.put("/api/login/createGameSession/" + channel, params -> {
                if (!server.signed(params, "gameID", "userID", "timestamp")) {
                    return GameServer.error(-3, "Wrong signature");
                }
                if (!hashes.containsKey(params.get("userID"))) {
                    return GameServer.error(-101, "Unknown user");
                }
                return session(params.get("userID"), params);
            });
        }
        server.endpoints.put("/api/login/createUser/email", params -> {
            if (!server.signed(params, "gameID", "account", "password", "timestamp")) {
                return GameServer.error(-3, "Wrong signature");
            }
            String userID = "email:" + params.get("account");
            if (hashes.putIfAbsent(userID, params.get("password")) != null) {
                return GameServer.error(-203, params.get("account") + " is already registered");
            }
            return session(userID, params);
        });
        server.endpoints.put("/api/login/forgotPassword/email", params -> {
            if (!server.signed(params, "gameID", "email", "timestamp")) {
                return GameServer.error(-3, "Wrong signature");
            }
            if (!hashes.containsKey("email:" + params.get("email"))) {
                return GameServer.error(-201, "No account " + params.get("email"));
            }
            return GameServer.ok(new JSONObject()).put("message", "A reset link was sent to " + params.get("email"));
        });
    }

    private static JSONObject session(String userID, Map<String, String> params) throws Exception {
        String name = userID.substring(userID.indexOf(':') + 1);
        JSONObject data = new JSONObject().put("userID", userID).put("sessionID", "session-" + System.nanoTime())
                .put("accountName", name).put("sdkCountry", params.get("country"));
        return GameServer.ok(userID.startsWith("email:") ? data.put("email", name) : data);
    }
}
