// Stand-in for the Hyphenate IM SDK's com.hyphenate.chat.EMChatManager. Conversations and their
// messages live in memory (one conversation per peer, keyed by the peer's IM user name). Sending
// posts the message to the IM relay (/im/send) and reports the result on the main thread; while
// logged in, the relay is polled (/im/fetch) and new messages go into their conversations and to
// the message listeners on the main thread.
// No history is kept on the relay, and it has no recall.
package com.hyphenate.chat;

import relay.Relay;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMConversationListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class EMChatManager {

    private static final long FETCH_INTERVAL_MILLIS = 500;

    private final EMClient client;
    private final Map<String, EMConversation> conversations = new LinkedHashMap<>();
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile ScheduledFuture<?> fetching;

    EMChatManager(EMClient client) {
        this.client = client;
    }

    public void addMessageListener(EMMessageListener listener) {
        listeners.add(listener);
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    /** No conversation events are sent, so the listener is not kept. */
    public void addConversationListener(EMConversationListener listener) {
    }

    public void removeConversationListener(EMConversationListener listener) {
    }

    public EMConversation getConversation(String id) {
        synchronized (conversations) {
            return conversations.get(id);
        }
    }

    public EMConversation getConversation(String id, EMConversation.EMConversationType type, boolean createIfNotExists) {
        synchronized (conversations) {
            EMConversation c = conversations.get(id);
            if (c == null && createIfNotExists) {
                c = new EMConversation();
                conversations.put(id, c);
            }
            return c;
        }
    }

    public Map<String, EMConversation> getAllConversations() {
        synchronized (conversations) {
            return new LinkedHashMap<>(conversations);
        }
    }

    public int getUnreadMessageCount() {
        int count = 0;
        for (EMConversation c : getAllConversations().values()) count += c.getUnreadMsgCount();
        return count;
    }

    /** Everything is in memory already. */
    public void loadAllConversations() {
    }

    public void markAllConversationsAsRead() {
        for (EMConversation c : getAllConversations().values()) c.markAllMessagesAsRead();
    }

    public boolean deleteConversation(String id, boolean deleteMessages) {
        synchronized (conversations) {
            return conversations.remove(id) != null;
        }
    }

    /** The relay keeps no history: nothing older than the messages in memory can be fetched. */
    public void fetchHistoryMessages(String conversationId, EMConversation.EMConversationType type, int pageSize, String startMsgId) throws HyphenateException {
    }

    /** The relay has no recall, so a sent message cannot be taken back from the peer. */
    public void recallMessage(EMMessage message) throws HyphenateException {
        throw new HyphenateException("recall is not supported by the IM relay");
    }

    /**
     * Puts the message into its peer's conversation and sends it from the logged-in user; its
     * status and status callback follow the relay's answer.
     */
    public void sendMessage(EMMessage message) {
        message.from = client.currentUser;
        message.setStatus(EMMessage.Status.INPROGRESS);
        getConversation(message.getTo(), EMConversation.EMConversationType.Chat, true).insertMessage(message);
        client.worker.execute(() -> {
            JsonObject reply = Relay.post("/im/send", message.toRelay());
            boolean ok = Relay.ok(reply);
            // the result comes on the main thread, after the sender's current work there, which
            // may attach the status callback once the send has begun
            mainHandler.post(() -> {
                message.setStatus(ok ? EMMessage.Status.SUCCESS : EMMessage.Status.FAIL);
                EMCallBack callback = message.statusCallback;
                if (callback == null) return;
                if (ok) callback.onSuccess();
                else callback.onError(1, Relay.error(reply));
            });
        });
    }

    void startFetching(String user) {
        stopFetching();
        fetching = client.worker.scheduleWithFixedDelay(() -> fetch(user), 0, FETCH_INTERVAL_MILLIS, TimeUnit.MILLISECONDS);
    }

    /** Stops fetching and drops the conversations, which belong to the user logged out. */
    void loggedOut() {
        stopFetching();
        synchronized (conversations) {
            conversations.clear();
        }
    }

    private void stopFetching() {
        if (fetching != null) fetching.cancel(false);
        fetching = null;
    }

    private void fetch(String user) {
        try {
            JsonObject reply = Relay.get("/im/fetch", "user", user);
            if (!Relay.ok(reply)) return;
            List<EMMessage> received = new ArrayList<>();
            for (JsonElement e : reply.getAsJsonArray("messages")) {
                EMMessage m = EMMessage.fromRelay(e.getAsJsonObject());
                if (m == null) continue;
                getConversation(m.conversationId(), EMConversation.EMConversationType.Chat, true).insertMessage(m);
                received.add(m);
            }
            if (received.isEmpty()) return;
            mainHandler.post(() -> {
                for (EMMessageListener l : listeners) l.onMessageReceived(received);
            });
        } catch (RuntimeException e) {
            // A malformed message (e.g. one sent by hand) must not end the fetching.
            Log.e("EMChatManager", "fetch failed", e);
        }
    }
}
