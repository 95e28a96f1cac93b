package e.s.call;

import android.content.Context;

import app.user.api.DataCallback;

import io.agora.rtm.ErrorInfo;
import io.agora.rtm.LocalInvitation;
import io.agora.rtm.RemoteInvitation;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmCallEventListener;

import java.util.Collections;
import java.util.Map;

/**
 * The app's wrapper over the Agora RTM client: sign-in of the current user and the call
 * invitations, which go through the SDK's call manager.
 */
public final class RtmClient {

    private static RtmClient instance;
    private final Context appContext;
    private io.agora.rtm.RtmClient client;

    private RtmClient(Context context) {
        this.appContext = context.getApplicationContext();
    }

    /**
     * Only the first caller's context is used.
     */
    public static RtmClient getInstance(Context context) {
        if (instance == null) {
            synchronized (RtmClient.class) {
                if (instance == null) {
                    instance = new RtmClient(context);
                }
            }
        }
        return instance;
    }

    /**
     * Creates the SDK client. App start calls it (through CallManager.login) with the app id,
     * before any user has signed in; it must come before every other method here.
     */
    public void login(String appId) {
        client = io.agora.rtm.RtmClient.createInstance(appContext, appId);
    }

    public void login(int uid, String token, ResultCallback<Void> callback) {
        client.login(token, String.valueOf(uid), callback);
    }

    public void setCallEventListener(RtmCallEventListener listener) {
        client.getRtmCallManager().setEventListener(listener);
    }

    public LocalInvitation createInvitation(String peerId) {
        return client.getRtmCallManager().createLocalInvitation(peerId);
    }

    public void sendInvitation(LocalInvitation invitation) {
        client.getRtmCallManager().sendLocalInvitation(invitation, null);
    }

    public void cancelInvitation(LocalInvitation invitation) {
        client.getRtmCallManager().cancelLocalInvitation(invitation, null);
    }

    public void acceptInvitation(RemoteInvitation invitation) {
        client.getRtmCallManager().acceptRemoteInvitation(invitation, null);
    }

    public void refuseInvitation(RemoteInvitation invitation) {
        client.getRtmCallManager().refuseRemoteInvitation(invitation, null);
    }

    /**
     * Reports whether the peer is online; a failed query reports false.
     */
    public void queryPeerOnline(String peerId, DataCallback<Boolean> callback) {
        client.queryPeersOnlineStatus(Collections.singleton(peerId), new ResultCallback<Map<String, Boolean>>() {
            @Override
            public void onSuccess(Map<String, Boolean> online) {
                callback.dataCallback(Boolean.TRUE.equals(online.get(peerId)));
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                callback.dataCallback(false);
            }
        });
    }
}
