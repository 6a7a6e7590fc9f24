// Stand-in for the game's own server: a small HTTP server on 127.0.0.1 that the example and
// the tests start. It answers the SDK's form POSTs from what it is sent; each group of
// endpoints registers itself in the constructor.
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GameServer {
    public interface Endpoint {
        JSONObject handle(Map<String, String> params) throws Exception;
    }

    /** The key the SDK signs with, from its settings. */
    public final String key;
    public final Map<String, Endpoint> endpoints = new HashMap<>();
    /** Each request's path and parameters, in order. */
    public final List<String> received = new ArrayList<>();
    private final HttpServer http;

    public GameServer(String key) throws IOException {
        this.key = key;
        DataPlatform.register(this);
        Payments.register(this);
        Translate.register(this);
        Logins.register(this);
        CiamLogins.register(this);
        Accounts.register(this);
        SocialLogins.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private synchronized void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int at = pair.indexOf('=');
            if (at > 0) {
                params.put(URLDecoder.decode(pair.substring(0, at), "UTF-8"),
                        URLDecoder.decode(pair.substring(at + 1), "UTF-8"));
            }
        }
        received.add(path + " " + params);
        System.out.println("Game server <- " + path + " " + params);
        Endpoint endpoint = endpoints.get(path);
        int status = 200;
        JSONObject answer;
        try {
            answer = endpoint != null ? endpoint.handle(params) : null;
            if (answer == null) {
                status = 404;
                answer = error(-404, "Not found: " + path);
            }
        } catch (Exception e) {
            status = 500;
            answer = error(-500, String.valueOf(e));
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Whether params' "sig" is the md5 of the key and the named values, in that order. */
    public boolean signed(Map<String, String> params, String... names) throws Exception {
        StringBuilder text = new StringBuilder(key);
        for (String name : names) {
            text.append(params.get(name));
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b & 0xFF));
        }
        return hex.toString().equals(params.get("sig"));
    }

    public static JSONObject ok(JSONObject data) throws Exception {
        return new JSONObject().put("returnCode", 1).put("data", data);
    }

    public static JSONObject error(int code, String message) {
        try {
            return new JSONObject().put("returnCode", code).put("message", message);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
