// Part of the game-server stand-in: translation, which answers the text in capitals tagged with the
// language it was asked for.
package gameserver;

import java.util.Locale;

import org.json.JSONObject;

public class Translate {
    static void register(GameServer server) {
        server.endpoints.put("/api/translate", params -> GameServer.ok(new JSONObject().put("text",
                "[" + params.get("toLanguage") + "] " + params.get("text").toUpperCase(Locale.ROOT))));
    }
}
