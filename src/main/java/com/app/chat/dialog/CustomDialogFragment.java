/*
 * Confirm/cancel dialog whose message and button labels come from the "content", "confirm" and
 * "cancel" arguments. A missing or empty argument leaves the layout's default text. Confirm calls
 * the ConfirmListener, if one is set, and then dismisses; cancel only dismisses. A touch outside
 * the dialog does not close it.
 */
package com.app.chat.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.app.chat.R;
import chat.dialog.ConfirmListener;

public class CustomDialogFragment extends BaseDialogFragment {
    private ConfirmListener confirmCallback;

    private void onConfirmClick(View view) {
        if (confirmCallback != null) {
            confirmCallback.confirm();
        }
        // dismissAllowingStateLoss lets the dismissal go through even after the host's state has
        // been saved, instead of throwing.
        dismissAllowingStateLoss();
    }

    private void onCancelClick(View view) {
        dismissAllowingStateLoss();
    }

    @Override
    public int getLayoutId() {
        return R.layout.chat_custom_dialog_layout;
    }

    @Override
    public void initView(View rootView, Bundle savedInstanceState) {
        final Bundle bundle = getArguments();
        // Set here because initView runs from onViewCreated, before onStart applies the flag, so
        // outside touches never dismiss this dialog.
        setCancelOnTouchOutside(false);
        final TextView tvContent = rootView.findViewById(R.id.tvContent);
        final TextView tvConfirm = rootView.findViewById(R.id.tvConfirm);
        final TextView tvCancel = rootView.findViewById(R.id.tvCancel);
        if (bundle != null) {
            final String content = bundle.getString("content");
            final String confirm = bundle.getString("confirm");
            final String cancel = bundle.getString("cancel");
            if (content != null && !TextUtils.isEmpty(content)) {
                tvContent.setText(content);
            }
            if (confirm != null && !TextUtils.isEmpty(confirm)) {
                tvConfirm.setText(confirm);
            }
            if (cancel != null && !TextUtils.isEmpty(cancel)) {
                tvCancel.setText(cancel);
            }
        }
        tvConfirm.setOnClickListener(view -> onConfirmClick(view));
        tvCancel.setOnClickListener(view -> onCancelClick(view));
    }

    public void setConfirmCallback(ConfirmListener confirmCallback) {
        this.confirmCallback = confirmCallback;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The callback is dropped together with the view. Confirming after the view is recreated
        // needs setConfirmCallback again.
        confirmCallback = null;
    }
}
