/*
 * Shows a centered notice that closes from its button, from a touch on its root view, or by back
 * and outside taps, since onStart makes it cancelable.
 */
package com.app.dialog;

import android.view.MotionEvent;
import android.view.View;

import com.app.baseproduct.R;
import com.app.dialogfragment.BaseCenterDialogFragment;

public class WoManFirstMsgDialog extends BaseCenterDialogFragment {
    @Override
    public int getLayoutId() {
        return R.layout.dilaog_women_first_msg_layout;
    }

    @Override
    public void initViews() {
        findChildView(R.id.mToSendBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        getView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                // Returning false leaves the touch unconsumed after dismissing.
                return false;
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        setCancelable(true);
    }
}
