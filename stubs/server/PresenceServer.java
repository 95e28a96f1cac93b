// Stand-in for the app's WebSocket presence server (the real one can't be had): a Java-WebSocket
// server on 127.0.0.1 (a free port) that app.websocket.WebSocketManager connects to.
//
//   GET /api/websocket/end_point   -> {error:0, end_point:"ws://127.0.0.1:<port>/", ping_interval}
//   ws://127.0.0.1:<port>/?sid=<sid>  only a live session's sid is let in; on open the server sends
//                      {"action":"create_token","online_token":"<new token>"}
//   app -> server: heartbeats {"action":"ping", online_token, sid, timestamp, sign}, answered
//                  {"action":"ping"}; report packets {"action":"..._report", online_token, sid,
//                  timestamp, user_id, sign}, kept in Store.wsReports. Packets without the
//                  connection's own token and sid are ignored.
// Store.wsOnline: users whose packets carried their online token, until their connection closes.
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class PresenceServer extends WebSocketServer {
    /** Seconds between the app's heartbeats. */
    static final int PING_INTERVAL = 5;
    private final Store store;
    private final CountDownLatch started = new CountDownLatch(1);

    private PresenceServer(Store store) {
        super(new InetSocketAddress("127.0.0.1", 0));
        this.store = store;
    }

    static PresenceServer register(StubServer srv, Store s) {
        PresenceServer presence = new PresenceServer(s);
        srv.on("/api/websocket/end_point", false, r -> {
            JsonObject o = StubServer.ok();
            o.addProperty("end_point", "ws://127.0.0.1:" + presence.getPort() + "/");
            o.addProperty("ping_interval", PING_INTERVAL);
            return o;
        });
        return presence;
    }

    /** Starts listening and returns once the port is bound. */
    void begin() throws IOException {
        start();
        try {
            if (!started.await(10, TimeUnit.SECONDS)) throw new IOException("WebSocket server did not start");
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        Matcher m = Pattern.compile("[?&]sid=([^&]*)").matcher(handshake.getResourceDescriptor());
        String sid = m.find() ? m.group(1) : "";
        String user;
        synchronized (store) {
            user = store.sessions.get(sid);
        }
        if (user == null) {
            conn.close(CloseFrame.POLICY_VALIDATION, "not logged in");
            return;
        }
        JsonObject session = new JsonObject();
        session.addProperty("user", user);
        session.addProperty("sid", sid);
        session.addProperty("online_token", Store.randomHex(16));
        conn.setAttachment(session);
        conn.send("{\"action\":\"create_token\",\"online_token\":\"" + session.get("online_token").getAsString() + "\"}");
    }

    @Override
    public void onMessage(WebSocket conn, String text) {
        JsonObject session = conn.getAttachment();
        JsonObject packet = JsonParser.parseString(text).getAsJsonObject();
        if (session == null || !session.get("online_token").equals(packet.get("online_token"))
                || !session.get("sid").equals(packet.get("sid"))) {
            return;
        }
        String action = packet.has("action") ? packet.get("action").getAsString() : "";
        synchronized (store) {
            store.wsOnline.add(session.get("user").getAsString());
            if (!action.equals("ping")) store.wsReports.add(packet);
        }
        if (action.equals("ping")) conn.send("{\"action\":\"ping\"}");
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        JsonObject session = conn.getAttachment();
        if (session != null) {
            synchronized (store) {
                store.wsOnline.remove(session.get("user").getAsString());
            }
        }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        ex.printStackTrace();
    }
}
