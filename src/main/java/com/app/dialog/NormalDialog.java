/*
 * Shows a centered two-button confirmation whose title, message and button labels come from
 * fragment arguments read once in initViews. The left button reports onConfirm and the right one
 * onCancel to an optional ButtonListener, and both dismiss whether or not a listener is set.
 */
package com.app.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.baseproduct.R;
import com.app.dialogfragment.BaseCenterDialogFragment;

public class NormalDialog extends BaseCenterDialogFragment {
    private TextView contentTv;
    private TextView leftButton;
    private TextView rightButton;
    private TextView titleTv;

    private void onLeftClick(View v) {
        if (listener != null) {
            listener.onConfirm();
        }
        dismiss();
    }

    private void onRightClick(View v) {
        if (listener != null) {
            listener.onCancel();
        }
        dismiss();
    }

    public interface ButtonListener {
        void onConfirm();

        void onCancel();
    }

    private ButtonListener listener;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_normal;
    }

    @Override
    public void initViews() {
        // Outside taps never close it; back still does, since cancelable is left at the
        // DialogFragment default here.
        getDialog().setCanceledOnTouchOutside(false);
        contentTv = (TextView) findChildView(R.id.mDialogContenTv);
        leftButton = (TextView) findChildView(R.id.mDialogLeftBtn);
        rightButton = (TextView) findChildView(R.id.mDialogRightBtn);
        titleTv = (TextView) findChildView(R.id.mTitleTv);

        leftButton.setOnClickListener(v -> onLeftClick(v));
        rightButton.setOnClickListener(v -> onRightClick(v));

        // Each string argument replaces the layout text only when present, so missing keys keep
        // the layout's defaults.
        Bundle bundle = getArguments();
        if (bundle != null) {
            String left = bundle.getString("leftBtn");
            if (left != null) {
                leftButton.setText(left);
            }
            String right = bundle.getString("rightBtn");
            if (right != null) {
                rightButton.setText(right);
            }
            String content = bundle.getString("contenText");
            if (content != null) {
                contentTv.setText(content);
            }
            String title = bundle.getString("title");
            if (title != null) {
                titleTv.setText(title);
            }
            // getBoolean defaults to false, so the title is hidden unless isShowTitle is passed as
            // true; with no arguments at all, visibility stays as laid out.
            boolean isShowTitle = bundle.getBoolean("isShowTitle");
            if (isShowTitle) {
                titleTv.setVisibility(View.VISIBLE);
            } else {
                titleTv.setVisibility(View.GONE);
            }
        }

    }

    public void setListener(ButtonListener listener) {
        this.listener = listener;
    }
}
