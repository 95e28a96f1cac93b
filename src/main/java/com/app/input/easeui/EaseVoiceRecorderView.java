package com.app.input.easeui;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;

/**
 * Press-to-talk overlay of the chat screen. handleTouch gets the touches of the record button:
 * press starts recording into the cache folder and shows this view, sliding up above the button
 * arms the cancel, release stops and hands the file and its seconds to the callback (a null file
 * when the take was under a second), or drops it when cancelled.
 */
public class EaseVoiceRecorderView extends FrameLayout {

    private final TextView hintView;
    private MediaRecorder recorder;
    private File file;
    private long startTime;

    public EaseVoiceRecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.parseColor("#99000000"));
        hintView = new TextView(context);
        hintView.setTextColor(Color.WHITE);
        hintView.setGravity(Gravity.CENTER);
        addView(hintView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public boolean handleTouch(View view, MotionEvent event, VoiceRecordCallback callback) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startRecording();
                return true;
            case MotionEvent.ACTION_MOVE:
                hintView.setText(event.getY() < 0 ? "松开手指，取消发送" : "手指上滑，取消发送");
                return true;
            case MotionEvent.ACTION_UP:
                if (event.getY() < 0) {
                    cancelRecording();
                } else {
                    stopRecording(callback);
                }
                return true;
            default:
                cancelRecording();
                return false;
        }
    }

    private void startRecording() {
        cancelRecording();
        file = new File(getContext().getCacheDir(), "voice_" + System.currentTimeMillis() + ".amr");
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            recorder.release();
            recorder = null;
            return;
        }
        startTime = SystemClock.elapsedRealtime();
        hintView.setText("手指上滑，取消发送");
        setVisibility(View.VISIBLE);
    }

    private void stopRecording(VoiceRecordCallback callback) {
        if (recorder == null) {
            return;
        }
        int seconds = (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
        release();
        if (seconds < 1) {
            file.delete();
            callback.onRecordFinished(null, 0);
        } else {
            callback.onRecordFinished(file, seconds);
        }
    }

    /**
     * Stops a running take and deletes its file.
     */
    public void cancelRecording() {
        if (recorder == null) {
            return;
        }
        release();
        file.delete();
    }

    private void release() {
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // Stopping right after the start leaves no valid file; the take is dropped.
            file.delete();
        }
        recorder.release();
        recorder = null;
        setVisibility(View.INVISIBLE);
    }

    public interface VoiceRecordCallback {
        void onRecordFinished(File recordFile, int duration);
    }
}
