/*
 * Shows a centered dialog with two choices and reports the pick through AlbumActionListener before
 * dismissing itself. initViews wires both text views to onClick, which sends action 1 or 2 with
 * the clicked view as the param.
 */
package com.elvofen.app.main.details.dialog;

import android.view.View;
import android.widget.TextView;

import com.app.dialogfragment.BaseCenterDialogFragment;
import com.elvofen.app.main.R;

public class UpAlbumDialog extends BaseCenterDialogFragment implements View.OnClickListener {
    public TextView maxPhotoView;
    public TextView delPhotoView;
    public AlbumActionListener albumListener;
    @Override
    public void initViews() {
        maxPhotoView = (TextView) findChildView(R.id.txt_dialog_album_max_photo);
        delPhotoView = (TextView) findChildView(R.id.txt_dialog_album_del_photo);
        maxPhotoView.setOnClickListener(this);
        delPhotoView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The listener is called without a null check, so setOnClickListener must run before
        // either option can be tapped.
        if (v.getId() == R.id.txt_dialog_album_max_photo){
            albumListener.onItemAction(1,v);
        }else if (v.getId() == R.id.txt_dialog_album_del_photo){
            albumListener.onItemAction(2,v);
        }
        // Runs for any click routed here, so the dialog closes even if the id matches neither
        // option.
        dismiss();
    }

    public void setOnClickListener(AlbumActionListener listener){
        albumListener = listener;
    }
    @Override
    public int getLayoutId() {
        return R.layout.dialog_upload_album;
    }

    public interface AlbumActionListener{
        void onItemAction(int action, Object param);
    }
}
