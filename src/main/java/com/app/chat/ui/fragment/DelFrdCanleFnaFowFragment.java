package com.app.chat.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.chat.R;
import com.app.chat.dialog.BaseDialogFragment;

/**
 * Confirm dialog for a long press in the friend, follow and fans lists. The "uiType" argument
 * picks the question: 0 delete friend, 1 cancel follow, 2 remove fan. Confirm tells the listener
 * and closes; cancel only closes.
 */
public class DelFrdCanleFnaFowFragment extends BaseDialogFragment {
    private static final String[] CONTENTS = {"确定删除该好友吗？", "确定取消关注吗？", "确定移除该粉丝吗？"};
    private ActionListener listener;

    @Override
    public int getLayoutId() {
        return R.layout.chat_custom_dialog_layout;
    }

    @Override
    public void initView(View rootView, Bundle savedInstanceState) {
        TextView tvContent = rootView.findViewById(R.id.tvContent);
        tvContent.setText(CONTENTS[getArguments().getInt("uiType")]);
        rootView.findViewById(R.id.tvConfirm).setOnClickListener(view -> {
            listener.onConfirm();
            dismissAllowingStateLoss();
        });
        rootView.findViewById(R.id.tvCancel).setOnClickListener(view -> dismissAllowingStateLoss());
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    public interface ActionListener {
        void onConfirm();
    }
}
