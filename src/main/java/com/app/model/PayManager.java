/*
 * Abstract base for a payment flow, with subclasses supplying the start step and the cancel, fail
 * and success tips. pay stores the form and captures the foreground activity from the app engine.
 * success and fail dismiss the progress dialog and show a tip when payForm.showTip is set. When
 * the payment has a result URL, they store a result value and send a local broadcast with the
 * web-load action. payForm, payment and currentActivity are shared state, and success reads
 * payForm and payment without null checks, so both must be set first.
 */
package com.app.model;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.activity.CoreActivity;
import com.app.model.form.PayForm;
import com.app.model.form.WebForm;
import com.app.model.protocol.PaymentsP;

import app.user.api.AppHub;
import app.user.api.AppEngine;

/**
 * 支付管理相关的类
 */
public abstract class PayManager {

	public AppEngine appController = null;
	public CoreActivity currentActivity = null;
	public PayForm payForm = null;
	public PaymentsP payment = null;

	public PayManager() {
		this.appController = AppHub.getAppEngine();
	}
	
	public abstract void startProcess();
	
	public abstract void showCancelTip();
	
	public abstract void showFailTip();
	
	public abstract void showSuccessTip();

	/**
	 * Posts through the LocalBroadcastManager of currentActivity, so setCurrentActivity must have
	 * run before any result or refresh broadcast.
	 */
	private void sendBroadcast(String url) {
		Intent intent = new Intent();
		intent.setAction("action.com.google.web.load");
		WebForm webForm = new WebForm();
		webForm.setUrl(url);
		LocalBroadcastManager.getInstance(currentActivity).sendBroadcast(intent);

	}

	public void cancel() {
		showCancelTip();
		webViewRefresh();
	}

	public void fail() {
		stopProcess();
		this.appController.openWebView("wxpay_appid");
		if (payForm.showTip) {
			showFailTip();
		}
		if (this.payment != null && !TextUtils.isEmpty(this.payment.getResult_url())) {
			this.appController.storeValue("sdk_result", "success");
			this.sendResultBroadcast();
		}
	}

	/**
	 * Always returns false here; it only records the form and captures the current activity.
	 */
	public boolean pay(PayForm _payForm) {
		startProcess();
		this.payForm = _payForm;
		this.setCurrentActivity();
		return false;
	}

	public void sendResultBroadcast() {
		// RuntimeData turns the payment's result URL into the broadcast URL; payment must be
		// non-null.
		String url = RuntimeData.getInstance().getURL(payment.getResult_url());
		this.sendBroadcast(url);
	}

	public void setCurrentActivity() {
		// Throws ClassCastException if the engine's current activity is not a CoreActivity.
		this.currentActivity = (CoreActivity) this.appController.getCurrentActivity2();
	}

	public void showToast(int resId) {
		Toast.makeText(this.currentActivity, resId, Toast.LENGTH_LONG).show();
	}

	public void startProcess(int resId) {
		// Does nothing if no activity has been captured yet.
		if (null != this.currentActivity) {
			currentActivity.showLoadingCancelable(currentActivity.getString(resId), true);
		}
	}

	public void stopProcess() {
		if (null != this.currentActivity) {
			currentActivity.dismissProgress();
		}
	}

	public void success() {
		this.stopProcess();
		if (this.payForm.showTip) {
			this.showSuccessTip();
		}
		// Stored whether or not a tip was shown, before the result URL check.
		this.appController.storeValue("sdk_result", "success");
		if (!TextUtils.isEmpty(payment.getResult_url())) {
			this.sendResultBroadcast();
		}
	}

	public void webViewRefresh() {
		this.sendBroadcast("");
	}

}
