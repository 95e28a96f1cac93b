/*
 * Builds a full-width sheet pinned to the bottom of the window, with voice, video and cancel rows.
 * Each row closes the sheet first and then reports the choice to the single listener. setPrices
 * decides which call rows appear. Any dismissal, including the three taps, also reaches the
 * listener's onDismiss.
 */
package app.base.dialog.call;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.baseproduct.R;

/**
 * Bottom sheet to choose a voice or a video call, each with its price text; a choice without a
 * price is not offered. Every choice closes the dialog.
 */
public class CallTypeDialog extends Dialog {

    private TextView voiceView, videoView;
    /**
     * The listener is read when a row is tapped, so it may be set after construction; with none
     * set, taps only close the sheet.
     */
    private OnCallTypeListener listener;

    /**
     * typeCount: the number of call types offered (the caller passes 2, voice and video).
     */
    public CallTypeDialog(Context context, int typeCount) {
        super(context, R.style.dialog_two_bnt);
        setContentView(R.layout.dialog_call_type);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setWindowAnimations(R.style.popupwindow_anim_style_bottom);
        voiceView = (TextView) findViewById(R.id.txt_call_voice);
        videoView = (TextView) findViewById(R.id.txt_call_video);
        // dismiss() runs before the callback, and the dismiss listener below then adds onDismiss,
        // so one tap gives two callbacks.
        voiceView.setOnClickListener(v -> {
            dismiss();
            if (listener != null) listener.onVoiceCall();
        });
        videoView.setOnClickListener(v -> {
            dismiss();
            if (listener != null) listener.onVideoCall();
        });
        findViewById(R.id.txt_call_cancel).setOnClickListener(v -> {
            dismiss();
            if (listener != null) listener.onCancel();
        });
        setOnDismissListener(dialog -> {
            if (listener != null) listener.onDismiss();
        });
    }

    public void setPrices(String voicePrice, String videoPrice) {
        voiceView.setText("语音通话  " + voicePrice);
        // An empty or null price hides its row: setPrices("", "20") leaves only the video row,
        // labelled with "20" after its name.
        voiceView.setVisibility(TextUtils.isEmpty(voicePrice) ? View.GONE : View.VISIBLE);
        videoView.setText("视频通话  " + videoPrice);
        videoView.setVisibility(TextUtils.isEmpty(videoPrice) ? View.GONE : View.VISIBLE);
    }

    public void setOnCallTypeListener(OnCallTypeListener listener) {
        this.listener = listener;
    }

    public interface OnCallTypeListener {
        void onVideoCall();

        void onVoiceCall();

        void onCancel();

        void onDismiss();
    }
}
