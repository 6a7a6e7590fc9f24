// Part of the game-server stand-in: the login country and its open channels, guest users (one a
// device) and their sessions, and the update-info answers (extInfo, decrypted with the SDK's key).
package gameserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;

import org.json.JSONArray;
import org.json.JSONObject;

import vng.com.gtsdk.core.helper.CryptionUtil;

public class Logins {
    /** The key UpdateGuestViewController encrypts extInfo with (the settings' extInfoKey). */
    static final String EXT_KEY = "YOUR_ENCRYPTION_KEY";
    /** The login types the game opens in every country. */
    public static int[] channels = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
    /** The decrypted extInfo of each update, in order. */
    public static final List<JSONObject> updates = new ArrayList<>();
    private static String guestExtInfo;
    private static int nextCode = 1;
    private static String nextMessage;

    /** The next new guest is asked to fill in this extInfo ({"byPass":..,"info":[..]}). */
    public static void askGuestInfo(String extInfo) {
        guestExtInfo = extInfo;
    }

    /** The next guest login or session is answered with this returnCode and message. */
    public static void answerNext(int code, String message) {
        nextCode = code;
        nextMessage = message;
    }

    static void register(GameServer server) {
        Map<String, String> guests = new HashMap<>();
        Map<String, String> sessions = new HashMap<>();
        server.endpoints.put("/api/login/getCountry", params -> {
            if (!server.signed(params, "gameID", "deviceID", "timestamp")) {
                return GameServer.error(-3, "Wrong signature");
            }
            return GameServer.ok(new JSONObject().put("country_login", params.get("country"))
                    .put("channels", new JSONArray(channels)));
        });
        server.endpoints.put("/api/login/createUser/guest", params -> {
            if (!server.signed(params, "gameID", "deviceID", "timestamp")) {
                return GameServer.error(-3, "Wrong signature");
            }
            String userID = guests.get(params.get("deviceID"));
            JSONObject data = new JSONObject();
            if (userID == null) {
                userID = "guest-" + (guests.size() + 1);
                guests.put(params.get("deviceID"), userID);
                if (guestExtInfo != null) data.put("extInfo", new JSONObject(guestExtInfo));
                guestExtInfo = null;
            }
            return session(sessions, data.put("userID", userID).put("accountName", "Guest " + userID)
                    .put("sdkCountry", params.get("country")));
        });
        server.endpoints.put("/api/login/createGameSession/guest", params -> {
            if (!server.signed(params, "gameID", "userID", "appID", "timestamp")) {
                return GameServer.error(-3, "Wrong signature");
            }
            if (!guests.containsValue(params.get("userID"))) {
                return GameServer.error(-101, "Unknown user");
            }
            return session(sessions, new JSONObject().put("userID", params.get("userID")));
        });
        server.endpoints.put("/api/login/updateExtInfo", params -> {
            if (!server.signed(params, "gameID", "userID", "sessionID", "extInfo", "timestamp")) {
                return GameServer.error(-3, "Wrong signature");
            }
            if (!params.get("sessionID").equals(sessions.get(params.get("userID")))) {
                return GameServer.error(-102, "Session expired");
            }
            byte[] plain = CryptionUtil.cipher(Cipher.DECRYPT_MODE, EXT_KEY).doFinal(Base64.getDecoder().decode(params.get("extInfo")));
            JSONObject extInfo = new JSONObject(new String(plain, StandardCharsets.UTF_8));
            updates.add(extInfo);
            return GameServer.ok(extInfo);
        });
    }

    /** A new session for data's user, answered with the code the next answer was given. */
    private static JSONObject session(Map<String, String> sessions, JSONObject data) throws Exception {
        String sessionID = "session-" + System.nanoTime();
        sessions.put(data.getString("userID"), sessionID);
        JSONObject answer = GameServer.ok(data.put("sessionID", sessionID));
        if (nextCode != 1) {
            answer.put("returnCode", nextCode).put("message", nextMessage);
            nextCode = 1;
        }
        return answer;
    }
}
