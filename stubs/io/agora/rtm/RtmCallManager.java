// Stand-in for the Agora RTM SDK's io.agora.rtm.RtmCallManager: call invitations through the RTM
// relay (/rtm/invite, /rtm/accept, /rtm/refuse, /rtm/cancel). The relay's events for this user
// (polled by RtmClient) become the listener's callbacks; a successful accept, refuse or cancel
// is confirmed to the listener as the SDK does.
package io.agora.rtm;

import relay.Relay;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import java.util.function.Supplier;

public class RtmCallManager {

    private final RtmClient client;
    private volatile RtmCallEventListener listener;
    private final Map<String, LocalInvitation> sent = new ConcurrentHashMap<>();
    private final Map<String, RemoteInvitation> received = new ConcurrentHashMap<>();

    RtmCallManager(RtmClient client) {
        this.client = client;
    }

    public void setEventListener(RtmCallEventListener listener) {
        this.listener = listener;
    }

    public LocalInvitation createLocalInvitation(String calleeId) {
        return new LocalInvitation(calleeId);
    }

    /** A failure (the peer offline, or not logged in) also reaches onLocalInvitationFailure, code 1. */
    public void sendLocalInvitation(LocalInvitation invitation, ResultCallback<Void> callback) {
        client.worker.execute(() -> {
            JsonObject body = new JsonObject();
            body.addProperty("from", client.userId);
            body.addProperty("to", invitation.calleeId);
            body.addProperty("content", invitation.content);
            body.addProperty("channel", invitation.channelId);
            JsonObject reply = Relay.post("/rtm/invite", body);
            if (Relay.ok(reply)) {
                invitation.id = Relay.str(reply, "id");
                sent.put(invitation.id, invitation);
            } else {
                client.main(() -> {
                    if (listener != null) listener.onLocalInvitationFailure(invitation, 1);
                });
            }
            client.result(callback, reply, null);
        });
    }

    public void cancelLocalInvitation(LocalInvitation invitation, ResultCallback<Void> callback) {
        answer("/rtm/cancel", () -> invitation == null ? null : invitation.id, callback, l -> l.onLocalInvitationCanceled(invitation));
    }

    public void acceptRemoteInvitation(RemoteInvitation invitation, ResultCallback<Void> callback) {
        answer("/rtm/accept", () -> invitation == null ? null : invitation.id, callback, l -> l.onRemoteInvitationAccepted(invitation));
    }

    public void refuseRemoteInvitation(RemoteInvitation invitation, ResultCallback<Void> callback) {
        answer("/rtm/refuse", () -> invitation == null ? null : invitation.id, callback, l -> l.onRemoteInvitationRefused(invitation));
    }

    /**
     * An answer to a pending invitation; the relay refuses one that is answered already. The id is
     * read on the worker, after a send queued before it has got its id.
     */
    private void answer(String path, Supplier<String> idOf, ResultCallback<Void> callback, Consumer<RtmCallEventListener> confirm) {
        client.worker.execute(() -> {
            String id = idOf.get();
            JsonObject body = RtmClient.user(client.userId);
            body.addProperty("id", id);
            JsonObject reply = Relay.post(path, body);
            if (Relay.ok(reply)) {
                sent.remove(id);
                received.remove(id);
                client.main(() -> {
                    if (listener != null) confirm.accept(listener);
                });
            }
            client.result(callback, reply, null);
        });
    }

    /** One relay event for this user, on the main thread. */
    void onEvent(JsonObject e) {
        String id = Relay.str(e, "id");
        String response = Relay.str(e, "response");
        RtmCallEventListener l = listener;
        switch (String.valueOf(Relay.str(e, "event"))) {
            case "invitation_received":
                RemoteInvitation remote = new RemoteInvitation(id, Relay.str(e, "from"), Relay.str(e, "content"));
                received.put(id, remote);
                if (l != null) l.onRemoteInvitationReceived(remote);
                break;
            case "invitation_canceled":
                remote = received.remove(id);
                if (l != null && remote != null) l.onRemoteInvitationCanceled(remote);
                break;
            case "invitation_received_by_peer":
                LocalInvitation local = sent.get(id);
                if (l != null && local != null) l.onLocalInvitationReceivedByPeer(local);
                break;
            case "invitation_accepted":
                local = sent.remove(id);
                if (l != null && local != null) l.onLocalInvitationAccepted(local, response);
                break;
            case "invitation_refused":
                local = sent.remove(id);
                if (l != null && local != null) l.onLocalInvitationRefused(local, response);
                break;
            default:
                break;
        }
    }
}
