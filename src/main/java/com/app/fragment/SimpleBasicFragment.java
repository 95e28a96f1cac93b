/*
 * Satisfies the BaseView callbacks with empty bodies, so errors, network prompts and loading
 * dismissal are ignored while BasicFragment's toast helpers remain available.
 */
package com.app.fragment;

import android.app.ProgressDialog;

import app.base.view.BaseView;

public class SimpleBasicFragment extends BasicFragment implements BaseView {


    @Override
    public void showError( String errmsg) {
    }

    @Override
    public void onNetUnavailable() {
    }

    @Override
    public void onNetUnavailablePrompt() {
    }

    @Override
    public void onRequestFinished() {
    }

    @Override
    public void dismissLoading() {
    }
    private ProgressDialog progressDialog = null;
}
