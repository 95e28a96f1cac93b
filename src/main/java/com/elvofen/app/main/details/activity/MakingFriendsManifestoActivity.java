/*
 * Runs the voice-signature screen: the user records a spoken introduction, plays it back, deletes
 * it or uploads it. One integer `state` drives the start button: 0 means nothing is recorded, 1
 * means recording, 2 means a recording is ready to play and 3 means it is playing. Recorder
 * callbacks such as `onIdle` and `onFileSaved` move the screen into and out of recording. Playback
 * is timed by a `CountDownTimer` built from the saved duration, and the save button hands the
 * recorder's file path and duration to `VoiceSignaturePresenter`.
 */
package com.elvofen.app.main.details.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.app.activity.CoreActivity;
import com.app.widget.CircularProgressView;
import com.elvofen.app.main.R;

import app.dialog.RoomOutDialog;
import app.base.ui.ClickCallback;
import e.d.l.h.FileOpCallback;
import e.d.l.h.PlayerProvider;
import e.d.l.h.RecorderListener;
import e.d.l.h.RecorderProvider;
import app.util.BaseUtils;
import app.util.LogUtil;
import app.ui.contract.MessageView;
import app.ui.presenter.VoiceSignaturePresenter;

import java.io.File;

/**
 *  交友宣言
 */
public class MakingFriendsManifestoActivity extends CoreActivity implements View.OnClickListener, Chronometer.OnChronometerTickListener, RecorderProvider.RecordListener, FileOpCallback, MessageView {

    /**
     * Counts up while recording; its tick listener feeds the circular progress, and during
     * playback the countdown writes the remaining time into it.
     */
    private Chronometer timeView;

    private TextView preservationView, contentView, deleteView;
    private TextView changeView, explainView;
    private View startView;
    private CircularProgressView progressView;
    private ImageView startImage;

    private RecorderProvider recorderProvider;
    private PlayerProvider playerProvider;
    private VoiceSignaturePresenter presenter;

    /**
     * Screen state: 0 no recording, 1 recording, 2 recorded and idle, 3 playing. Clicks on the
     * start view branch on it, and delete refuses to act while it is 3.
     */
    private int state = 0;
    /**
     * Recording length in seconds as reported to onFileSaved; it seeds the playback countdown and
     * is sent with the upload.
     */
    private int duration;
    private File cacheDir;

    /**
     * Set only when a recording longer than 5 seconds has been saved; non-null here is what
     * enables playback, saving and the exit confirmation.
     */
    private Uri audioUri;
    private CountDownTimer countDownTimer;
    private static final String AUDIO_CACHE_DIR = "friends_audio_cache";

    @Override
    public int getLayoutId() {
        return R.layout.activity_making_friends_manifesto;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        playerProvider = PlayerProvider.getInstance();
        recorderProvider = RecorderProvider.getInstance(this);
        // Recordings go to a subfolder of the app's external cache, which startRecording passes to
        // the recorder as its output directory.
        cacheDir = new File(getExternalCacheDir(), AUDIO_CACHE_DIR);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        this.initViews();
        this.initListeners();
    }

    private void initListeners() {
        // 120 matches the recorder's maximum duration, so one progress step equals one second of
        // recording.
        progressView.setMax(120);
        progressView.setProgress(0);
        progressView.setVisibility(View.GONE);
        explainView.setText("点击开始朗读或自由发挥");
        explainView.setOnClickListener(this);
        changeView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        preservationView.setOnClickListener(this);
        startView.setOnClickListener(this);

        recorderProvider.setRecordListener(this);
        // `presenter` is assigned only by `getNetworkMonitor`, so it must already be set by the
        // time this runs.
        presenter.loadVoiceSignature();
    }

    private void initViews() {
        contentView = findViewById(R.id.txt_manifesto_content);
        changeView = findViewById(R.id.txt_manifesto_change);
        startView = findViewById(R.id.view_making_start_image);
        timeView = findViewById(R.id.txt_making_start_time);
        timeView.setOnChronometerTickListener(this);
        startImage = findViewById(R.id.image_making_start_image);
        progressView = findViewById(R.id.tasks_view);
        deleteView = findViewById(R.id.txt_manifesto_delete);
        preservationView = findViewById(R.id.txt_manifesto_preservation);
        explainView = findViewById(R.id.txt_manifesto_explain);
        this.setTopLeftButton(R.drawable.icon_back_finish, v -> {
            onTopLeftClick(v);
        });
        this.setTitleText("语音签名");
    }

    private void onTopLeftClick(View view) {
        showExitDialog();
    }



    /**
     * Each tap advances the state cycle: 0 starts recording (if permissions allow), 1 stops it, 2
     * starts playback and 3 stops playback.
     */
    private void onStartClicked() {
        int i = state;
        if (i == 0) {
            // checkPermissions returns false when it has to ask, so on a first-time grant the user
            // must tap again to begin recording.
            if (checkPermissions()) {
                startRecording();
            }
        } else if (i == 1) {
            stopRecording();
        } else if (i == 2) {
            startPlayback();

        } else if (i == 3) {
            showRecordedState();
        }
    }


    /**
     * If no saved recording exists, falls back to state 0 and hides the controls; otherwise enters
     * state 3, plays the file and starts a countdown of the saved length so the button returns to
     * state 2 when time runs out.
     */
    private void startPlayback() {
        if (audioUri == null) {
            showToast("资源文件被破坏,请重新录制");
            state = 0;
            startImage.setImageResource(R.drawable.image_not_recording);
            deleteView.setVisibility(View.GONE);
            preservationView.setVisibility(View.GONE);
            timeView.setVisibility(View.GONE);
        } else {
            state = 3;
            startImage.setImageResource(R.drawable.image_macking_suspend);
            deleteView.setVisibility(View.VISIBLE);
            preservationView.setVisibility(View.VISIBLE);
            playerProvider.play(this, audioUri, this);
            startCountdown(duration);
        }
        progressView.setVisibility(View.GONE);
    }

    @Override
    public void onCounterChanged(int voiceRecordTime) {
        LogUtil.debug("devlog", "counter" + voiceRecordTime);
    }

    @Override
    public void onError(int msg) {
        LogUtil.debug("devlog", "voiceRecordTime" + msg);

    }

    @Override
    public void onCompleted(Uri audio) {
        LogUtil.debug("devlog", "onStop");

    }

    @Override
    public void setCancelTipView() {
        LogUtil.debug("devlog", "setCancelTipView");

    }

    /**
     * Presenter output, including loaded signature text, is shown in the manifesto text area.
     */
    @Override
    public void showMessage(String message) {
        if (contentView != null) {
            contentView.setText(message);
        }
    }

    @Override
    public void onCancelled(Uri audio) {
        LogUtil.debug("devlog", "onComplete");

    }

    @Override
    public void setRecordingTipView() {
        LogUtil.debug("devlog", "setRecordingTipView");

    }

    @Override
    public void onPrepared() {
        LogUtil.debug("devlog", "destroyTipView");

    }

    @Override
    public void onFailed(Uri audio) {
        LogUtil.debug("devlog", "onStart");

    }

    /**
     * Recorder callback marking that recording has begun: switches to state 1 and restarts the
     * chronometer from now so the progress starts at zero.
     */
    @Override
    public void onIdle() {
        if (timeView != null) {
            timeView.setVisibility(View.VISIBLE);
            deleteView.setVisibility(View.GONE);
            preservationView.setVisibility(View.GONE);
            startImage.setImageResource(R.drawable.image_start_making_friends_manifeto);
            state = 1;
            progressView.setVisibility(View.VISIBLE);
            timeView.setBase(SystemClock.elapsedRealtime());
            timeView.start();
        }
    }

    @Override
    public void onVolume(int volume) {

    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    /**
     * Asks for confirmation only when a saved recording exists, because leaving discards it;
     * otherwise the screen closes at once.
     */
    private void showExitDialog() {
        if (audioUri != null) {
            RoomOutDialog roomOutDialog = new RoomOutDialog(this, true, "提示", "已有录制好的语音哦，退出将会清除当前语音，是否确认退出", "取消", "确认");
            roomOutDialog.setListener(new RoomOutDialog.Callback() {
                @Override
                public void onSure(Dialog dialog) {
                    dialog.cancel();
                    finish();
                }

                @Override
                public void onCancel(Dialog dialog) {
                    dialog.cancel();
                }
            });
            roomOutDialog.show();
        } else {
            finish();
        }
    }

    @Override
    public void onChronometerTick(Chronometer chronometer) {
        // Progress is updated only while recording. For example, 45,300 ms since the base gives 45
        // s, drawn as 45 of 120.
        if (state == 1) {
            long elapsedTime = SystemClock.elapsedRealtime() - chronometer.getBase();
            progressView.setProgress((int) (elapsedTime / 1000));
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.view_making_start_image) {
            // Taps on the start view are ignored unless the presenter reports that its interval
            // has passed.
            if (presenter.isIntervalPassed()) {
                onStartClicked();
            }
        } else if (view.getId() == R.id.txt_manifesto_delete) {
            // Deleting is blocked while playback runs, since the player and countdown would keep
            // going after the recording was cleared.
            if (state == 3) {
                showToast("请暂停播放后再删除");
                return;
            }
            state = 0;
            audioUri = null;
            deleteView.setVisibility(View.GONE);
            preservationView.setVisibility(View.GONE);
            timeView.stop();
            timeView.setVisibility(View.GONE);
            startImage.setImageResource(R.drawable.image_not_recording);
        } else if (view.getId() == R.id.txt_manifesto_preservation) {
            if (audioUri != null) {
                // The upload uses the recorder's current file path, not audioUri, together with
                // the saved duration.
                presenter.uploadVoiceSignature(recorderProvider.getFilePath(), duration);
            } else {
                showToast("你还未录制语音");
            }
        } else if (view.getId() == R.id.txt_manifesto_change) {
            // Fetches another signature text from the presenter; it is shown through showMessage.
            presenter.loadVoiceSignature();
        }
    }


    /**
     * Replaces any running countdown so only one timer ever drives the time view. A 30 s recording
     * gives a 30,000 ms timer ticking every second; on finish it calls showRecordedState.
     */
    private void startCountdown(int durationInSeconds) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        countDownTimer = new CountDownTimer(durationInSeconds * 1000, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The cast binds before the division, so 29,400 ms left becomes 29 seconds; the
                // value fits in an int for recordings capped at 120 s.
                int currentSeconds = (int) millisUntilFinished / 1000;
                timeView.setText(BaseUtils.formatTime(currentSeconds));
            }
            @Override
            public void onFinish() {
                showRecordedState();
            }
        }.start();
    }
    private void stopRecording() {
        if (recorderProvider != null) {
            recorderProvider.stopRecord();
        }
    }

    /**
     * Returns to state 2 from playback, whether tapped or timed out: stops the player, shows the
     * full duration and cancels the countdown.
     */
    private void showRecordedState() {
        state = 2;
        startImage.setImageResource(R.drawable.image_to_be_played);
        deleteView.setVisibility(View.VISIBLE);
        preservationView.setVisibility(View.VISIBLE);
        playerProvider.stop();
        timeView.setText(BaseUtils.formatTime(duration));
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void startRecording() {
        // Clears the previous recording first, so until onFileSaved accepts a new file, save and
        // exit act as if nothing was recorded.
        audioUri = null;
        progressView.setVisibility(View.VISIBLE);
        recorderProvider.setOutputDir(cacheDir.getAbsolutePath());
        recorderProvider.setMaxDuration(120);
        recorderProvider.startRecord(2, 3, "tmp.mp3");
    }

    //跳转系统开启录音权限
    private void showPermissionDialog() {
        // Choice 0 opens the system settings so the permission can be granted; any other choice
        // closes the screen.
        showConfirmDialog("录音权限未开启", "请前往应用权限设置打开权限", "去打开", "不录了", this, new ClickCallback() {
            @Override
            public void onClick(DialogInterface dialog, int position) {
                dialog.dismiss();
                if (position == 0) {
                    // Above API 22 the app's own details page can be opened; older versions get
                    // the general settings screen.
                    if (Build.VERSION.SDK_INT > 22) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivityForResult(intent, requestCode);
                    } else {
                        Intent intent = new Intent(Settings.ACTION_SETTINGS);
                        startActivityForResult(intent, requestCode);
                    }
                } else {
                    finish();
                }
            }
        });

    }


    /**
     * Shared by the permission request in checkPermissions and the result check in
     * onRequestPermissionsResult, and reused when opening settings.
     */
    public final int requestCode = 450;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == this.requestCode) {
            if (grantResults.length > 0) {
                // Only the first result is checked, which is RECORD_AUDIO because checkPermissions
                // puts it first in the request array.
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    showPermissionDialog();
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    public boolean checkPermissions() {
        boolean result;
        // On API 23 and above both microphone and external storage must already be granted;
        // otherwise both are requested and recording does not start on this tap.
        if (Build.VERSION.SDK_INT >= 23) {
            int record = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
            int write = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (record == PackageManager.PERMISSION_GRANTED && write == PackageManager.PERMISSION_GRANTED) {
                result = true;
            } else {
                requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE}, this.requestCode);
                result = false;
            }
        } else {
            // 6.0 以下默认打开
            result = true;
        }
        return result;
    }

    /**
     * Called when the recorder has written the file. Five seconds or less is rejected: 5 goes back
     * to state 0 and 6 is kept. An accepted file moves to state 2 and shows play, delete and save.
     */
    @Override
    public void onFileSaved(Uri audio, int duration) {
        LogUtil.debug("devlog", "duration" + duration);
        if (duration <= 5) {
            showToast("为了更好的介绍自己请录制5s以上的语音介绍");
            state = 0;
            // The null checks guard against the views not having been looked up yet.
            if (timeView != null) {
                timeView.stop();
                timeView.setVisibility(View.INVISIBLE);
                startImage.setImageResource(R.drawable.image_not_recording);
                progressView.setVisibility(View.GONE);
            }
        } else {
            this.audioUri = audio;
            this.duration = duration;
            state = 2;
            if (timeView != null) {
                timeView.stop();
                progressView.setVisibility(View.GONE);
                startImage.setImageResource(R.drawable.image_to_be_played);
                deleteView.setVisibility(View.VISIBLE);
                preservationView.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public void setAudioShortTipView() {
        LogUtil.debug("devlog", "setAudioShortTipView");
    }


    /**
     * Stops the countdown, recorder, player and chronometer so none of them keep running or
     * calling back after the screen is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (recorderProvider != null) {
            recorderProvider.stopRecord();
            recorderProvider.release();
        }
        if (playerProvider != null) {
            playerProvider.stop();
        }
        if (timeView != null) {
            timeView.stop();
        }
    }


    /**
     * Creates the presenter on first use and returns the same instance afterwards.
     */
    @Override
    public VoiceSignaturePresenter getNetworkMonitor() {
        if (presenter == null) {
            presenter = new VoiceSignaturePresenter(this);
        }
        return presenter;
    }

    /**
     * Ending the loading state closes this screen.
     */
    @Override
    public void dismissLoading() {
        finish();
    }

    @Override
    public void onRecordReset() {

    }
}
