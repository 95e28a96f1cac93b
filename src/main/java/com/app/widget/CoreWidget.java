package com.app.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.base.presenter.BasePresenter;

/**
 * A self-contained part of a screen with its own presenter, driven by its host CoreFragment:
 * init with the activity's intent, then the fragment's lifecycle and key events (onKeyDown and
 * onKeyUp are the View's). Every hook does nothing unless a widget overrides it.
 */
public abstract class CoreWidget extends FrameLayout {

    public CoreWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract BasePresenter getPresenter();

    public void init(Intent intent) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void release() {
    }

    public void onDestroy() {
    }
}
