/*
 * Base for dialog fragments that inflate a subclass layout and show it centred, at full screen
 * width, on a transparent window background. Subclasses supply getLayoutId and may override
 * initView and initData, which run in that order once the view exists. The two cancel flags are
 * read only in onStart, so they must be set before the dialog starts in order to apply to that
 * showing.
 */
package com.app.chat.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

public abstract class BaseDialogFragment extends DialogFragment {
    /**
     * Both flags default to true and are copied onto the Dialog in onStart.
     */
    public boolean cancelOnTouchOutside = true;
    public boolean cancelable = true;

    private View rootView;

    /**
     * 设置是否可取消
     */
    public void setDialogCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    /**
     * 设置点击外部消失
     */
    public void setCancelOnTouchOutside(boolean cancel) {
        this.cancelOnTouchOutside = cancel;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A view from the superclass wins. The getLayoutId layout is inflated only when super
        // returns null, without attaching, because the returned view is attached by the fragment
        // machinery.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
            Window window = dialog.getWindow();
            // Transparent so that only the layout's own background and shape are visible, not the
            // default window frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.gravity = Gravity.CENTER;
            // Width becomes the full screen width in pixels, and centre gravity keeps the dialog
            // vertically centred.
            layoutParams.width = getResources().getDisplayMetrics().widthPixels;
            window.setAttributes(layoutParams);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView runs before initData, so data loading can rely on the views found there.
        initView(view, savedInstanceState);
        initData();
    }

    @LayoutRes
    public abstract int getLayoutId();

    public void initView(View rootView, Bundle savedInstanceState) {
    }

    public void initData() {
    }
}
