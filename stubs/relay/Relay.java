// Part of the Hyphenate IM, Agora RTM and Agora RTC SDK stand-ins (not an SDK class): HTTP calls to
// the IM relay (/im/...), the RTM relay (/rtm/...) and the RTC relay (/rtc/...) of the stub server.
// The server is the one the app talks to: the Java system property app.homeUrl, which the app's
// AppConfig2.homeUrl reads too.
// Replies are {"ok":true,...} or {"ok":false,"error":...}; a failed request comes back as such an
// error reply.
package relay;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public final class Relay {

    public static JsonObject get(String path, String key, String value) {
        return request(path + "?" + key + "=" + URLEncoder.encode(value, StandardCharsets.UTF_8), null);
    }

    public static JsonObject post(String path, JsonObject body) {
        return request(path, body);
    }

    private static JsonObject request(String path, JsonObject body) {
        try {
            URL url = new URL(new URL(System.getProperty("app.homeUrl", "")), path);
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            if (body != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
                return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (Exception e) {
            JsonObject o = new JsonObject();
            o.addProperty("ok", false);
            o.addProperty("error", e.toString());
            return o;
        }
    }

    public static boolean ok(JsonObject reply) {
        return reply.has("ok") && reply.get("ok").getAsBoolean();
    }

    public static String error(JsonObject reply) {
        return str(reply, "error");
    }

    /** A field as text, or null when it is missing or null. */
    public static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
