/*
 * Shows a centered one-button tip whose message is set through setContent before the view is
 * created; the button notifies an optional SubmitListener and then dismisses.
 */
package com.app.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.app.baseproduct.R;
import com.app.dialogfragment.BaseCenterDialogFragment;

public class NormalTipDialog extends BaseCenterDialogFragment {
    private TextView contentTv;
    private String content;
    private TextView submitButton;

    /**
     * Dismissal does not depend on a listener being set.
     */
    private void onSubmitClick(View v) {
        if (listener != null) {
            listener.onSubmit();
        }
        dismiss();
    }

    public interface SubmitListener {
        void onSubmit();

    }

    private SubmitListener listener;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_tip_one_button;
    }

    @Override
    public void initViews() {
        contentTv = (TextView) findChildView(R.id.tv_tip_content);
        submitButton = (TextView) findChildView(R.id.tv_submit);

        // A null or empty content keeps whatever text the layout defines.
        if (!TextUtils.isEmpty(content)) {
            contentTv.setText(content);
        }
        submitButton.setOnClickListener(v -> onSubmitClick(v));
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setListener(SubmitListener listener) {
        this.listener = listener;
    }
}
