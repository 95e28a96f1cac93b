// Stand-in for the Agora RTM SDK's io.agora.rtm.RtmClient, over the stub server's RTM relay
// (/rtm/login, /rtm/logout, /rtm/online, /rtm/poll). After login the relay is polled for this
// user's invitation events, which RtmCallManager hands to its listener. Relay calls run in order
// on one daemon thread; callbacks come on the main thread.
package io.agora.rtm;

import relay.Relay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class RtmClient {

    private static final long POLL_INTERVAL_MILLIS = 500;

    final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "rtm-relay");
        t.setDaemon(true);
        return t;
    });
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final RtmCallManager callManager = new RtmCallManager(this);
    /** The user logged in (an app user id), or null. */
    volatile String userId;
    private ScheduledFuture<?> polling;

    private RtmClient() {
    }

    /** The app id is not checked by the relay. */
    public static RtmClient createInstance(Context context, String appId) {
        return new RtmClient();
    }

    public RtmCallManager getRtmCallManager() {
        return callManager;
    }

    /** Logs in on the relay (a user logged in before is logged out there) and starts polling. */
    public void login(String token, String userId, ResultCallback<Void> callback) {
        worker.execute(() -> {
            if (this.userId != null && !this.userId.equals(userId)) Relay.post("/rtm/logout", user(this.userId));
            JsonObject body = user(userId);
            body.addProperty("token", token);
            JsonObject reply = Relay.post("/rtm/login", body);
            if (Relay.ok(reply)) {
                this.userId = userId;
                if (polling != null) polling.cancel(false);
                polling = worker.scheduleWithFixedDelay(() -> poll(userId), 0, POLL_INTERVAL_MILLIS, TimeUnit.MILLISECONDS);
            }
            result(callback, reply, null);
        });
    }

    public void queryPeersOnlineStatus(Set<String> peerIds, ResultCallback<Map<String, Boolean>> callback) {
        worker.execute(() -> {
            JsonObject reply = Relay.get("/rtm/online", "users", String.join(",", peerIds));
            Map<String, Boolean> online = new HashMap<>();
            if (Relay.ok(reply)) {
                for (Map.Entry<String, JsonElement> e : reply.getAsJsonObject("online").entrySet()) online.put(e.getKey(), e.getValue().getAsBoolean());
            }
            result(callback, reply, online);
        });
    }

    private void poll(String user) {
        try {
            JsonObject reply = Relay.get("/rtm/poll", "user", user);
            if (!Relay.ok(reply)) return;
            for (JsonElement e : reply.getAsJsonArray("events")) {
                JsonObject event = e.getAsJsonObject();
                main(() -> callManager.onEvent(event));
            }
        } catch (RuntimeException e) {
            // A malformed event must not end the polling.
            Log.e("RtmClient", "poll failed", e);
        }
    }

    static JsonObject user(String userId) {
        JsonObject body = new JsonObject();
        body.addProperty("user", userId);
        return body;
    }

    void main(Runnable r) {
        mainHandler.post(r);
    }

    /** Hands the relay's answer to the callback (if any) on the main thread. */
    <T> void result(ResultCallback<T> callback, JsonObject reply, T value) {
        if (callback == null) return;
        if (Relay.ok(reply)) main(() -> callback.onSuccess(value));
        else main(() -> callback.onFailure(new ErrorInfo(Relay.error(reply))));
    }
}
