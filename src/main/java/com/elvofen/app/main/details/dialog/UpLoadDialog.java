/*
 * Runs the same two-option flow as the album dialog but inflates dialog_organize_album. initViews
 * wires both options, and onClick sends action 1 or 2 with the clicked view to
 * UploadActionListener, then dismisses.
 */
package com.elvofen.app.main.details.dialog;

import android.view.View;
import android.widget.TextView;

import com.app.dialogfragment.BaseCenterDialogFragment;
import com.elvofen.app.main.R;

public class UpLoadDialog extends BaseCenterDialogFragment implements View.OnClickListener {
    public TextView maxPhotoView;
    public TextView delPhotoView;
    public UploadActionListener uploadListener;
    @Override
    public void initViews() {
        maxPhotoView = (TextView) findChildView(R.id.txt_dialog_album_max_photo);
        delPhotoView = (TextView) findChildView(R.id.txt_dialog_album_del_photo);
        maxPhotoView.setOnClickListener(this);
        delPhotoView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The listener is called without a null check, so setOnClickListener must be called before
        // the dialog is shown.
        if (v.getId() == R.id.txt_dialog_album_max_photo){
            uploadListener.onUploadAction(1,v);
        }else if (v.getId() == R.id.txt_dialog_album_del_photo){
            uploadListener.onUploadAction(2,v);
        }
        dismiss();
    }

    public void setOnClickListener(UploadActionListener listener){
        uploadListener = listener;
    }
    @Override
    public int getLayoutId() {
        // The two ids looked up in initViews must exist in this layout, or findChildView yields
        // nothing to attach listeners to.
        return R.layout.dialog_organize_album;
    }

    public interface UploadActionListener{
        void onUploadAction(int action, Object param);
    }
}
