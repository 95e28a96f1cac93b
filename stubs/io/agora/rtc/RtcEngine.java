// Stand-in for Agora RTC 3.x io.agora.rtc.RtcEngine (the real engine needs native media libraries).
// No audio or video. Who is in a channel is kept by the stub server's RTC relay (/rtc/join,
// /rtc/leave, /rtc/poll): joinChannel reports onJoinChannelSuccess, then onUserJoined for each
// member already there; while joined, the relay is polled and other members joining or leaving
// come as onUserJoined / onUserOffline. Relay calls run in order on one daemon thread; callbacks
// come on the main thread. Every other call is accepted (returns 0) and does nothing. Renderer
// views are plain SurfaceViews that never show a picture.
package io.agora.rtc;

import relay.Relay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import io.agora.rtc.video.BeautyOptions;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

public class RtcEngine {

    private static final long POLL_INTERVAL_MILLIS = 500;

    private final IRtcEngineEventHandler handler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "rtc-relay");
        t.setDaemon(true);
        return t;
    });
    /** The channel joined on the relay and the uid it was joined with (worker thread only). */
    private String channel;
    private int uid;
    private ScheduledFuture<?> polling;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        return new RtcEngine(handler);
    }

    public static String getSdkVersion() {
        return "stand-in";
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    /** The token is not checked; a join the relay refuses is only logged. */
    public int joinChannel(String token, String channelName, String optionalInfo, int uid) {
        worker.execute(() -> {
            JsonObject reply = Relay.post("/rtc/join", member(channelName, uid));
            if (!Relay.ok(reply)) {
                Log.e("RtcEngine", "join failed: " + Relay.error(reply));
                return;
            }
            channel = channelName;
            this.uid = uid;
            mainHandler.post(() -> handler.onJoinChannelSuccess(channelName, uid, 0));
            for (JsonElement other : reply.getAsJsonArray("users")) mainHandler.post(() -> handler.onUserJoined(other.getAsInt(), 0));
            if (polling != null) polling.cancel(false);
            polling = worker.scheduleWithFixedDelay(this::poll, POLL_INTERVAL_MILLIS, POLL_INTERVAL_MILLIS, TimeUnit.MILLISECONDS);
        });
        return 0;
    }

    public int leaveChannel() {
        worker.execute(() -> {
            if (channel == null) return;
            polling.cancel(false);
            Relay.post("/rtc/leave", member(channel, uid));
            channel = null;
        });
        return 0;
    }

    private void poll() {
        try {
            JsonObject reply = Relay.get("/rtc/poll", "uid", String.valueOf(uid));
            if (!Relay.ok(reply)) return;
            for (JsonElement e : reply.getAsJsonArray("events")) {
                JsonObject event = e.getAsJsonObject();
                int other = event.get("uid").getAsInt();
                // reason 0: the member left the channel (USER_OFFLINE_QUIT)
                if ("user_joined".equals(Relay.str(event, "event"))) mainHandler.post(() -> handler.onUserJoined(other, 0));
                else mainHandler.post(() -> handler.onUserOffline(other, 0));
            }
        } catch (RuntimeException e) {
            // A malformed event must not end the polling.
            Log.e("RtcEngine", "poll failed", e);
        }
    }

    private static JsonObject member(String channel, int uid) {
        JsonObject body = new JsonObject();
        body.addProperty("channel", channel);
        body.addProperty("uid", uid);
        return body;
    }

    public int setChannelProfile(int profile) {
        return 0;
    }

    public int setClientRole(int role) {
        return 0;
    }

    public int setDefaultAudioRoutetoSpeakerphone(boolean defaultToSpeaker) {
        return 0;
    }

    public int enableAudio() {
        return 0;
    }

    public int enableVideo() {
        return 0;
    }

    public int disableVideo() {
        return 0;
    }

    public int setBeautyEffectOptions(boolean enabled, BeautyOptions options) {
        return 0;
    }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration config) {
        return 0;
    }

    public int setupLocalVideo(VideoCanvas local) {
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas remote) {
        return 0;
    }

    public int startPreview() {
        return 0;
    }

    public int switchCamera() {
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        return 0;
    }

    public int muteAllRemoteAudioStreams(boolean muted) {
        return 0;
    }

    public int startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle) {
        return 0;
    }

    public int stopAudioMixing() {
        return 0;
    }

    public int adjustAudioMixingVolume(int volume) {
        return 0;
    }

    public int setParameters(String parameters) {
        return 0;
    }
}
