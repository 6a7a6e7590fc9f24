// Part of the game-server stand-in: the data platform, which keeps each signed log it is sent.
package gameserver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DataPlatform {
    public static final List<JSONObject> logs = new ArrayList<>();

    static void register(GameServer server) {
        server.endpoints.put("/api/log/dataPlatform", params -> {
            if (!server.signed(params, "gameID", "userID", "data", "timestamp")) {
                return GameServer.error(-3, "Wrong signature");
            }
            JSONObject log = new JSONObject(params.get("data"))
                    .put("gameID", params.get("gameID")).put("userID", params.get("userID"));
            logs.add(log);
            return GameServer.ok(log);
        });
    }
}
