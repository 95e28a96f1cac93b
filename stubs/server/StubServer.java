// Stand-in for the app's HTTP API server (the real one can't be had): a small JDK HttpServer with an
// in-memory store seeded from data.json. Serves the /api paths the app calls (UserHandlers,
// ChatHandlers), the IM, RTM and RTC relays (RelayHandlers), files under /files/ and plain pages
// under /m/, and starts the WebSocket presence server (PresenceServer) beside it.
// Replies follow the app's protocol classes: error (0 = success), error_code, error_reason, sid, ...
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {

    /** One request, with query, form, multipart and JSON fields merged into params. */
    public static class Req {
        public String method, path, base, sid;
        public final Map<String, String> params = new HashMap<>();
        /** Multipart file parts: field name -> bytes, and field name -> file name. */
        public final Map<String, byte[]> files = new HashMap<>();
        public final Map<String, String> fileNames = new HashMap<>();
        /** The JSON body, when one was sent. */
        public JsonObject json = new JsonObject();
        /** The logged-in user, for session paths. */
        public JsonObject user;

        public String str(String name) {
            String v = params.get(name);
            return v == null ? "" : v.trim();
        }

        public int intv(String name, int def) {
            try {
                return Integer.parseInt(str(name));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        public String uid() {
            return user.get("id").getAsString();
        }
    }

    public interface Route {
        JsonObject handle(Req r) throws Exception;
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private final int port;
    private final Store store;
    private final Map<String, Route> routes = new HashMap<>();
    private final Set<String> sessionPaths = new HashSet<>();
    private HttpServer http;
    private ExecutorService pool;
    private final PresenceServer presence;

    public StubServer(int port, String dataFile) throws Exception {
        this.port = port;
        this.store = Store.load(dataFile);
        UserHandlers.register(this, store);
        ChatHandlers.register(this, store);
        RelayHandlers.register(this, store);
        presence = PresenceServer.register(this, store);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer server = new StubServer(port, args.length > 1 ? args[1] : null);
        server.start();
        System.out.println("Stub server on http://127.0.0.1:" + server.getPort() + ", WebSocket on ws://127.0.0.1:" + server.presence.getPort() + "/");
    }

    public void start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newFixedThreadPool(4);
        http.setExecutor(pool);
        http.createContext("/", this::dispatch);
        http.start();
        presence.begin();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        try {
            presence.stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The bound port (useful with port 0). */
    public int getPort() {
        return http.getAddress().getPort();
    }

    public Store getStore() {
        return store;
    }

    /** Registers a path; a session path answers "not logged in" without a valid sid. */
    void on(String path, boolean session, Route route) {
        routes.put(path, route);
        if (session) sessionPaths.add(path);
    }

    public static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("error", 0);
        o.addProperty("error_code", 0);
        o.addProperty("error_reason", "");
        return o;
    }

    public static JsonObject fail(int code, String reason) {
        JsonObject o = new JsonObject();
        o.addProperty("error", -1);
        o.addProperty("error_code", code);
        o.addProperty("error_reason", reason);
        return o;
    }

    public static JsonObject fail(String reason) {
        return fail(-1, reason);
    }

    private void dispatch(HttpExchange ex) throws IOException {
        try {
            Req r = parse(ex);
            if (r.path.startsWith("/files/")) {
                byte[] body = file(r.path.substring(7));
                if ("HEAD".equals(r.method) && body != null) {
                    // a HEAD reply carries no body, so the file's length goes in the header (downloaders ask for it)
                    ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
                    ex.sendResponseHeaders(200, -1);
                    ex.close();
                    return;
                }
                send(ex, body == null ? 404 : 200, r.path.endsWith(".png") ? "image/png" : "application/octet-stream",
                        body == null ? new byte[0] : body);
                return;
            }
            if (r.path.startsWith("/m/")) {
                JsonElement title = store.data.getAsJsonObject("pages").get(r.path);
                String html = "<html><head><meta charset=\"utf-8\"><title>" + (title == null ? r.path : title.getAsString())
                        + "</title></head><body><h3>" + (title == null ? r.path : title.getAsString()) + "</h3></body></html>";
                send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                return;
            }
            Route route = routes.get(r.path);
            JsonObject reply;
            synchronized (store) {
                r.user = store.user(store.sessions.get(r.sid));
                if (route == null) {
                    reply = fail("no such path: " + r.path);
                } else if (sessionPaths.contains(r.path) && r.user == null) {
                    reply = fail(-1, "请先登录");
                } else {
                    reply = route.handle(r);
                }
                reply = reply.deepCopy();
            }
            absolutize(reply, r.base);
            send(ex, route == null ? 404 : 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8", GSON.toJson(fail(e.toString())).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        r.path = ex.getRequestURI().getPath().replaceAll("/+$", "");
        String host = ex.getRequestHeaders().getFirst("Host");
        r.base = "http://" + (host != null ? host : "127.0.0.1:" + getPort());
        form(ex.getRequestURI().getRawQuery(), r.params);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("application/x-www-form-urlencoded")) {
            form(new String(body, StandardCharsets.UTF_8), r.params);
        } else if (type.startsWith("multipart/form-data")) {
            multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), r);
        } else if (body.length > 0 && type.startsWith("application/json")) {
            r.json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : r.json.entrySet()) {
                if (e.getValue().isJsonPrimitive()) r.params.put(e.getKey(), e.getValue().getAsString());
            }
        }
        r.sid = r.params.get("sid");
        return r;
    }

    private static void form(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    /** Splits a multipart body; ISO-8859-1 keeps each byte as one char, so file bytes survive. */
    private static void multipart(byte[] body, String boundary, Req r) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            String name = attr(head, "name");
            String fileName = attr(head, "filename");
            if (name == null) continue;
            if (fileName != null) {
                r.files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
                r.fileNames.put(name, fileName);
            } else {
                r.params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String attr(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    /** Stores an upload under /files/ and returns its path. */
    String saveFile(Req r, String field, String prefix) {
        String name = r.fileNames.get(field);
        String ext = name != null && name.contains(".") ? name.substring(name.lastIndexOf('.')) : "";
        String stored = prefix + "-" + store.nextId() + ext;
        store.files.put(stored, r.files.get(field));
        return "/files/" + stored;
    }

    /** An uploaded file, else a generated one: a small solid PNG for any *.png name, a few bytes for the APK. */
    private byte[] file(String name) throws IOException {
        synchronized (store) {
            if (store.files.containsKey(name)) return store.files.get(name);
        }
        if (name.endsWith(".apk")) return "stub apk package".getBytes(StandardCharsets.UTF_8);
        if (!name.endsWith(".png")) return null;
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Color c = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.45f, 0.9f);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) img.setRGB(x, y, c.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** Paths the server keeps relative ("/files/...", "/m/...") go out as absolute URLs of this server. */
    private static void absolutize(JsonElement e, String base) {
        if (e.isJsonArray()) {
            for (JsonElement c : e.getAsJsonArray()) absolutize(c, base);
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                JsonElement v = en.getValue();
                if (v.isJsonPrimitive() && en.getKey().endsWith("url") && v.getAsString().matches("/(files|m)/.*")) {
                    en.setValue(new com.google.gson.JsonPrimitive(base + v.getAsString()));
                } else {
                    absolutize(v, base);
                }
            }
        }
    }

    /** A paged list reply: current_page, total_page, per_page, total_entries and the page's items under key. */
    static JsonObject page(Req r, List<JsonObject> items, String key, int defaultPerPage) {
        int per = Math.max(1, r.intv("per_page", defaultPerPage));
        int total = Math.max(1, (items.size() + per - 1) / per);
        int page = Math.max(1, r.intv("page", 1));
        JsonObject o = ok();
        o.addProperty("current_page", page);
        o.addProperty("total_page", total);
        o.addProperty("per_page", per);
        o.addProperty("total_entries", items.size());
        JsonArray slice = new JsonArray();
        for (int i = (page - 1) * per; i < Math.min(items.size(), page * per); i++) slice.add(items.get(i));
        o.add(key, slice);
        return o;
    }
}
