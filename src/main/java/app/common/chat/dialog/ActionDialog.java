package app.common.chat.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.app.chat.R;

/**
 * Bottom choice sheet of the chat input bar. Type 1 picks the photo source (album, camera); type
 * 2 picks the call (voice, video). The listener is read when an entry is tapped, so it may be set
 * after show().
 */
public class ActionDialog extends Dialog {

    private final TextView firstView;
    private final TextView secondView;
    private ActionDialogListener listener;

    public ActionDialog(Activity activity, int type) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.chat_dialog_action_layout);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        firstView = findViewById(R.id.tvActionFirst);
        secondView = findViewById(R.id.tvActionSecond);
        firstView.setText(type == 1 ? "相册" : "语音通话");
        secondView.setText(type == 1 ? "拍照" : "视频通话");
        firstView.setOnClickListener(v -> {
            dismiss();
            if (type == 1) {
                listener.onAlbumPicked();
            } else {
                listener.onCallCanceled();
            }
        });
        secondView.setOnClickListener(v -> {
            dismiss();
            if (type == 1) {
                listener.onCameraPicked();
            } else {
                listener.onCallConfirmed();
            }
        });
        findViewById(R.id.tvCancel).setOnClickListener(v -> dismiss());
    }

    /**
     * The call entries' labels with their prices (the server's voice and video price texts); an
     * empty text keeps the plain label.
     */
    public void setTarget(String voiceText, String videoText) {
        if (!TextUtils.isEmpty(voiceText)) {
            firstView.setText(voiceText);
        }
        if (!TextUtils.isEmpty(videoText)) {
            secondView.setText(videoText);
        }
    }

    public void setListener(ActionDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Voice call is onCallCanceled and video call onCallConfirmed, as the chat screen maps them
     * to call types 1 and 2.
     */
    public interface ActionDialogListener {
        void onCallConfirmed();

        void onCallCanceled();

        void onAlbumPicked();

        void onCameraPicked();
    }
}
