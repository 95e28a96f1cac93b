/*
 * Shows a centered update tip dialog built from the update_dialog_tip layout. Only the ignore
 * button is looked up and wired, and tapping it dismisses the dialog. Callers can store an
 * UpdateListener through setUpdateListener.
 */
package com.elvofen.app.main.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.dialogfragment.BaseCenterDialogFragment;
import com.elvofen.app.main.R;

public class NewVersionDialog extends BaseCenterDialogFragment {

    private ImageView closeImage;
    private TextView contentText;
    private TextView updateButton;
    private TextView ignoreButton;

    private UpdateListener updateListener;
    @Override
    public void initViews() {
        ignoreButton=findChildView(R.id.btn_update_tip_ignore);
        ignoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.update_dialog_tip;
    }

    /**
     * Replaces any earlier listener; passing null clears it.
     */
    public void setUpdateListener(UpdateListener updateListener){
        this.updateListener=updateListener;
    }
    /**
     * Callback with a single no-argument method, onUpdate.
     */
    public interface UpdateListener{
        void onUpdate();
    }
}
