/*
 * Shows a centered reminder with a toggleable opt-out and a confirm button. Tapping the opt-out
 * flips remindChecked and the view's selected state. Tapping confirm writes the flag to
 * preferences under "album_remind", notifies the listener if one is set and dismisses.
 */
package com.elvofen.app.main.details.dialog;

import android.view.View;
import android.widget.TextView;

import com.app.dialogfragment.BaseCenterDialogFragment;
import com.elvofen.app.main.R;

import app.util.PreferenceStore;

public class UpAlbumRemindDialog extends BaseCenterDialogFragment implements View.OnClickListener {
    private TextView notView, knowView;
    /**
     * 0 means keep reminding and 1 means the opt-out is ticked; the field starts at 0 each time
     * the dialog is created.
     */
    private int remindChecked = 0;
    public RemindResultListener remindListener;
    @Override
    public void initViews() {
        notView = (TextView) findChildView(R.id.txt_upload_remind_not);
        knowView = (TextView) findChildView(R.id.txt_upload_remind_know);
        notView.setOnClickListener(this);
        knowView.setOnClickListener(this);
        notView.setSelected(false);
    }

    @Override
    public void onClick(View v) {
        // Toggles between 0 and 1, keeping the view's selected state in step with the field.
        if (v.getId() == R.id.txt_upload_remind_not){
            if (remindChecked == 1){
                remindChecked = 0;
                notView.setSelected(false);
            }else{
                remindChecked = 1;
                notView.setSelected(true);
            }
        }else if (v.getId() == R.id.txt_upload_remind_know){
            // Only the confirm path persists, so closing the dialog another way leaves the stored
            // flag unchanged.
            PreferenceStore.create().putInt("album_remind",remindChecked);
            if (remindListener != null){
                // The result carries no data; action 0 with a null param only signals
                // confirmation.
                remindListener.onRemindResult(0,null);
            }
            dismiss();
        }
    }


    public void setOnClickListener(RemindResultListener listener){
        remindListener = listener;
    }
    @Override
    public int getLayoutId() {
        return R.layout.dialog_upload_album_remind;
    }


    public interface RemindResultListener{
        void onRemindResult(int action, Object param);
    }
}
