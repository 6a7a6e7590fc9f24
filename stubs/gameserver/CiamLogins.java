// Part of the game-server stand-in: CIAM users, one for each access token it is sent, with a
// new session each time.
package gameserver;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CiamLogins {
    static void register(GameServer server) {
        Map<String, String> users = new HashMap<>();
        server.endpoints.put("/api/login/createUser/ciam", params -> {
            if (!server.signed(params, "gameID", "accessToken", "timestamp")) {
                return GameServer.error(-3, "Wrong signature");
            }
            String userID = users.get(params.get("accessToken"));
            if (userID == null) {
                if (params.get("idToken").isEmpty()) return GameServer.error(-101, "Unknown user");
                userID = "ciam-" + (users.size() + 1);
                users.put(params.get("accessToken"), userID);
            }
            return GameServer.ok(new JSONObject().put("userID", userID).put("accountName", "CIAM " + userID)
                    .put("sessionID", "session-" + System.nanoTime()).put("sdkCountry", params.get("country")));
        });
    }
}
