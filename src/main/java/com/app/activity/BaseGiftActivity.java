/*
 * Base activity that plays a gift animation over the window's content FrameLayout and shows or
 * hides a floating call view when call_min_window events arrive. showGiftImage adds an ImageView,
 * fades it in and moves it halfway across the screen. animateGift then pulses its scale and sends
 * it off screen, and detachView removes it. onCreate subscribes each instance to the event bus,
 * and showFloatWindow and the hide branch share the single floatView field.
 */
package com.app.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.Observer;

import core.base.event.CallWindowEvent;
import app.util.ImageLoader;
import app.base.form.CallInfo;
import app.user.api.ChatServices;
import com.jeremyliao.liveeventbus.LiveEventBus;

/**
 * 礼物动画父类
 */
public abstract class BaseGiftActivity extends CoreActivity {
    /**
     * 礼物缩放后移出屏幕
     * @param view 礼物视图
     */
    private void animateGift(final View view, final boolean down) {
        /**
         * 放大缩小动画
         */
        ObjectAnimator scaleX = ObjectAnimator.
                ofFloat(view, "scaleX", 3.5f, 2.5f, 3.5f, 2.5f, 3.5f);
        // Both axes pulse between 3.5 and 2.5 twice over 2000 ms and end at 3.5, starting from the
        // 3.0 scale left by showGiftImage.
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 3.5f, 2.5f, 3.5f, 2.5f, 3.5f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(scaleX).with(scaleY);
        animatorSet.setDuration(2000);
        animatorSet.start();
        // The listener is attached after start(), but onAnimationEnd still arrives because the set
        // finishes on later frames.
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // down is the top flag from showGiftImage. A gift placed at the top exits downward
                // by a full screen height and one at the bottom exits upward, while it shrinks
                // back to scale 1 and fades out over 1000 ms.
                float trans = down ? getScreenHeight() : -getScreenHeight();
                view.animate().translationY(
                        trans).scaleX(1f).scaleY(1f).alpha(0f).setDuration(1000)
                        .setInterpolator(new LinearInterpolator()).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // Runs only after the exit animation, so the view leaves the layout once
                        // it is already invisible.
                        detachView(view);
                    }
                }).start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

    }

    private void detachView(View view) {
        // Skips views that are no longer attached, so a second call does nothing.
        if (view != null && ViewCompat.isAttachedToWindow(view)) {
            findContentLayout().removeView(view);
        }
    }

    private View floatView;

    /**
     * 显示悬浮窗
     */
    private void showFloatWindow() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.END;
        // floatView is inflated once and reused on later calls.
        if (floatView==null){
            floatView = LayoutInflater.from(this).inflate(com.app.baseproduct.R.layout.layout_call_float, null);
        }
        // A view that already has a parent cannot be added again, so it is removed first.
        if (floatView.getParent() != null) {
            findContentLayout().removeView(floatView);
        }
        findContentLayout().addView(floatView, lp);
        floatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts a hide event, which the observer in onCreate handles by removing
                // floatView, then asks the chat service to restore the call.
                CallWindowEvent callWindowEvent = new CallWindowEvent();
                callWindowEvent.state = "hide";
                LiveEventBus.get("call_min_window", CallWindowEvent.class).post(callWindowEvent);
                ChatServices.getChatService()
                .restoreCall(new CallInfo());
            }
        });
    }

    /**
     * 找到根布局对象
     */
    private FrameLayout findContentLayout() {
        // Returns null after the activity is destroyed or when the content lookup throws;
        // showGiftImage checks for null before adding views.
        if (isDestroyed()) {
            return null;
        }
        FrameLayout rootFL = null;
        try {
            rootFL = getWindow().getDecorView().findViewById(android.R.id.content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootFL;
    }

    private String getSimpleActivityName() {
        return getClass().getSimpleName();
    }

    /**
     * 返回父容器布局参数
     */
    private FrameLayout.LayoutParams createGiftLayoutParams(boolean top) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (top) {
            lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        } else {
            lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        }
        // A fixed 100 by 100 pixel size overrides the WRAP_CONTENT values, and the later scale
        // animations enlarge it visually.
        lp.width = 100;
        lp.height = 100;
        return lp;
    }

    /**
     * 获取屏幕宽
     */
    public float getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * 获取屏幕高
     */
    public float getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * 显示礼物动画
     *
     * @param url 图片地址
     * @param top true放在顶部 false放在底部
     */
    public void showGiftImage(String url, final boolean top) {
        if (findContentLayout() == null) {
            return;
        }

        final ImageView imageView = new ImageView(this);

        // A placeholder drawable is set first, and a non-empty url is then passed to
        // ImageLoader.loadImage.
        imageView.setImageResource(R.drawable.umeng_socialize_qq);

        if (!TextUtils.isEmpty(url)) {
            ImageLoader.loadImage(this, url, imageView);
        }

        findContentLayout().addView(imageView, createGiftLayoutParams(top));
        float height = getScreenHeight();
        // Starts invisible and fades in during the first animation.
        imageView.setAlpha(0f);

        // A top gift moves down by height/2 and a bottom gift moves up by height/2. For example,
        // with a height of 2000 px the view travels 1000 px over 1000 ms after a 50 ms delay.
        float translationY = top ? height : -height;
        imageView.animate().
                translationY(
                translationY / 2).scaleX(3.0f).scaleY(3.0f).alpha(1.0f).setDuration(1000).setStartDelay(50).setInterpolator(new LinearInterpolator()).withEndAction(new Runnable() {
            @Override
            public void run() {
                animateGift(imageView, top);
            }
        }).start();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LiveEventBus.get("call_min_window", CallWindowEvent.class).
                observe(this, new Observer<CallWindowEvent>() {
            @Override
            public void onChanged(CallWindowEvent callWindowEvent) {
                getSimpleActivityName();
                // Makes CallActivity ignore these events, so this observer never shows the float
                // window on the call screen itself.
                if (getSimpleActivityName().equals("CallActivity")) {
                    return;
                }
                // Any state other than show, including the hide posted by the float view's click,
                // removes floatView if it is attached.
                if (callWindowEvent.state.equals("show")) {
                    showFloatWindow();
                } else {
                    if (floatView != null && floatView.getParent() != null) {
                        findContentLayout().removeView(floatView);
                    }
                }
            }
        });
    }
}
