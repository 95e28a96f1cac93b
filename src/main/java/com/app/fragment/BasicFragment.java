/*
 * Keeps the host activity between attach and detach and offers toast helpers that show a message
 * string or a string resource through the shared Toaster, using getContext().
 */
package com.app.fragment;

import android.app.Activity;

import com.trello.rxlifecycle2.components.support.RxFragment;

import base.core.ui.Toaster;

public class BasicFragment extends RxFragment {
    private Activity activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    public void showToast( String msg) {
        Toaster.getInstance().show(getContext(), msg);
    }

    public void showToastById( int id) {
        Toaster.getInstance().showToastRes(getContext(), id);
    }
}
