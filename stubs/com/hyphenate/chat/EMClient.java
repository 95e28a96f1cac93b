// Stand-in for the Hyphenate IM SDK's com.hyphenate.chat.EMClient, over the stub server's IM relay
// (/im/login, /im/logout; messages and user info through EMChatManager and EMUserInfoManager).
// Relay calls run on one daemon thread; callbacks come on that thread, as the SDK's come off the
// main thread. The login lasts for this process only.
package com.hyphenate.chat;

import relay.Relay;

import android.content.Context;

import com.google.gson.JsonObject;
import com.hyphenate.EMCallBack;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class EMClient {

    private static final EMClient instance = new EMClient();

    final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "im-relay");
        t.setDaemon(true);
        return t;
    });
    /** The IM user name logged in, or null. */
    volatile String currentUser;
    private final EMChatManager chatManager = new EMChatManager(this);
    private final EMGroupManager groupManager = new EMGroupManager();
    private final EMUserInfoManager userInfoManager = new EMUserInfoManager(this);

    public static EMClient getInstance() {
        return instance;
    }

    /** Nothing to set up: the relay's address is read on each call. */
    public void init(Context context, EMOptions options) {
    }

    public void setDebugMode(boolean debug) {
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMUserInfoManager userInfoManager() {
        return userInfoManager;
    }

    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    /** Logs in on the relay; on success new messages are fetched from the relay until logout. */
    public void login(String userName, String password, EMCallBack callback) {
        worker.execute(() -> {
            JsonObject body = new JsonObject();
            body.addProperty("user", userName);
            body.addProperty("password", password);
            JsonObject reply = Relay.post("/im/login", body);
            if (Relay.ok(reply)) {
                currentUser = userName;
                chatManager.startFetching(userName);
                callback.onSuccess();
            } else {
                callback.onError(1, Relay.error(reply));
            }
        });
    }

    public int logout(boolean unbindToken) {
        logout(unbindToken, null);
        return 0;
    }

    /** Stops fetching, drops this user's conversations and logs out on the relay. */
    public void logout(boolean unbindToken, EMCallBack callback) {
        String user = currentUser;
        currentUser = null;
        chatManager.loggedOut();
        worker.execute(() -> {
            JsonObject body = new JsonObject();
            body.addProperty("user", user);
            JsonObject reply = Relay.post("/im/logout", body);
            if (callback == null) return;
            if (Relay.ok(reply)) callback.onSuccess();
            else callback.onError(1, Relay.error(reply));
        });
    }

    /** No vendor push here: the token is not sent anywhere. */
    public void sendHMSPushTokenToServer(String token) {
    }
}
