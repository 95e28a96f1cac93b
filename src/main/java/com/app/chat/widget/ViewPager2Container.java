/*
 * Wraps a ViewPager2 so that multi-touch gestures can still be intercepted by ancestor views. On
 * inflation it keeps the first ViewPager2 among its direct children and throws if there is none.
 * For events with more than one pointer, it lets parents intercept during dispatch and then blocks
 * interception again; single-pointer events pass through unchanged.
 */
package com.app.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

/**
 * 类似于 {@link androidx.viewpager2.widget.ViewPager2 androidx.viewpager2.widget.ViewPager2}的嵌套解决方法 ViewPager+ViewPager2
 * 使用方式：用 ViewPager2Container 包住你的 ViewPager2
 */
public class ViewPager2Container extends FrameLayout {
    private ViewPager2 viewPager;
    private boolean disallowIntercept = true;

    public ViewPager2Container(@NonNull Context context) {
        super(context);
    }

    public ViewPager2Container(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewPager2Container(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /*多点触控时，会分发给父容器拦截
     * */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getPointerCount() > 1) {//判断多点触摸
            // Requesting false before dispatch lets ancestors intercept this multi-pointer event,
            // and requesting true afterwards leaves them blocked again, whatever a child asked for
            // during dispatch.
            requestDisallowInterceptTouchEvent(false);
            boolean ret = super.dispatchTouchEvent(ev);
            requestDisallowInterceptTouchEvent(true);
            return ret;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // 过滤找到 ViewPager2
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (child instanceof ViewPager2) {
                viewPager = (ViewPager2) child;
                break;
            }
        }
        // Only direct children are checked, so a ViewPager2 nested deeper still leads to this
        // exception.
        if (viewPager == null) {
            throw new IllegalStateException("The root child of ViewPager2Container must contains a ViewPager2");
        }
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean b) {
        // The flag is updated before the call is forwarded, so it also records the requests made
        // from dispatchTouchEvent.
        disallowIntercept = b;
        super.requestDisallowInterceptTouchEvent(b);
    }
}
