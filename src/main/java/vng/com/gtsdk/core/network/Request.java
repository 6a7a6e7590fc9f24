/*
 * Sends a form-encoded POST on a new thread for each call and hands the parsed JSON reply, or the
 * error, to a RequestListener on the main thread. post starts the thread; send builds the body,
 * writes it and reads the whole reply as UTF-8 text; post then parses that text. Exactly one of
 * success or fail is posted per call: a network error, an HTTP error status or a reply that is not
 * a JSON object all end in fail.
 */
package vng.com.gtsdk.core.network;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONObject;

import vng.com.gtsdk.core.helper.Utils;

/**
 * Form POSTs to the game's server. The work runs on its own thread; the answer, or the error,
 * reaches the listener on the main thread.
 */
public class Request {
    /**
     * Bound to the main looper, so listener callbacks run on the UI thread whatever thread post
     * was called from.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void post(final String url, final Map<String, ?> params, final RequestListener listener) {
        new Thread(() -> {
            try {
                // Parsing happens on the worker thread; a body that is not a JSON object throws
                // JSONException and lands in the catch below.
                final JSONObject json = new JSONObject(send(url, params));
                mainHandler.post(() -> listener.success(json));
            } catch (Exception e) {
                Utils.printLog("Request " + url + " failed: " + e);
                // The Error carries the exception's message, which may be null, with the exception
                // as its cause.
                mainHandler.post(() -> listener.fail(new Error(e.getMessage(), e)));
            }
        }).start();
    }

    /**
     * Blocks until the reply is read, so it must run off the main thread, as post arranges.
     */
    private static String send(String url, Map<String, ?> params) throws Exception {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            // The separator goes before every pair but the first; e.g. {a="x y", n=3} becomes
            // a=x+y&n=3, in the map's iteration order.
            if (body.length() > 0) body.append('&');
            // String.valueOf turns a null value into the text null.
            body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Ten seconds to connect and twenty to read; either timeout throws and ends in fail.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(20000);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws for an HTTP error status, so such replies never reach the parser.
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            return bytes.toString(StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }
}
