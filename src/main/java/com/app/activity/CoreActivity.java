/*
 * Base activity that screens extend to get a shared login check, dialog and toast helpers,
 * title-bar setters and several ways to start other activities. onCreate inflates the layout from
 * getLayoutId and styles the status and navigation bars unless isImmersionBarEnabled returns
 * false. It also keeps the object returned by getNetworkMonitor so that onDestroy can notify it.
 * ensureLoggedIn asks the app engine for a session and, on failure, loops through a retry-or-exit
 * dialog until RuntimeData holds an active session. Progress dialogs live in one field, so each
 * new one replaces the last, and onActivityResult forwards to the listener set by
 * setActivityResultListener.
 */
package com.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.model.RuntimeData;
import com.app.model.form.Form;
import com.app.model.net.HTTPCaller;
import com.app.model.protocol.GeneralResultP;
import com.gyf.immersionbar.ImmersionBar;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import app.user.api.AppHub;
import app.user.api.DataCallback;
import app.base.iview.ActivityResultListener;
import app.base.view.BaseView;
import app.base.presenter.BasePresenter;
import app.base.ui.ClickCallback;
import base.core.ui.Toaster;
import app.util.AppUtils;
import app.util.PermissionRequest;

import java.lang.reflect.Field;

public abstract class CoreActivity extends RxAppCompatActivity
        implements BaseView {
    /**
     * Simple name of the runtime class, filled in onCreate; it is null before that.
     */
    public String className;
    /**
     * Set from getNetworkMonitor in onCreate and told onDestroy once the activity is destroyed; it
     * stays null unless a subclass overrides getNetworkMonitor.
     */
    private BasePresenter destroyListener;
    private ActivityResultListener activityResultListener;
    /**
     * Only one progress dialog is tracked; showProgress cancels the current one before storing a
     * new one.
     */
    private ProgressDialog progressDialog;

    /**
     * 默认构造函数
     */
    public CoreActivity() {
        this.destroyListener = null;
        this.activityResultListener = null;
        this.className = null;
    }

    /**
     * Tags HTTPCaller requests with the device number under "dno" before anything else, so the
     * field is set even when a session already exists. If RuntimeData is already active,
     * onLoginStateChanged(true) fires synchronously; otherwise it can only fire later from the
     * callback.
     */
    public void ensureLoggedIn() {
        HTTPCaller.Instance().addCommonField("dno", AppUtils.getDeviceNumber(this));
        if (RuntimeData.getInstance().isAct()) {
            onLoginStateChanged(true);
            return;
        }
        AppHub.getAppEngine().requestGeneralResult(new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP rsp) {
                if (rsp != null) {
                    // On success the session flag and sid are stored before onLoginStateChanged,
                    // so overrides see an active RuntimeData. An error reply or a null reply opens
                    // the retry dialog instead, and onLoginStateChanged is not called.
                    if (rsp.isErrorNone()) {
                        RuntimeData.getInstance().setAct(true);
                        RuntimeData.getInstance().setSid(rsp.getSid());
                        onLoginStateChanged(true);
                    } else {
                        showPromptDialog(rsp.getError_reason());
                    }
                } else {
                    showPromptDialog(getString(R.string.check_the_network_and_retry));
                }
            }
        });
    }

    private String getStringById(int i) {
        return getResources().getString(i);
    }

    /**
     * Hook with an empty body that subclasses override to continue after ensureLoggedIn succeeds;
     * the code here only ever passes true.
     */
    public void onLoginStateChanged(boolean z) {
    }

    /**
     * Index 0 comes from the retry button and calls ensureLoggedIn again, so repeated failures
     * keep reopening this dialog. Any other index logs the user out and ends the process with
     * System.exit(0).
     */
    private void showPromptDialog(String str) {
        String string = getString(R.string.txt_retry);
        String string2 = getString(R.string.txt_prompt);
        String string3 = getString(R.string.sign_out);
        showConfirmDialog(string2, str, string, string3, this, (dialogInterface, i) -> {
            dialogInterface.dismiss();
            if (i == 0) {
                ensureLoggedIn();
            } else {
                AppHub.getAppEngine().logoutUser();
                System.exit(0);
            }
        });
    }

    public abstract int getLayoutId();

    public boolean isImmersionBarEnabled() {
        return true;
    }

    @Override
    public void onNetworkPrompt() {
    }

    @Override
    public void onLoadingStart() {
        showLoadingById(R.string.net_work_loading);
    }

    /**
     * Both the denied and the granted outcome call ensureLoggedIn, so login goes ahead whatever
     * the user chooses.
     */
    public void requestPermissionsAndRetry(String[] strArr) {
        PermissionRequest.withActivity(this).permissions(strArr).callback(new PermissionRequest.PermissionCallback() {
            @Override
            public void onDenied() {
                ensureLoggedIn();
            }

            @Override
            public void onGranted() {
                ensureLoggedIn();
            }
        }).request();
    }


    /**
     * The return type is inferred at the call site; WebActivity, for example, assigns it to
     * WebForm, so a mismatch surfaces there as a ClassCastException.
     */
    public <T> T getExtraData() {
        return AppHub.getAppEngine().readExtra(getIntent());
    }

    /**
     * openActivity, openActivityForResult and openActivityWithForm all funnel into
     * openActivityWithFormForResult, passing a null form and request code -1 where none is given.
     */
    public void openActivity(Class<? extends Activity> targetCls) {
        openActivityWithForm(targetCls, null);
    }

    public void openActivityForResult(Class<? extends Activity> targetCls, int requestCode) {
        openActivityWithFormForResult(targetCls, null, requestCode);
    }

    public void openActivityWithForm(Class<? extends Activity> targetCls, Form form) {
        openActivityWithFormForResult(targetCls, form, -1);
    }

    /**
     * Hands the start to the app engine with false as its fourth argument.
     */
    public void openActivityWithFormForResult(Class<? extends Activity> targetCls, Form form, int requestCode) {
        AppHub.getAppEngine().startActivityForResult(this, targetCls, form, false, requestCode);
    }

    /**
     * Unlike the engine-based variants above, this method and the two below build the Intent here
     * and call startActivityForResult directly.
     */
    public void openActivityWithCode(Class<? extends Activity> targetCls, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(this, targetCls);
        startActivityForResult(intent, requestCode);
    }

    public void openActivityWithFormAndCode(Class<? extends Activity> cls, Form form, int requestCode) {
        Intent intent = new Intent();
        // The form is stored under the key "param" only when it is non-null; otherwise the target
        // gets no extras.
        if (form != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("param", form);
            intent.putExtras(bundle);
        }
        intent.setClass(this, cls);
        startActivityForResult(intent, requestCode);
    }

    public void openActivityWithParamAndCode(Class<? extends Activity> cls, String str, int requestCode) {
        Intent intent = new Intent();
        // Null and empty strings are both skipped; a non-empty value goes under the same "param"
        // key used by the form variant.
        if (str != null && !str.equals("")) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("param", str);
            intent.putExtras(bundle);
        }
        intent.setClass(this, cls);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onReset() {
        dismissProgress();
    }


    /**
     * The null check lets this run before any dialog was shown; the field keeps pointing at the
     * cancelled dialog afterwards.
     */
    public void dismissProgress() {
        ProgressDialog progressDialog = this.progressDialog;
        if (progressDialog != null) {
            progressDialog.cancel();
        }
    }

    public void setActivityResultListener(ActivityResultListener activityResultListener) {
        this.activityResultListener = activityResultListener;
    }


    /**
     * Has an effect only on API 23 and above. True sets bit 8192 in the decor view's system UI
     * flags; false clears it with the mask -8193, which keeps every other bit.
     */
    public void setLightStatusBar(boolean z) {
        if (Build.VERSION.SDK_INT >= 23) {
            Window window = getWindow();
            View decorView = window.getDecorView();
            if (decorView != null) {
                int systemUiVisibility = decorView.getSystemUiVisibility();
                if (z) {
                    systemUiVisibility |= 8192;
                } else if ((systemUiVisibility & 8192) != 0) {
                    systemUiVisibility &= -8193;
                }
                decorView.setSystemUiVisibility(systemUiVisibility);
            }
        }
    }

    /**
     * Each title-bar setter looks its view up by id and does nothing when the current layout lacks
     * that view.
     */
    public void setTopLeftButton(int i, View.OnClickListener onClickListener) {
        ImageView imageView = (ImageView) findViewById(R.id.iv_top_left);
        if (imageView != null) {
            imageView.setImageResource(i);
            imageView.setOnClickListener(onClickListener);
        }
    }

    @Override
    public void onNetUnavailable() {
        showToast(getStringById(R.string.net_unable));
    }

    /**
     * Returns null here. A subclass that returns a presenter gets it notified in onDestroy, and
     * CoreLaunchActivity's polling needs a non-null one to do anything.
     */
    public BasePresenter getNetworkMonitor() {
        return null;
    }

    public void setTopRightImage(int i, View.OnClickListener onClickListener) {
        ImageView imageView = (ImageView) findViewById(R.id.iv_top_right);
        if (imageView != null) {
            imageView.setImageResource(i);
            imageView.setOnClickListener(onClickListener);
        }
    }

    public void setTopRightText(int i, View.OnClickListener onClickListener) {
        TextView textView = (TextView) findViewById(R.id.btn_top_right);
        if (textView != null) {
            textView.setText(getResources().getString(i));
            textView.setOnClickListener(onClickListener);
        }
    }

    public void setTitleText(String str) {
        TextView textView = (TextView) findViewById(R.id.txt_top_center);
        if (textView != null) {
            textView.setText(str);
        }
    }

    public void setClickListenerById(int i, View.OnClickListener onClickListener) {
        if (findViewById(i) == null) {
            return;
        }
        findViewById(i).setOnClickListener(onClickListener);
    }

    /**
     * str is the title, str2 the message, and str3 and str4 the button labels; an empty label
     * leaves that button out. The callback receives 0 for the positive button and 1 for the
     * negative one, not the platform's which value. Nothing is shown once this activity is
     * finishing.
     */
    public void showConfirmDialog(String str, String str2, String str3, String str4, Context context, ClickCallback clickCallback) {
        if (!isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(str2);
            builder.setTitle(str);
            builder.setCancelable(false);
            if (!TextUtils.isEmpty(str3)) {
                builder.setPositiveButton(str3, (dialogInterface, i) -> {
                    // keeps the dialog from closing on its own after the click
                    try {
                        // Reflection reads mShowing from the superclass of the dialog's runtime
                        // class. If the lookup fails, the stack trace is printed and the callback
                        // still runs.
                        Field field = dialogInterface.getClass().getSuperclass().getDeclaredField("mShowing");
                        field.setAccessible(true);
                        field.set(dialogInterface, Boolean.valueOf(true));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    clickCallback.onClick(dialogInterface, 0);
                });
            }
            if (!TextUtils.isEmpty(str4)) {
                builder.setNegativeButton(str4, (dialogInterface, i) -> {
                    try {
                        Field field = dialogInterface.getClass().getSuperclass().getDeclaredField("mShowing");
                        field.setAccessible(true);
                        field.set(dialogInterface, Boolean.valueOf(true));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    clickCallback.onClick(dialogInterface, 1);
                });
            }
            // The buttons exist only after show(), so their colours are set afterwards; -1 and -2
            // are AlertDialog's positive and negative button ids.
            AlertDialog create = builder.create();
            create.show();
            Button button = create.getButton(-1);
            Button button2 = create.getButton(-2);
            button.setTextColor(Color.BLACK);
            button2.setTextColor(Color.BLACK);
        }
    }

    /**
     * str is the message, i a layout resource or -1 for the stock look, and z whether back may
     * cancel the dialog. Nothing happens once the activity is finishing.
     */
    public void showProgress(String str, int i, boolean z) {
        if (!isFinishing()) {
            dismissProgress();
            this.progressDialog = new ProgressDialog(this, R.style.customProgreesDialog);
            this.progressDialog.setMessage(str);
            this.progressDialog.setCancelable(z);
            this.progressDialog.show();
            // With a custom layout, the window background becomes an empty ColorDrawable and the
            // content view is swapped after show(). The message is then copied into the layout's
            // R.id.message view, but only when it is non-empty.
            if (i != -1 && this.progressDialog != null) {
                this.progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
                this.progressDialog.setContentView(i);
                if (!TextUtils.isEmpty(str)) {
                    TextView textView = (TextView) this.progressDialog.findViewById(R.id.message);
                    if (textView != null) {
                        textView.setText(str);
                        textView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    public void showLoadingById(int i) {
        showLoading(getStringById(i));
    }

    public void showLoadingByIdCancelable(int i, boolean z) {
        showLoadingCancelable(getStringById(i), z);
    }

    /**
     * showLoading uses the custom layout and cannot be cancelled, while showLoadingCancelable
     * keeps the stock layout by passing -1.
     */
    public void showLoading(String str) {
        showProgress(str, R.layout.layout_custom_progress_dialog, false);
    }

    public void showLoadingCancelable(String str, boolean z) {
        showProgress(str, -1, z);
    }

    public void dismissToast() {
        Toaster.getInstance().cancel();
    }


    @Override
    public void showToast(String str) {
        Toaster.getInstance().show(this, str);
    }


    @Override
    public void showToastRes(int i) {
        showToast(getResources().getString(i));
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }

    /**
     * Super runs first; the registered listener then gets every result, whatever the request code.
     */
    @Override
    public void onActivityResult(int i, int i2, @Nullable Intent intent) {
        super.onActivityResult(i, i2, intent);
        if (this.activityResultListener != null) {
            this.activityResultListener.onActivityResult(i, i2, intent);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle bundle, @Nullable PersistableBundle persistableBundle) {
        super.onCreate(bundle, persistableBundle);
        Log.e("devlog", "onCreate  persistentState");
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        // Taken before super.onCreate, so an override of getNetworkMonitor runs before any of the
        // setup below.
        this.destroyListener = getNetworkMonitor();
        super.onCreate(bundle);
        this.className = getClass().getSimpleName().toString();
        if (isImmersionBarEnabled()) {
            ImmersionBar.with(this).statusBarColor(android.R.color.white).navigationBarColor(android.R.color.white).fitsSystemWindows(true).autoDarkModeEnable(true).statusBarDarkFont(true).init();
        }
        // A non-positive id skips setContentView, which lets a subclass set its content some other
        // way.
        if (getLayoutId() > 0) {
            setContentView(getLayoutId());
        }
        Log.e("devlog", "onCreate");
    }

    @Override
    public void onDestroy() {
        // The progress dialog is cancelled before super.onDestroy, while the window still exists;
        // the monitor is told afterwards.
        dismissProgress();
        super.onDestroy();
        if (this.destroyListener != null) {
            this.destroyListener.onDestroy();
        }
    }

    public void onDataReady() {
    }

    @Override
    public void onRequestPermissionsResult(int i, @NonNull String[] strArr, @NonNull int[] iArr) {
        super.onRequestPermissionsResult(i, strArr, iArr);
        // Results are passed on to PermissionRequest so that its callbacks, such as the ones in
        // requestPermissionsAndRetry, can fire.
        PermissionRequest.onRequestPermissionsResult(i, strArr, iArr);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records this activity as the current one in RuntimeData each time it comes to the front.
        RuntimeData.getInstance().setCurrentActivity(this);
    }

    public interface ActionCallback {
        void onAccept();

        void onReject();
    }
}
