/*
 * Coordinates calls by pairing an RTM signaling client, which carries call invitations, with an
 * AudioEngine that joins media channels. Events from both are forwarded to one CallUiCallback that
 * the UI sets. An incoming invitation is parsed from JSON into a CallInfo, kept as the pending
 * invitation, and then shown as a notification or opened as a call page. A main-thread Handler
 * drives a one-second timer for the tick listeners. login must run before invitations can arrive,
 * and endCall resets the timer and clears the listeners.
 */
package e.s.call;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.app.model.protocol.bean.RtmCallMsgB;
import com.google.gson.Gson;
import com.io.agoralib.activity.CallActivity;

import app.user.api.AppHub;
import app.user.api.UserRepository;
import app.base.form.CallInfo;
import app.util.AppUtils;
import app.util.BaseUtils;
import app.util.LogUtil;
import app.util.ToastUtil;
import app.rtc.call.notification.CallNotifier;
import app.rtc.call.state.RemoteInvitationHolder;

import io.agora.rtm.LocalInvitation;
import io.agora.rtm.RemoteInvitation;
import io.agora.rtm.RtmCallEventListener;

import java.util.LinkedList;

public class CallManager implements AudioEngine.EngineListener, RtmCallEventListener {

    /**
     * Gets updates from the startTimer loop: the formatted time every second, plus a tick at
     * second 5 and every 60 seconds after that.
     */
    public interface CallTickListener {
        void onTimeChanged(String timeStr);
        void onMinuteTick();
        void onCallEnded();
    }

    /**
     * Seconds elapsed since startTimer, set back to 0 by both startTimer and endCall.
     */
    private int callTime = 0;
    private LinkedList<CallTickListener> tickListeners = new LinkedList<>();
    /**
     * Bound to the main looper, so timer runs and listener calls happen on the main thread, and
     * removeCallbacksAndMessages(null) drops every pending tick.
     */
    private Handler handler;

    private static CallManager instance;
    private Context context;
    private RtmClient rtmClient;
    private AudioEngine signalingEngine;
    private String callId;

    /**
     * Registers itself as the engine's listener so that media events from AudioEngine reach this
     * object.
     */
    public CallManager(Context context) {
        this.context = context;
        rtmClient = RtmClient.getInstance(context);
        signalingEngine = AudioEngine.getInstance(context);
        signalingEngine.setListener(this);
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * The Context passed by the first caller is kept, and later Context arguments are ignored.
     */
    public static CallManager getInstance(Context context) {
        if (instance == null) {
            synchronized (CallManager.class) {
                if (instance == null) {
                    instance = new CallManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Single UI target for forwarded events. It is null until setCallback, and each forward checks
     * for null, so events are dropped until then.
     */
    private CallUiCallback callback;
    @Override
    public void onJoinChannelSuccess(String channel) {
        if (callback != null) {
            callback.onCallEnded();
        }
    }

    @Override
    public void onFirstRemoteVideoFrame(int uid, int width, int height, int elapsed) {
        if (callback != null) {
            callback.onFirstRemoteVideoFrame(uid);
        }
    }

    /**
     * Maps the remote user's online flag to onUserAudioOn or onUserAudioOff for that uid.
     */
    @Override
    public void onRemoteUserStatus(int uid, boolean online) {
        if (online) {
            if (callback != null) {
                callback.onUserAudioOn(uid);
            }
        } else {
            if (callback != null) {
                callback.onUserAudioOff(uid);
            }
        }
    }

    @Override public void onRemoteVideoState(int uid, boolean state) { }
    @Override public void onVolumeIndication(int uid, int volume) { }
    @Override public void onFirstLocalVideoFrame(int width, int height, int elapsed) { }
    @Override public void onMixingFinished(boolean success) { }

    /**
     * contains uses equals, so a listener added twice is registered only once.
     */
    public void addTickListener(CallTickListener listener) {
        if (!tickListeners.contains(listener))
            tickListeners.add(listener);
    }

    public int getCallTime() {
        return callTime;
    }

    public RtmClient getRtmClient() {
        return rtmClient;
    }

    public AudioEngine getSignalingEngine() {
        return signalingEngine;
    }

    @Override
    public void onLocalInvitationCanceled(LocalInvitation invitation) {
        LogUtil.log("CAll","onLocalInvitationCanceled");
    }

    @Override
    public void onLocalInvitationAccepted(LocalInvitation invitation, String s) {
        LogUtil.log("CAll","onLocalInvitationAccepted");
        if (callback != null) {
            callback.onCallAccepted();
        }
    }

    @Override
    public void onLocalInvitationFailure(LocalInvitation invitation, int i) {
        LogUtil.log("CAll","localInvitation:+code=="+i);
        if (callback != null) {
            callback.onInvitationFailed();
        }
    }

    /**
     * 被叫者已收到
     */
    @Override
    public void onLocalInvitationReceivedByPeer(LocalInvitation invitation) {
        LogUtil.log("CAll","onLocalInvitationReceivedByPeer");
        if (callback != null) {
            callback.onRingingOnPeer();
        }
    }

    /**
     * 被叫者拒绝
     */
    @Override
    public void onLocalInvitationRefused(LocalInvitation invitation, String s) {
        LogUtil.log("CAll", "onLocalInvitationRefused");
        if (callback != null) {
            callback.onCallRefused();
        }
    }

    @Override
    public void onRemoteInvitationAccepted(RemoteInvitation invitation) {
        LogUtil.log("CAll","onRemoteInvitationAccepted");
    }

    @Override
    public void onRemoteInvitationCanceled(RemoteInvitation invitation) {
        LogUtil.log("CAll","onRemoteInvitationCanceled");
        if (callback != null) {
            callback.onCallCanceled();
        }
        // Withdraws the notification only when the network is available, the same case in which
        // onRemoteInvitationReceived showed one.
        if (pendingInvitation !=null && AppUtils.isNetworkAvailable(context)){
            CallNotifier.getInstance(context).cancel(pendingInvitation);
        }
    }

    @Override
    public void onRemoteInvitationFailure(RemoteInvitation invitation, int i) {
        if (callback != null) {
            callback.onCallFailed();
        }
    }

    /**
     * Last incoming call parsed by onRemoteInvitationReceived, replaced by each new complete
     * invitation.
     */
    private CallInfo pendingInvitation;

    /**
     * 被邀请者收到来电
     */
    @Override
    public void onRemoteInvitationReceived(RemoteInvitation invitation) {
        LogUtil.log("CAll","onRemoteInvitationReceived");
        // Stored in the shared holder before parsing, so the raw invitation is kept even when its
        // content proves incomplete.
        RemoteInvitationHolder.remoteInvitation = invitation;
        // Gson returns null for null or empty content, which the next check catches.
        RtmCallMsgB msg=new Gson().fromJson(invitation.getContent(),RtmCallMsgB.class);
        if(msg == null || msg.hasEmptyValue()){
            ToastUtil.show(context,"呼叫方未传递完整参数");
            return;
        }
        CallInfo dto=new CallInfo();
        dto.call_from=2;
        dto.call_type=msg.getCall_type();
        dto.avatar_url=msg.getAvatar_url();
        dto.nickName=msg.getNickName();
        dto.call_token=msg.getRtc_token();
        dto.channel_name=msg.getRtc_channel();
        dto.emchat_id=msg.getEmchat_id();
        dto.call_no=msg.getCall_no();
        dto.user_id=invitation.getCallerId();
        pendingInvitation = dto;
        // With a network available the call is shown as a notification; without one, the call page
        // opens directly.
        if (AppUtils.isNetworkAvailable(context)) {
            CallNotifier.getInstance(context).show(dto);
        }else{
            AppHub.getAppEngine().openPage(CallActivity.class,dto);
        }
    }

    @Override
    public void onRemoteInvitationRefused(RemoteInvitation invitation) {
        LogUtil.log("CAll","onRemoteInvitationRefused");
    }

    // 登陆
    public void login(String userId) {
        // Logs in to RTM, gives the same user id to the AudioEngine, and registers for RTM call
        // events so that invitation callbacks reach this object.
        rtmClient.login(userId);

        signalingEngine.setUserId(userId);
        rtmClient.setCallEventListener(this);
    }

    // 主叫呼叫被叫
    public void callUser(final String to, final String msg, final int callType) {
        signalingEngine.setClientRole(1);
        // The local uid is parsed from the cached user's id string, so a non-numeric id throws
        // NumberFormatException.
        signalingEngine.joinChannelWithMode(to, Integer.parseInt(UserRepository.getInstance().getCachedUserInfo().getId()), msg, callType);
    }

    // 被叫接听主叫
    public void startCall(String channel, String emchatId, int callType) {
        // callType 2 enables the video profile, and any other value sets up audio only by enabling
        // audio and disabling video.
        if (callType == 2) {
            signalingEngine.enableVideoProfile();
        }else {
            signalingEngine.getEngine().enableAudio();
            signalingEngine.getEngine().disableVideo();
        }

        signalingEngine.joinChannel(channel,
                Integer.parseInt(UserRepository.getInstance().getCachedUserInfo().getId()), emchatId);
    }

    /**
     * Resets the elapsed time, leaves the media channel, drops every tick listener and cancels the
     * pending tick, which stops the timer.
     */
    public void endCall() {
        callTime = 0;
        signalingEngine.leaveChannel();
        tickListeners.clear();
        handler.removeCallbacksAndMessages(null);
    }

    public void setCallback(CallUiCallback callback) {
        this.callback = callback;
    }

    public void startTimer() {
        callTime = 0;

        // Clears any pending run first, so calling startTimer twice never leaves two loops
        // ticking.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                callTime++;
                for (CallTickListener listener : tickListeners) {
                    listener.onTimeChanged(BaseUtils.formatTime(callTime));
                    // The minute tick fires at seconds 5, 65, 125 and so on: at 65, (65-5)%60 is
                    // 0, while at 64 it is 59.
                    if (callTime == 5 || (callTime-5)%60 == 0) {
                        listener.onMinuteTick();
                    }
                }
                // Reposts itself, so the loop keeps running every second until endCall or
                // startTimer removes it.
                handler.postDelayed(this, 1000);
            }
        }, 1000);
    }


    public interface CallUiCallback {
        void onRingingOnPeer();
        void onCallAccepted();
        void onCallRefused();
        void onCallCanceled();
        void onUserAudioOn(int uid);
        void onUserAudioOff(int uid);
        void onCallFailed();

        void onFirstRemoteVideoFrame(int uid);

        void onCallEnded();

        void onInvitationFailed();
    }
}
