/*
 * Bottom sheet offering five share targets for one user. The user id travels in the fragment
 * arguments: setUserId stores it, and initViews reads it back into userId while wiring the five
 * buttons. onClick maps the tapped button to a share code, dismisses, and hands the code, the
 * fixed "detail" tag and the id to ShareHelper. onStart restyles the dialog window to sit at the
 * bottom at full screen width.
 */
package com.elvofen.app.main.details.popWindow;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.app.dialogfragment.BaseBottomDialogFragment;
import com.elvofen.app.main.R;

import app.util.ShareHelper;

public class SharePopupWindow extends BaseBottomDialogFragment implements View.OnClickListener{
	public String userId;
    private void shareTo(int type){
        ShareHelper.share(type,"detail",userId);
    }

    @Override
    public void initViews() {
        findChildView(R.id.tv_wechat).setOnClickListener(this);
        findChildView(R.id.tv_wxcirle).setOnClickListener(this);
        findChildView(R.id.tv_qq).setOnClickListener(this);
        findChildView(R.id.tv_qzone).setOnClickListener(this);
        findChildView(R.id.tv_sina).setOnClickListener(this);
        Bundle arg = getArguments();
        if (arg != null){
            userId = arg.getString("user_id");
        }
    }

    /**
     * Replaces any existing arguments with a new Bundle. Keeping the id in arguments lets it be
     * restored when the system recreates the fragment, and the call must come before initViews
     * reads it.
     */
    public void setUserId(String id) {
        Bundle args = new Bundle();
        args.putString("user_id", id);
        setArguments(args);
    }

    @Override
    public void onClick(View v) {
        // Buttons map to codes as wechat 1, wxcirle 2, sina 3, qq 4 and qzone 5. An unmatched id
        // leaves 0, which is still passed to shareTo.
        int shareType = 0;
        switch (v.getId()) {
            case R.id.tv_wechat:
                shareType=1;
                break;
            case R.id.tv_wxcirle:
                shareType=2;
                break;
            case R.id.tv_qq:
                shareType=4;
                break;
            case R.id.tv_qzone:
                shareType=5;
                break;
            case R.id.tv_sina:
                shareType=3;
                break;
            default:
                break;
        }
        dismiss();
        shareTo(shareType);
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog() has a window only once the dialog exists, which is why the styling happens
        // in onStart rather than initViews.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //设置窗口动画
        window.setWindowAnimations(R.style.popupwindow_anim_style_bottom);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity= Gravity.BOTTOM;
        // The width is set to the screen's pixel width so the sheet spans edge to edge, and the
        // transparent background lets the layout's own shape show.
        wl.width= getResources().getDisplayMetrics().widthPixels;
        window.setAttributes(wl);
    }
    @Override
    public int getLayoutId() {
        return R.layout.pop_share;
    }
}
