/*
 * Bottom dialog that shows voice recording feedback: an elapsed-time label and a tip line, with
 * hooks for record start and volume. Views are bound in initViews, and onStart places the window
 * at the bottom at full width.
 */
package com.app.input;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.dialogfragment.BaseBottomDialogFragment;

public class VoiceRecordDialogFragment extends BaseBottomDialogFragment {

    private ImageView voiceImage;
    private TextView timerView, tipView;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_voice_record_dialog;
    }

    @Override
    public void initViews() {
        timerView = (TextView) findChildView(R.id.mVoiceRecord);
        voiceImage = (ImageView) findChildView(R.id.mVoiceImg);
        tipView = (TextView) findChildView(R.id.mTipTv);
    }

    public void onRecordStart(){
    }

    public void onVolumeChanged(int msg){
    }

    public void updateTimer(int time){
        // Shows only the seconds within the minute after a fixed "0:" prefix: 75 gives "0:15" and
        // 5 gives "0:05".
        timerView.setText("0:"+String.format("%02d", time % 60));
    }

    public void showCancelTip(){
        // The null check skips the update when this is called before initViews has bound the tip
        // view.
        if(tipView != null){
            tipView.setText("手指上滑 取消发送");
        }
    }

    public void showReleaseTip(){
        if(tipView != null){
            tipView.setText("松开手指，取消发送");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after the dialog has been created, making its window transparent, animated from the
        // bottom and as wide as the screen.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setWindowAnimations(com.app.activity.R.style.popupwindow_anim_style_bottom);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = getResources().getDisplayMetrics().widthPixels;
        window.setAttributes(params);
    }
}
