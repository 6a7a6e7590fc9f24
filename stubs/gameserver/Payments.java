// Part of the game-server stand-in: payments. It keeps each receipt it verifies, with a reward
// waiting for the receipt's user until the reward is delivered.
package gameserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Payments {
    public static final List<Map<String, String>> receipts = new ArrayList<>();
    /** userID to the products whose rewards wait. */
    public static final Map<String, List<String>> rewards = new HashMap<>();

    static void register(GameServer server) {
        server.endpoints.put("/api/payment/verifyReceipt", params -> {
            if (!server.signed(params, "gameID", "userID", "productID", "token", "ts")) {
                return GameServer.error(-3, "Wrong signature");
            }
            JSONObject purchase = new JSONObject(new String(HexFormat.of().parseHex(params.get("purchaseData")), StandardCharsets.UTF_8));
            if (!purchase.getString("purchaseToken").equals(params.get("token"))
                    || !purchase.getString("productId").equals(params.get("productID"))) {
                return GameServer.error(-4, "Receipt does not match its purchase");
            }
            receipts.add(params);
            rewards.computeIfAbsent(params.get("userID"), user -> new ArrayList<>()).add(params.get("productID"));
            return GameServer.ok(new JSONObject().put("orderId", purchase.getString("orderId")));
        });
        server.endpoints.put("/api/payment/checkReward", params -> {
            if (!server.signed(params, "gameID", "userID", "ts")) {
                return GameServer.error(-3, "Wrong signature");
            }
            return GameServer.ok(new JSONObject().put("hasReward", rewards.containsKey(params.get("userID"))));
        });
        server.endpoints.put("/api/payment/verifyReward", params -> {
            if (!server.signed(params, "gameID", "userID", "serverID", "roleID", "appTransID", "ts")) {
                return GameServer.error(-3, "Wrong signature");
            }
            List<String> items = rewards.remove(params.get("userID"));
            if (items == null) {
                return GameServer.error(-2, "No reward waiting");
            }
            return GameServer.ok(new JSONObject().put("roleID", params.get("roleID")).put("items", new JSONArray(items)));
        });
    }
}
