// Stand-in for the app's backend data: the in-memory store of the stub server (not a real backend).
// Seeded from data.json; everything the handlers change lives here, so tests can read it back.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Store {
    public static final SecureRandom RANDOM = new SecureRandom();

    /** The seed file as read (gifts, provinces, industries, macro, texts). */
    public final JsonObject data;
    /** Users by id; each record is the data.json user object, changed in place. */
    public final Map<String, JsonObject> users = new LinkedHashMap<>();
    /** sid -> user id. */
    public final Map<String, String> sessions = new HashMap<>();
    /** mobile -> last SMS code sent (removed when used). */
    public final Map<String, String> smsCodes = new HashMap<>();
    /** "a>b": a follows b. */
    public final Set<String> follows = new HashSet<>();
    /** "a>b": a has b on the blacklist. */
    public final Set<String> blacks = new HashSet<>();
    /** {viewer, target, time}, newest last. */
    public final List<JsonObject> visits = new ArrayList<>();
    /** Messages posted through the chat proxy and greetings: {from, to, content, content_type, time}. */
    public final List<JsonObject> chats = new ArrayList<>();
    /** Helper ("little assistant") messages per user id: {content, created_at, read}. */
    public final Map<String, List<JsonObject>> helperMessages = new HashMap<>();
    /** Gift sends: {from, to, gift_id, num, amount}. */
    public final List<JsonObject> giftLog = new ArrayList<>();
    public final Map<String, JsonObject> calls = new LinkedHashMap<>();
    public final Map<String, JsonObject> shares = new LinkedHashMap<>();
    /** Uploaded or served files by name (under /files/). */
    public final Map<String, byte[]> files = new HashMap<>();
    /** IM relay: undelivered messages per IM user, logged-in IM users, user info overrides. */
    public final Map<String, List<JsonObject>> imInbox = new HashMap<>();
    public final Set<String> imOnline = new HashSet<>();
    public final Map<String, JsonObject> imUserInfo = new HashMap<>();
    /** RTM relay: online users, pending events per user, invitations by id. */
    public final Set<String> rtmOnline = new HashSet<>();
    public final Map<String, List<JsonObject>> rtmEvents = new HashMap<>();
    public final Map<String, JsonObject> invitations = new HashMap<>();
    /** RTC relay: the uids in each channel, pending join/leave events per uid. */
    public final Map<String, Set<String>> rtcChannels = new HashMap<>();
    public final Map<String, List<JsonObject>> rtcEvents = new HashMap<>();
    /** WebSocket presence: users online, report packets received (PresenceServer). */
    public final Set<String> wsOnline = new HashSet<>();
    public final List<JsonObject> wsReports = new ArrayList<>();
    /** Home pop-ups offered: "user id/action". */
    public final Set<String> popupsOffered = new HashSet<>();

    private int seq = 1000;

    public Store(JsonObject data) {
        this.data = data;
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            users.put(u.get("id").getAsString(), u);
            for (JsonElement a : u.getAsJsonArray("albums")) seq = Math.max(seq, a.getAsJsonObject().get("id").getAsInt());
        }
    }

    /** Reads the seed from the given path, else from server/data.json on the class path, else stubs/server/data.json. */
    public static Store load(String dataFile) throws Exception {
        Path p = dataFile == null ? null : Paths.get(dataFile);
        if (p == null || !Files.exists(p)) {
            InputStream in = Store.class.getResourceAsStream("data.json");
            if (in != null) {
                try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    return new Store(JsonParser.parseReader(r).getAsJsonObject());
                }
            }
            p = Paths.get("stubs/server/data.json");
        }
        try (Reader r = Files.newBufferedReader(p, StandardCharsets.UTF_8)) {
            return new Store(JsonParser.parseReader(r).getAsJsonObject());
        }
    }

    public synchronized int nextId() {
        return ++seq;
    }

    public static String randomDigits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(RANDOM.nextInt(10));
        return sb.toString();
    }

    public static String randomHex(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(Integer.toHexString(RANDOM.nextInt(16)));
        return sb.toString();
    }

    public static String timeText(long millis) {
        return new SimpleDateFormat("MM-dd HH:mm").format(new Date(millis));
    }

    public JsonObject user(String id) {
        return id == null ? null : users.get(id);
    }

    public JsonObject userBy(String field, String value) {
        for (JsonObject u : users.values()) {
            if (u.has(field) && u.get(field).getAsString().equals(value)) return u;
        }
        return null;
    }

    /** A new account: no sex yet (0), so the app sends it to profile completion. */
    public JsonObject createUser(String field, String value) {
        JsonObject defaults = data.getAsJsonObject("new_user");
        String id = String.valueOf(10000 + users.size() + 1);
        while (users.containsKey(id)) id = String.valueOf(Integer.parseInt(id) + 1);
        JsonObject u = defaults.deepCopy();
        u.addProperty("id", id);
        u.addProperty("uid", "88" + id.substring(1));
        u.addProperty(field, value);
        u.addProperty("nickname", "");
        u.addProperty("sex", 0);
        u.addProperty("avatar_url", "");
        u.addProperty("emchat_id", "em" + id);
        u.addProperty("im_password", randomHex(12));
        u.add("albums", new JsonArray());
        users.put(id, u);
        helper(id, data.getAsJsonObject("helper").get("welcome").getAsString());
        return u;
    }

    /** A session id holds an 's' after its first character, as SplashActivity expects of a usable one. */
    public String newSession(String userId) {
        String sid = userId + "s" + randomHex(24);
        sessions.put(sid, userId);
        return sid;
    }

    public boolean follows(String a, String b) {
        return follows.contains(a + ">" + b);
    }

    public boolean blacked(String a, String b) {
        return blacks.contains(a + ">" + b);
    }

    /** True when either side has the other on the blacklist. */
    public boolean blocked(String a, String b) {
        return blacked(a, b) || blacked(b, a);
    }

    public void helper(String userId, String content) {
        JsonObject m = new JsonObject();
        m.addProperty("content", content);
        m.addProperty("created_at", System.currentTimeMillis());
        m.addProperty("read", false);
        helperMessages.computeIfAbsent(userId, k -> new ArrayList<>()).add(m);
    }

    public int gold(JsonObject u) {
        return u.has("gold") ? u.get("gold").getAsInt() : 0;
    }

    /** Last SMS code sent to a mobile (for tests; the server also prints it). */
    public String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }
}
