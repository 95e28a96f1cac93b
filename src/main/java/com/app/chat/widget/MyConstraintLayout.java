/*
 * Works like a ConstraintLayout, except that when it fits system windows the top inset is set to
 * zero before the superclass applies the insets. No top padding is then added for the status bar,
 * while the side and bottom insets still apply.
 */
package com.app.chat.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * 忽略顶部系统窗口 inset
 */
public class MyConstraintLayout extends ConstraintLayout {
    public MyConstraintLayout(@NonNull Context context) {
        super(context);
    }

    @Override
    public boolean fitSystemWindows(Rect insets) {
        // This changes the caller's Rect itself, so the superclass and any later reader of the
        // same Rect see a top of zero.
        insets.top = 0;
        return super.fitSystemWindows(insets);
    }

    @Override
    public void setFitsSystemWindows(boolean fitSystemWindows) {
        super.setFitsSystemWindows(fitSystemWindows);
    }

    public MyConstraintLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MyConstraintLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MyConstraintLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
