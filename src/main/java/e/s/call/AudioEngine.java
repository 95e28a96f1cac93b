/*
 * Wraps one process-wide RtcEngine for calls: getInstance builds the single AudioEngine around the
 * application context, and init must then create the engine from an app id. Most wrapper methods
 * do nothing while the engine is still null; enableBeauty instead needs init to have succeeded.
 * joinChannelWithMode prepares audio or video and joins, and the result arrives later through
 * eventHandler. The handler records the local uid on join and forwards events to the one
 * registered EngineListener, skipping forwarding while none is set.
 */
package e.s.call;

import android.content.Context;
import android.util.Log;

import app.util.LogUtil;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.BeautyOptions;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.Locale;

public final class AudioEngine {

    /**
     * Set once by getInstance and never cleared, so the first Context given fixes the application
     * context for the rest of the process.
     */
    private static AudioEngine instance = null;
    private final String tag = AudioEngine.class.getSimpleName();
    private Context appContext;
    private RtcEngine engine;
    /**
     * Field initializers run in order, so these four values are already set when beautyOptions is
     * built below; changing them later does not touch beautyOptions.
     */
    private int lighteningContrast = 2;
    /**
     * Stays 0 until the first onJoinChannelSuccess; it replaces uid 0 in volume reports.
     */
    private int localUid;
    private String userId;
    private boolean waiting;

    private float lighteningLevel = 0.75f;
    private float smoothnessLevel = 0.75f;
    private float rednessLevel = 0.65f;
    private BeautyOptions beautyOptions = new BeautyOptions(
            lighteningContrast,
            lighteningLevel,
            smoothnessLevel,
            rednessLevel
    );

    /**
     * The application context is kept so that the singleton does not hold on to an Activity passed
     * in.
     */
    private AudioEngine(Context context) {
        this.appContext = context.getApplicationContext();
    }

    /**
     * Double-checked creation: only the first call uses its context, and every later call ignores
     * the argument and returns the same instance.
     */
    public static AudioEngine getInstance(Context context) {
        if (AudioEngine.instance == null) {
            synchronized (AudioEngine.class) {
                if (AudioEngine.instance == null) {
                    AudioEngine.instance = new AudioEngine(context);
                }
            }
        }
        return AudioEngine.instance;
    }

    public RtcEngine getEngine() {
        return this.engine;
    }

    /**
     * Only the first successful call creates the engine; later calls, even with another app id, do
     * nothing. If create throws, the stack trace is printed, engine stays null, guarded methods
     * become no-ops, and init may be called again.
     */
    public void init(String appId) {
        if (this.engine == null) {
            try {
                // eventHandler is an instance field initialized at construction, so it is already
                // set by the time init runs.
                this.engine = RtcEngine.create(this.appContext, appId, this.eventHandler);
                this.engine.setDefaultAudioRoutetoSpeakerphone(true);
                this.engine.setChannelProfile(1);
                LogUtil.log(tag, "SDKVERSION:" + RtcEngine.getSdkVersion());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Holds one listener only: a new one replaces the old, and null stops all forwarding.
     */
    public void setListener(EngineListener listener) {
        this.listener = listener;
    }

    /**
     * The id CallManager signed in with; kept only, the channel join takes its own uid.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * True while a call waits to be joined; CallActivity clears it once the channel is joined.
     */
    public void setWaiting(boolean waiting) {
        this.waiting = waiting;
    }

    public void joinChannelWithMode(String channel, int uid, String token, int role) {
        if (this.engine == null) {
            return;
        }
        // mode 2 joins with video, any other mode with audio only
        if (role == 2) {
            // enableVideoProfile already applies the beauty options, so the next line sets the
            // same options a second time.
            enableVideoProfile();
            enableBeauty();
        } else {
            this.engine.enableAudio();
        }

        // Join is asynchronous; success is reported later through onJoinChannelSuccess in
        // eventHandler.
        this.engine.joinChannel(token, channel, null, uid);
    }

    /**
     * Has no null guard, so it must run after init has created the engine.
     */
    public void enableBeauty() {
        this.engine.setBeautyEffectOptions(true, beautyOptions);
    }

    public void enableVideoProfile() {
        if (this.engine == null) {
            return;
        }
        this.engine.enableVideo();
        this.enableBeauty();

        // Encodes 640x360 at 15 fps in fixed portrait orientation.
        this.engine.setVideoEncoderConfiguration(new VideoEncoderConfiguration(
                VideoEncoderConfiguration.VD_640x360,
                VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15, 0,
                VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT
        ));
    }

    public void leaveChannel() {
        if (this.engine != null) {
            this.engine.leaveChannel();
            // After leaving, the role is reset through setClientRole, and the resulting change is
            // only logged by onClientRoleChanged.
            this.setClientRole(2);
        }
    }

    public void setClientRole(int role) {
        if (this.engine != null) {
            this.engine.setClientRole(role);
        }
    }

    /**
     * Unlike joinChannelWithMode, this does no audio or video setup and joins with whatever state
     * the engine already has.
     */
    public void joinChannel(String channel, int uid, String token) {
        if (this.engine != null) {
            this.engine.joinChannel(token, channel, null, uid);
        }
    }

    public void muteAllRemoteAudio(boolean mute) {
        if (this.engine != null) {
            this.engine.muteAllRemoteAudioStreams(mute);
        }
    }

    public void muteLocalAudio(boolean mute) {
        if (this.engine != null) {
            this.engine.muteLocalAudioStream(mute);
        }
    }

    private EngineListener listener;

    public interface EngineListener {
        void onMixingFinished(boolean finished);
        void onVolumeIndication(int uid, int volume);
        void onJoinChannelSuccess(String channel);
        void onRemoteUserStatus(int uid, boolean online);
        void onFirstRemoteVideoFrame(int uid, int width, int height, int elapsed);
        void onFirstLocalVideoFrame(int width, int height, int elapsed);
        void onRemoteVideoState(int uid, boolean enable);
    }

    public void startAudioMixing(String path) {
        if (this.engine != null) {
            // Plays the file once (cycle 1), mixed with the microphone rather than replacing it;
            // state changes come back through onAudioMixingStateChanged.
            this.engine.startAudioMixing(path,false, false, 1);
            // set audio mixing volume
            this.engine.adjustAudioMixingVolume(15);
        }
    }

    public void stopAudioMixing() {
        if (this.engine != null) {
            this.engine.stopAudioMixing();
        }
    }

    public void setReverbPreset(int reverb) {
        if (this.engine != null) {
            // Sends a raw JSON parameter string, e.g. reverb 3 becomes
            // {"che.audio.morph.reverb_preset": 3}.
            this.engine.setParameters(String.format(Locale.getDefault(), "{\"che.audio.morph.reverb_preset\": %d}", reverb));
        }
    }

    public void setVoiceChanger(int changer) {
        if (this.engine != null) {
            // Same pattern as setReverbPreset, e.g. changer 1 becomes
            // {"che.audio.morph.voice_changer": 1}.
            this.engine.setParameters(String.format(Locale.getDefault(), "{\"che.audio.morph.voice_changer\": %d}", changer));
        }
    }

    /**
     * Receives every engine callback registered in init; some only log, while the others forward
     * to listener after a null check.
     */
    private IRtcEngineEventHandler eventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            super.onJoinChannelSuccess(channel, uid, elapsed);

            Log.i(tag, String.format("onJoinChannelSuccess %s %d", channel, uid));

            // Stored before the listener is told, so volume reports after the join can map uid 0
            // to this id.
            localUid = uid;
            if (listener != null) {
                listener.onJoinChannelSuccess(channel);
            }
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            super.onUserJoined(uid, elapsed);
            Log.i(tag, String.format("onUserJoined %d", uid));
            if (listener != null) {
                listener.onRemoteUserStatus(uid, true);
            }
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            super.onUserOffline(uid, reason);
            Log.i(tag, String.format("onUserOffline %d", uid));
            if (listener != null) {
                listener.onRemoteUserStatus(uid, false);
            }
        }

        // Logged only; no listener method covers role changes.
        @Override
        public void onClientRoleChanged(int oldRole, int newRole) {
            super.onClientRoleChanged(oldRole, newRole);
            Log.i(tag, String.format("onClientRoleChanged %d %d", oldRole, newRole));
        }

        @Override
        public void onFirstRemoteVideoFrame(int uid, int width, int height, int elapsed) {
            super.onFirstRemoteVideoFrame(uid, width, height, elapsed);

            Log.i(tag, String.format("onFirstRemoteVideoFrame %d %d %d", uid, width, height));
            if (listener != null) {
                listener.onFirstRemoteVideoFrame(uid, width, height, elapsed);
            }
        }

        @Override
        public void onFirstLocalVideoFrame(int width, int height, int elapsed) {
            super.onFirstLocalVideoFrame(width, height, elapsed);

            if (listener != null) {
                listener.onFirstLocalVideoFrame(width, height, elapsed);
            }
        }

        // Remote and local audio state changes are only logged, not forwarded.
        @Override
        public void onRemoteAudioStateChanged(int uid, int state, int reason, int elapsed) {
            super.onRemoteAudioStateChanged(uid, state, reason, elapsed);
            Log.i(tag, String.format("onRemoteAudioStateChanged %d %d %d", uid, state, reason));
        }

        @Override
        public void onLocalAudioStateChanged(int state, int error) {
            super.onLocalAudioStateChanged(state, error);
            Log.i(tag, String.format("onLocalVideoStateChanged %d %d", state, error));
        }

        @Override
        public void onAudioVolumeIndication(AudioVolumeInfo[] infos, int totalVolume) {
            super.onAudioVolumeIndication(infos, totalVolume);
            // Only entries with positive volume reach the listener, and uid 0 is reported under
            // localUid; e.g. after joining as 1234, an entry with uid 0 and volume 40 becomes
            // onVolumeIndication(1234, 40).
            for (AudioVolumeInfo info: infos) {
                if (info.volume > 0) {
                    int uid = info.uid == 0 ? localUid : info.uid;
                    if (listener != null) {
                        listener.onVolumeIndication(uid, info.volume);
                    }
                }
            }
        }

        @Override
        public void onAudioMixingStateChanged(int state, int errorCode) {
            super.onAudioMixingStateChanged(state, errorCode);
            Log.i(tag, String.format("onAudioMixingStateChanged %d %d", state, errorCode));
            if (listener != null) {
                // Called on every mixing state change; the flag is true only when state equals 710
                // and false for all other states.
                listener.onMixingFinished(state == 710);
            }
        }
    };
}
