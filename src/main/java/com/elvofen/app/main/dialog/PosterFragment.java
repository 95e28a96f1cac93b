/*
 * Shows a centered poster image loaded from the popup's image URL, together with a close icon.
 * Tapping the poster sends position 0 and the popup's target url to the base click listener.
 * Tapping close sends position 1 with no data. Either tap then dismisses the dialog.
 */
package com.elvofen.app.main.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.app.dialogfragment.BaseCenterDialogFragment;
import com.app.model.protocol.bean.PopupB;
import com.elvofen.app.main.R;

import app.util.ImageLoader;

public class PosterFragment extends BaseCenterDialogFragment implements View.OnClickListener {

    private ImageView posterImage;
    private ImageView closeImage;
    private PopupB popup;

    public PosterFragment(PopupB popup){
        this.popup=popup;
    }
    @Override
    public void initViews() {
        posterImage=findChildView(R.id.image_poster_content);
        closeImage=findChildView(R.id.image_poster_close);
        posterImage.setOnClickListener(this);
        closeImage.setOnClickListener(this);
        // popup must be non-null here, since it is read without a check. A null or empty image URL
        // skips loading and keeps the view's layout image.
        if(!TextUtils.isEmpty(popup.getImage_url())){
            ImageLoader.loadImage(getContext(),popup.getImage_url(),posterImage);
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.image_poster_content){
            // The listener sees 0 for a poster tap and 1 for close, so callers tell the two apart
            // by position. The url is sent only when popup is non-null.
            if (clickListener!=null&&popup!=null){
                clickListener.onItemClick(0,popup.getUrl());
            }
            dismiss();
        }else if (v.getId()==R.id.image_poster_close){
            if (clickListener!=null){
                clickListener.onItemClick(1,null);
            }
            dismiss();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_man_poster;
    }
}
