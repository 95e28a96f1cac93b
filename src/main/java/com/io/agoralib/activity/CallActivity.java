/*
 * Runs a one-to-one voice or video call screen on top of the Agora RTC/RTM stack, for both the
 * calling side (call_from 1) and the called side (any other call_from). The caller checks that the
 * peer is online, asks the presenter for a call, sends an RTM invitation built from the returned
 * CallRequestP and joins the channel once it is accepted. The callee rings, shows an accept
 * button, then accepts the held RemoteInvitation and joins the channel given in CallInfo.
 * CallManager callbacks drive the UI and report call status to the server through CallPresenter.
 * The local and remote SurfaceViews move between two on-screen containers and an optional floating
 * window while the call is minimised.
 */
package com.io.agoralib.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.app.activity.BaseGiftActivity;
import com.app.dialog.NormalDialog;
import com.app.dialogfragment.BaseCenterDialogFragment;
import com.app.input.GiftDialogFragment;
import com.app.model.RuntimeData;
import com.app.model.protocol.CallRequestP;
import com.app.model.protocol.UserBasicInfo;
import com.app.model.protocol.bean.RtmCallMsgB;
import com.app.model.protocol.bean.SendGiftB;
import com.app.widget.CircleImageView;
import com.example.agoralib.R;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;

import jp.wasabeef.glide.transformations.BlurTransformation;
import e.s.call.AudioEngine;
import e.s.call.CallManager;
import e.s.call.RtmClient;
import lib.agora.call.presenter.CallPresenter;
import app.rtc.call.state.RemoteInvitationHolder;
import lib.agora.call.view.CallView;
import app.chat.ChatClient;
import app.user.api.DataCallback;
import app.user.api.ChatServices;
import app.user.api.UserRepository;
import app.dialog.RoomOutDialog;
import core.base.event.CallWindowEvent;
import app.base.form.CallInfo;
import app.base.presenter.BasePresenter;
import app.util.ImageLoader;
import app.util.PermissionRequest;
import lib.base.util.SoundPlayer;
import com.jeremyliao.liveeventbus.LiveEventBus;
import lib.floating.window.FloatWindow;
import lib.floating.window.callback.FloatCallbacks;
import lib.floating.window.callback.FloatLayoutInvoker;
import lib.floating.window.mode.FloatShowMode;
import lib.floating.window.permission.FloatPermission;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import io.agora.rtc.Constants;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtm.LocalInvitation;
import io.agora.rtm.RemoteInvitation;

import androidx.annotation.NonNull;

/**
 * Gets UI events from CallManager through CallUiCallback and CallTickListener, and server results
 * through CallView. Most callbacks post their work with runOnUiThread because they can arrive off
 * the main thread.
 */
public class CallActivity extends BaseGiftActivity implements View.OnClickListener, CallView, CallManager.CallUiCallback, CallManager.CallTickListener {
    private CallInfo callInfo;
    private CallManager callManager;
    private RtcEngine rtcEngine;
    private ImageView endCallButton;
    private ImageView muteButton;
    private TextView statusText;
    private ImageView minimizeButton;
    private ImageView giftButton;
    private ImageView switchCameraButton;
    private ImageView acceptButton;
    private String[] permissions;
    private TextView callTimeText;
    /**
     * Server-side call number sent with every updateCallStatus; the callee takes it from CallInfo,
     * the caller from the CallRequestP.
     */
    private String callNo;
    private ImageView bgImage;
    private CallPresenter callPresenter;
    private CircleImageView avatarView;
    private TextView nameText;
    /**
     * True only between remote audio starting and stopping; sendHangupSignal and the floating
     * window branch on it to tell a live call from one still ringing.
     */
    private boolean remoteConnected = false;
    private GiftDialogFragment giftDialog;
    /**
     * Kept only on the caller side; onCallAccepted reads its channel name and key to join the
     * channel.
     */
    private CallRequestP callRequest;
    private View noMoneyLayout;
    private RemoteInvitation remoteInvitation;

    /**
     * Set once the call is known to be over, so that onPause and showFloatWindow do not open a
     * floating window while the activity is finishing.
     */
    private boolean callEnded;

    /**
     * The VideoCanvas views are moved between localVideoContainer, remoteVideoContainer and the
     * floating window, so their current parent is not fixed; detachFromParent must run before each
     * re-add.
     */
    private VideoCanvas localCanvas;
    private VideoCanvas remoteCanvas;
    private FrameLayout localVideoContainer;
    private FrameLayout remoteVideoContainer;

    /**
     * Held so the end button and onDestroy can cancel the outgoing invitation.
     */
    private LocalInvitation localInvitation;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        // CallInfo comes from the launching extras; when it is null, bindCallInfo does nothing and
        // permissions stays unset.
        callInfo = (CallInfo) getExtraData();
        bindCallInfo(callInfo);
    }

    private void initViews() {
        // The callback and tick listener are registered before the engine is fetched, so
        // CallManager events reach this activity from the start.
        callManager = CallManager.getInstance(this);
        callManager.setCallback(this);
        callManager.addTickListener(this);
        // The audio engine is set up with the app id of the cached user before the RtcEngine is
        // read from the signaling engine.
        AudioEngine.getInstance(this).init(UserRepository.getInstance().getCachedUserInfo().getApp_id());
        rtcEngine = callManager.getSignalingEngine().getEngine();
        localVideoContainer = (FrameLayout) this.findViewById(R.id.local_video_view_container);
        remoteVideoContainer = (FrameLayout) this.findViewById(R.id.remote_video_view_container);

        bgImage = (ImageView) this.findViewById(R.id.img_bg);
        statusText = (TextView) this.findViewById(R.id.tv_call_status);
        acceptButton = (ImageView) this.findViewById(R.id.img_call_accepet);
        endCallButton = (ImageView) this.findViewById(R.id.img_call_end);
        giftButton = (ImageView) this.findViewById(R.id.img_call_gift);
        minimizeButton = (ImageView) this.findViewById(R.id.img_window_min);
        callTimeText = (TextView) this.findViewById(R.id.tv_call_time);
        switchCameraButton = (ImageView) this.findViewById(R.id.img_call_switch_camare);
        muteButton = (ImageView) this.findViewById(R.id.img_call_mute_voice);
        avatarView = (CircleImageView) this.findViewById(R.id.img_call_avatar);
        nameText = (TextView) this.findViewById(R.id.tv_call_name);
        noMoneyLayout = this.findViewById(R.id.layout_call_nomore_money);

        acceptButton.setOnClickListener(this);
        endCallButton.setOnClickListener(this);
        muteButton.setOnClickListener(this);
        switchCameraButton.setOnClickListener(this);
        giftButton.setOnClickListener(this);
        minimizeButton.setOnClickListener(this);
        localVideoContainer.setOnClickListener(this);
        noMoneyLayout.setOnClickListener(this);

        ImmersionBar.with(this).transparentStatusBar().init();
    }

    private void bindCallInfo(CallInfo info) {
        if (info == null) {
            return;
        }
        // Type 1 asks only for the microphone; any other type also asks for the camera.
        if (info.call_type == 1) {
            permissions = new String[]{android.Manifest.permission.RECORD_AUDIO};

        } else {
            permissions = new String[]{android.Manifest.permission.RECORD_AUDIO,
                    android.Manifest.permission.CAMERA};
        }
        nameText.setText(callInfo.nickName);
        ImageLoader.loadImage(this, callInfo.avatar_url, avatarView);
        // Caller side: permissions are requested right away, which leads on to the peer online
        // check.
        if (callInfo.call_from == 1) {
            if (callInfo.call_type == 1) {
                ImageLoader.loadBlurImage(this, callInfo.avatar_url, bgImage, 10);
            }
            requestCallPermissions();
        } else {
            SoundPlayer.getInstance().playRingtone(this, R.raw.sound_calling);
            this.callNo = callInfo.call_no;
            if (callInfo.call_type == 1) {
                acceptButton.setImageResource(R.drawable.icon_call_accepet_voice);
                statusText.setText("邀请您语音通话");
            } else {
                statusText.setText("邀请您视频通话");
            }
            // The incoming RemoteInvitation is read from a static holder, so it must have been
            // stored there before this activity starts.
            remoteInvitation = RemoteInvitationHolder.remoteInvitation;
            //常规模糊
            Glide.with(this).load(RuntimeData.getInstance().getURL(callInfo.avatar_url)).apply(RequestOptions.bitmapTransform(new BlurTransformation(20))).into(bgImage);
            acceptButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shared by both sides: the caller calls it from bindCallInfo, the callee from the accept
     * button, and onGranted tells them apart by call_from.
     */
    private void requestCallPermissions() {
        PermissionRequest.withActivity(this)
                .permissions(permissions)
                .callback(new PermissionRequest.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        if (callInfo.call_from == 1) {
                            checkPeerOnlineAndStart();
                        } else { //接受通话
                            // Accepting the invitation, joining the channel with the token from
                            // CallInfo and reporting "start" happen in one step; the local preview
                            // goes into the small local container because the remote video fills
                            // the large one.
                            RtmClient.getInstance(CallActivity.this).acceptInvitation(remoteInvitation);
                            callManager.callUser(callInfo.channel_name, callInfo.call_token, callInfo.call_type);
                            if (callInfo.call_type == 2) {
                                startLocalVideo(localVideoContainer);
                            }
                            minimizeButton.setVisibility(View.VISIBLE);
                            showCallingUi(callInfo.call_type);
                            SoundPlayer.getInstance().stop();
                            callPresenter.updateCallStatus(callNo, "start", callManager.getCallTime());
                        }
                    }


                    @Override
                    public void onDenied() {
                        // Only a callee holds a remote invitation to refuse; on either side a
                        // denied permission closes the screen.
                        if (callInfo.call_from == 2) {//如果拒绝了权限
                            callManager.getRtmClient().refuseInvitation(remoteInvitation);
                            callPresenter.updateCallStatus(callNo, "refuse", 0);
                        }
                        finish();
                    }
                })
                .request();
    }

    /**
     * The online query answers on a callback thread, so both outcomes switch back to the UI thread
     * before touching views or finishing.
     */
    private void checkPeerOnlineAndStart() {
        callManager.getRtmClient().queryPeerOnline(callInfo.user_id, new DataCallback<Boolean>() {
            @Override
            public void dataCallback(Boolean result) {
                if (result) {//在线
                    runOnUiThread(() -> onPeerOnline());
                } else {
                    runOnUiThread(() -> onPeerOffline());

                }
            }

            private void onPeerOnline() {//如果对方在线
                // The server response to this request arrives as a CallRequestP in onCallRequest,
                // which sends the actual invitation.
                callPresenter.requestCall(callInfo.user_id, callInfo.call_type);
                if (callInfo.call_type == 2) {
                    callManager.getSignalingEngine().enableVideoProfile();
                    // Before acceptance the caller's own preview fills the large remote container;
                    // onCallAccepted later moves it to the small one.
                    startLocalVideo(remoteVideoContainer);
                }
            }

            private void onPeerOffline() {
                showToast("对方不在线");
                finish();
            }
        });
    }

    @Override
    public void onUserAudioOn(int uid) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                remoteConnected = true;
                if (callInfo.call_type == 2) startRemoteVideo(uid);
                resumeCallTimer();
            }
        });
    }

    @Override
    public void onCallAccepted() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SoundPlayer.getInstance().stop();
                showToast("对方接受了邀请");
                if (callInfo.call_type == 1) {
                    muteButton.setVisibility(View.VISIBLE);
                } else {
                    switchCameraButton.setVisibility(View.VISIBLE);
                    // The old local surface is removed from its parent first; startLocalVideo then
                    // makes a new surface and replaces localCanvas.
                    detachFromParent(localCanvas);
                    startLocalVideo(localVideoContainer);
                }
                showCallingUi(callInfo.call_type);
                callManager.callUser(callRequest.getChannel_name(), callRequest.getChannel_key(), callInfo.call_type);
            }
        });
    }

    @Override
    public void onCallFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callEnded = true;
                callPresenter.updateCallStatus(callNo, "off", 0);
                finish();//呼叫失败
            }
        });
    }

    @Override
    public void onRingingOnPeer() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToast("对方已经收到呼叫邀请,等待对方接受");
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_call;
    }

    @Override
    public BasePresenter getNetworkMonitor() {
        if (callPresenter == null) {
            callPresenter = new CallPresenter(this);
        }
        return callPresenter;
    }

    @Override
    public void onCallTimeout() {
        showToast("超时未接听");
        ChatClient.getInstance().sendCallMessage(callInfo.emchat_id, "对方无应答", callInfo.call_type);
        callPresenter.updateCallStatus(callNo, "off", callManager.getCallTime());
        finish();
    }

    @Override
    public void onCallRequest(CallRequestP callRequest) {
        this.callRequest = callRequest;
        callNo = callRequest.getCall_no();
        localInvitation = callManager.getRtmClient().createInvitation(callInfo.user_id);
        localInvitation.setChannelId(callRequest.getChannel_name());
        RtmCallMsgB msgB = new RtmCallMsgB();
        msgB.setCall_type(callInfo.call_type);
        msgB.setRtc_channel(callRequest.getChannel_name());
        msgB.setRtc_token(callRequest.getReceiver_channel_key());
        UserBasicInfo info = UserRepository.getInstance().getCachedUserInfo();
        msgB.setAvatar_url(info.getAvatar_small_url());
        msgB.setNickName(info.getNickname());
        msgB.setUser_id(info.getId());
        msgB.setCall_no(callRequest.getCall_no());
        msgB.setEmchat_id(info.getEmchat_id());
        localInvitation.setContent(new Gson().toJson(msgB));
        // The ringtone starts only after the invitation is sent, and onCallAccepted, onCallRefused
        // or finishing stops it.
        callManager.getRtmClient().sendInvitation(localInvitation);
        SoundPlayer.getInstance().playRingtone(this, R.raw.sound_calling);
    }


    @Override
    public void onFirstRemoteVideoFrame(int uid) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (callInfo.call_type == 2) startRemoteVideo(uid);
            }
        });
    }

    @Override
    public void onCallCanceled() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToast("对方取消邀请，通话结束");
                finish();
            }
        });
    }

    @Override
    public void onCallEnded() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callManager.getSignalingEngine().setWaiting(false);
                callManager.startTimer();
                minimizeButton.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void showInsufficientBalanceDialog() {
        NormalDialog normalDialog = new NormalDialog();
        Bundle bundle = new Bundle();
        bundle.putString("leftBtn", "取消");
        bundle.putString("title", "温馨提醒");
        bundle.putString("rightBtn", "去充值");
        bundle.putBoolean("isShowTitle", true);
        bundle.putString("contenText", "金币余额不足，快去充值吧！ 不要错过缘分哦~");
        normalDialog.setArguments(bundle);
        normalDialog.setListener(new NormalDialog.ButtonListener() {
            @Override
            public void onConfirm() {
                finish();
            }

            @Override
            public void onCancel() {
                ChatServices.getChatService().openUrl("m/products");
                finish();
            }
        });
        normalDialog.setOnKeyBackListener(new BaseCenterDialogFragment.KeyBackListener() {
            @Override
            public void onKeyBack() {
                finish();
            }
        });
        normalDialog.show(this.getSupportFragmentManager(), "needPay");
    }

    @Override
    public void onClick(View view) {
        // Buttons are matched by view id; the accept button reuses the permission flow, which
        // accepts the invitation once permission is granted.
        if (view.getId() == R.id.img_call_accepet) {
            requestCallPermissions();
        } else if (view.getId() == R.id.img_call_end) {
            // The caller cancels its outgoing invitation and the callee refuses the incoming one;
            // sendHangupSignal then reports status only if the call never connected.
            if (callInfo.call_from == 1) {
                RtmClient.getInstance(CallActivity.this).cancelInvitation(localInvitation);
            } else {
                RtmClient.getInstance(CallActivity.this).refuseInvitation(remoteInvitation);
            }
            callEnded = true;
            sendHangupSignal();
            finish();
        } else if (view.getId() == R.id.img_call_gift) {
            showGiftDialog();
        } else if (view.getId() == R.id.img_call_switch_camare) {
            rtcEngine.switchCamera();
        } else if (view.getId() == R.id.img_call_mute_voice) {
            // The selected state of the mute button is the source of truth: each tap flips it and
            // passes the new value to muteLocalAudioStream.
            muteButton.setSelected(!muteButton.isSelected());
            rtcEngine.muteLocalAudioStream(muteButton.isSelected());
        } else if (view.getId() == R.id.local_video_view_container) {
            // Swaps which stream is full screen and which is in the small overlay.
            onLocalContainerClick(localVideoContainer);
        } else if (view.getId() == R.id.img_window_min) {
            // Minimising goes through the float-permission check, which may show a prompt first.
            checkFloatPermission();
        } else if (view.getId() == R.id.layout_call_nomore_money) {
            ChatServices.getChatService().openUrl("m/products");
        }
    }

    /**
     * Once remoteConnected is true nothing is reported here; onUserAudioOff sends the final "off"
     * status for a connected call instead.
     */
    private void sendHangupSignal() {
        if (!remoteConnected) {
            if (callInfo.call_from == 1) {
                ChatClient.getInstance().sendCallMessage(callInfo.emchat_id, "已取消", callInfo.call_type);
                callPresenter.updateCallStatus(callNo, "off", callManager.getCallTime());
            } else {//如果被叫端未接通，而主动挂断，则属于拒绝状态
                callPresenter.updateCallStatus(callNo, "refuse", callManager.getCallTime());
            }
        }
    }

    /**
     * The dialog is created once and reused; its target user and scene are set again on every
     * open, and a sent gift is shown on this screen through showGiftImage.
     */
    private void showGiftDialog() {
        if (giftDialog == null) {
            giftDialog = new GiftDialogFragment();
            giftDialog.setGiftSendListener(new GiftDialogFragment.GiftSendListener() {
                @Override
                public void onGiftSent(SendGiftB giftInfo) {
                    showGiftImage(giftInfo.getImage_small_url(), false);
                }
            });
        }
        giftDialog.setParams(callInfo.user_id, "call");
        giftDialog.show(getSupportFragmentManager(), "call_gift_dialog");
    }

    /**
     * If the local view currently sits in the large remote container, the user has swapped, so the
     * remote view goes into the small local container instead. Z-order overlay is set only for the
     * small container so it draws above the full-screen surface.
     */
    private void startRemoteVideo(int uid) {
        //是否替换画面
        ViewGroup p = remoteVideoContainer;
        if (p.indexOfChild(localCanvas.view) > -1) p = localVideoContainer;
        // Only one remote canvas is ever made; later first-frame or audio-on events for the same
        // call add nothing.
        if (remoteCanvas != null) return;
        SurfaceView surface = RtcEngine.CreateRendererView(getBaseContext());
        surface.setZOrderMediaOverlay(p == localVideoContainer);
        p.addView(surface);
        remoteCanvas = new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, uid);
        rtcEngine.setupRemoteVideo(remoteCanvas);
    }

    /**
     * Sets the broadcaster role before making the surface so local video can be published; uid 0
     * in the canvas stands for the local user.
     */
    private void startLocalVideo(FrameLayout parent) {
        if (rtcEngine == null) {
            return;
        }
        rtcEngine.setClientRole(Constants.CLIENT_ROLE_BROADCASTER);
        SurfaceView surface = RtcEngine.CreateRendererView(getBaseContext());
        if (parent == localVideoContainer) surface.setZOrderMediaOverlay(true);
        parent.addView(surface);
        localCanvas = new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, 0);
        rtcEngine.setupLocalVideo(localCanvas);
        rtcEngine.startPreview();
    }

    /**
     * With type 1 only the mute button is added; any other type shows camera switching and hides
     * the avatar and name so the video is not covered.
     */
    private void showCallingUi(int isVideo) {
        giftButton.setVisibility(View.VISIBLE);
        acceptButton.setVisibility(View.GONE);
        statusText.setVisibility(View.GONE);
        if (isVideo == 1) {
            muteButton.setVisibility(View.VISIBLE);
        } else {
            switchCameraButton.setVisibility(View.VISIBLE);
            avatarView.setVisibility(View.GONE);
            nameText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onMinuteTick() {
        if (callInfo.call_from == 1)
            callPresenter.updateCallStatus(callNo, "on", callManager.getCallTime());
    }

    @Override
    public void onTimeChanged(String timeFormat) {
        callTimeText.setText(timeFormat);
        callTimeText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onErrorMessage(String error) {
        showToast(error);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (remoteInvitation != null) {
            callManager.getRtmClient().refuseInvitation(remoteInvitation);
        }
        if (localInvitation != null) {
            callManager.getRtmClient().cancelInvitation(localInvitation);
        }
        CallWindowEvent minimizeEvent = new CallWindowEvent();
        minimizeEvent.state = "hide";
        LiveEventBus.get("call_min_window", CallWindowEvent.class).post(minimizeEvent);
        releaseVideo();
        FloatWindow.dismiss();
        SoundPlayer.getInstance().stop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Swallowing the back key keeps the user from leaving the call by accident; they must hang
        // up or minimise.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {//返回键
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Example: local view in the small container, remote in the large one. The first swapCanvas
     * moves local to the large container and drops its overlay flag, and the second moves remote
     * into the small one with the overlay on. With no remote canvas, detachFromParent returns null
     * for it and that half does nothing.
     */
    public void onLocalContainerClick(View view) {
        swapCanvas(localCanvas);
        swapCanvas(remoteCanvas);
    }

    /**
     * Picks the voice or video float layout by call type and fills it in the invoker, which runs
     * when the float view is built.
     */
    private void showFloatWindow() {
        if (callEnded) return;
        int layoutId = R.layout.layout_float_video_call;
        if (callInfo.call_type == 1) {
            layoutId = R.layout.layout_float_voice_call;
        }
        FloatWindow.with(this).setLayout(layoutId, new FloatLayoutInvoker() {
                    @Override
                    public void onInvoke(View view) {
                        // The "hide" event is posted because the floating overlay takes the place
                        // of the in-app minimised indicator shown by onPause.
                        CallWindowEvent minimizeEvent = new CallWindowEvent();
                        minimizeEvent.state = "hide";
                        LiveEventBus.get("call_min_window", CallWindowEvent.class).post(minimizeEvent);
                        if (remoteConnected) {
                            if (callInfo.call_type == 1) {
                                Chronometer timer = (Chronometer) view.findViewById(R.id.chronometer);
                                // The chronometer base is set back by the elapsed call time,
                                // treating getCallTime as seconds; with 65 s elapsed and
                                // elapsedRealtime 1,000,000 ms the base becomes 935,000 and the
                                // display starts at 01:05.
                                timer.setBase(-callManager.getCallTime() * 1000 + SystemClock.elapsedRealtime());
                                timer.start();
                            } else {
                                FrameLayout container = (FrameLayout) view.findViewById(R.id.video_container);
                                // A connected video call shows the remote view if it exists and
                                // otherwise falls back to the local one; each view is detached
                                // first, since a View can have only one parent.
                                if (remoteCanvas != null) {
                                    if (container != null) {
                                        container.removeAllViews();
                                        detachFromParent(remoteCanvas);
                                        container.addView(remoteCanvas.view);
                                    }
                                } else if (localCanvas != null) {
                                    if (container != null) {
                                        container.removeAllViews();
                                        detachFromParent(localCanvas);
                                        container.addView(localCanvas.view);
                                    }
                                }
                            }
                        } else {
                            // Not yet connected: voice shows a waiting label, video shows the
                            // local preview or, if none exists, the peer's avatar filling the
                            // container.
                            if (callInfo.call_type == 1) {
                                Chronometer timer = (Chronometer) view.findViewById(R.id.chronometer);
                                timer.setText("等待接听");
                            } else {
                                FrameLayout container = (FrameLayout) view.findViewById(R.id.video_container);
                                if (localCanvas != null) {
                                    if (container != null) {
                                        container.removeAllViews();
                                        detachFromParent(localCanvas);
                                        container.addView(localCanvas.view);
                                    }
                                } else {
                                    ImageView imageView = new ImageView(container.getContext());
                                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
                                    ImageLoader.loadImage(CallActivity.this, callInfo.avatar_url, imageView);
                                    container.addView(imageView, layoutParams);
                                }
                            }
                        }
                        view.setOnClickListener(view1 -> relaunchCall(view1));
                    }

                    // Starting an activity from the application context needs
                    // FLAG_ACTIVITY_NEW_TASK; this brings the call screen back when the float view
                    // is tapped.
                    private void relaunchCall(View view) {
                        Intent intent1 = new Intent(getApplicationContext(), CallActivity.class);
                        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getApplicationContext().startActivity(intent1);
                    }
                })
                .setShowPattern(FloatShowMode.FOREGROUND)
                .setGravity(Gravity.END)
                .registerCallbacks(new FloatCallbacks() {
                    @Override
                    public void onCreatedResult(boolean created, @Nullable String message, @Nullable View view) {
                        // The task goes to the background only when the float window was actually
                        // created.
                        if (created)
                            CallActivity.this.moveTaskToBack(true);
                    }

                    @Override
                    public void onTouchEvent(@NonNull View view, @NonNull MotionEvent event) {

                    }

                    @Override
                    public void onDrag(@NonNull View view, @NonNull MotionEvent event) {

                    }

                    @Override
                    public void onShow(@NonNull View view) {

                    }

                    @Override
                    public void onHide(@NonNull View view) {

                    }

                    @Override
                    public void onDragEnd(@NonNull View view) {

                    }

                    @Override
                    public void dismiss() {

                    }
                })
                .setActivityFilter(CallActivity.class)
                .show();
        // Once shown, the remote view is moved into the float container again when it exists, so
        // the float view holds the remote stream even if the invoker chose the local one.
        if (FloatWindow.getFloatView() != null) {
            if (remoteCanvas != null) {//交换通话界面画面
                FrameLayout container = (FrameLayout) FloatWindow.getFloatView().findViewById(R.id.video_container);
                if (container != null) {
                    container.removeAllViews();
                    detachFromParent(remoteCanvas);
                    container.addView(remoteCanvas.view);
                }
            }
        }
        this.moveTaskToBack(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (callEnded) return;
        if (!FloatPermission.isGranted(this)) {//显示默认形式的窗口
            CallWindowEvent minimizeEvent = new CallWindowEvent();
            minimizeEvent.state = "show";
            LiveEventBus.get("call_min_window", CallWindowEvent.class).post(minimizeEvent);
        } else showFloatWindow();
    }

    /**
     * Returns the former parent so callers such as swapCanvas can tell which container the view
     * came from; returns null for a null canvas or an unattached view.
     */
    private ViewGroup detachFromParent(VideoCanvas canvas) {
        ViewParent parent;
        if (canvas != null && (parent = canvas.view.getParent()) != null) {
            ViewGroup group = (ViewGroup) parent;
            group.removeView(canvas.view);
            return group;
        }
        return null;
    }


    /**
     * Detaches both views so no container or float window keeps them, clears the canvases, then
     * ends the call through CallManager.
     */
    private void releaseVideo() {
        if (localCanvas != null) {
            detachFromParent(localCanvas);
            localCanvas = null;
        }
        if (remoteCanvas != null) {
            detachFromParent(remoteCanvas);
            remoteCanvas = null;
        }
        callManager.endCall();
    }


    /**
     * 显示通话至悬浮窗口
     */
    private void checkFloatPermission() {
        // Without overlay permission a prompt is shown; confirming still calls showFloatWindow,
        // while declining just sends the task to the background.
        if (!FloatPermission.isGranted(this)) {
            RoomOutDialog roomOutDialog = new RoomOutDialog(this, true, "温馨提示",
                    "开启悬浮窗,即可享受更好的通话体验", "暂不需要", "现在体验");
            roomOutDialog.setListener(new RoomOutDialog.Callback() {
                @Override
                public void onSure(Dialog dialog) {
                    dialog.dismiss();
                    showFloatWindow();
                }

                @Override
                public void onCancel(Dialog dialog) {
                    moveTaskToBack(true);
                    dialog.dismiss();
                }
            });
            roomOutDialog.show();
        } else {
            showFloatWindow();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        if (remoteVideoContainer != null && remoteCanvas != null) {
            detachFromParent(remoteCanvas);
            if (remoteVideoContainer.getChildCount() == 0) remoteVideoContainer.addView(remoteCanvas.view);
            else localVideoContainer.addView(remoteCanvas.view);
        }
        if (localVideoContainer != null && localCanvas != null) {
            detachFromParent(localCanvas);
            if (localVideoContainer.getChildCount() == 0) localVideoContainer.addView(localCanvas.view);
            else if (remoteVideoContainer.getChildCount() == 0) remoteVideoContainer.addView(localCanvas.view);
        }
    }

    /**
     * Moving into the small local container turns the overlay Z-order on so the surface draws
     * above the large one; moving out turns it off. A view with any other parent, or none, is left
     * where it is.
     */
    private void swapCanvas(VideoCanvas canvas) {
        ViewGroup p = detachFromParent(canvas);
        if (p == localVideoContainer) {
            if (canvas.view instanceof SurfaceView) ((SurfaceView) canvas.view).setZOrderMediaOverlay(false);
            remoteVideoContainer.addView(canvas.view);
        } else if (p == remoteVideoContainer) {
            if (canvas.view instanceof SurfaceView) ((SurfaceView) canvas.view).setZOrderMediaOverlay(true);
            localVideoContainer.addView(canvas.view);
        }
    }

    @Override
    public boolean isImmersionBarEnabled() {
        return false;
    }

    @Override
    public void onUserAudioOff(int uid) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                remoteConnected = false;
                showToast("对方已离开，通话结束");
                callPresenter.updateCallStatus(callNo, "off", callManager.getCallTime());
                ChatClient.getInstance().sendCallMessage(callInfo.emchat_id, "聊天时长" + callTimeText.getText().toString(), callInfo.call_type);
                callEnded = true;
                finish();
            }
        });
    }

    @Override
    public void onCallRefused() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ChatClient.getInstance().sendCallMessage(callInfo.emchat_id, "对方已拒绝", callInfo.call_type);
                finish();
            }
        });
    }

    @Override
    public void onInvitationFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callEnded = true;
                callPresenter.updateCallStatus(callNo, "off", 0);
                onCallTimeout();//对方被叫失败
            }
        });
    }

    @Override
    public void onMoneyStateChanged(int state) {
        if (state == 2) {//处于危险范围
            SoundPlayer.getInstance().playSound(this, R.raw.sound_no_more_money);
            noMoneyLayout.setVisibility(View.VISIBLE);
        } else if (state == 3) {//通话结束
            finish();
        } else {//足够条件
            noMoneyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing unless a floating window exists; then it restarts the voice chronometer from
     * the call time or moves the remote view into the video float container.
     */
    private void resumeCallTimer() {
        if (FloatWindow.getFloatView() == null) return;
        if (callInfo.call_type == 1) {
            Chronometer timer = (Chronometer) FloatWindow.getFloatView().findViewById(R.id.chronometer);
            if (timer == null) return;
            timer.setBase(-callManager.getCallTime() * 1000 + SystemClock.elapsedRealtime());
            timer.start();
        } else {
            FrameLayout container = (FrameLayout) FloatWindow.getFloatView().findViewById(R.id.video_container);
            if (remoteCanvas != null && container != null) {
                container.removeAllViews();
                detachFromParent(remoteCanvas);
                container.addView(remoteCanvas.view);
            }
        }
    }
}
