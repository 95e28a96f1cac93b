/*
 * Base activity for launch screens that adds network polling to CoreActivity. startNetworkPolling
 * posts one reusable Runnable on a Handler, and each run asks getNetworkMonitor whether the
 * network is up. While it is not, the run toasts and re-posts itself every 1200 ms; after the
 * allowed number of failed checks it stops and offers a dialog that opens the wireless settings.
 * cancelRetry removes the pending run and resets the counter, and onDestroy calls it so no check
 * runs after the activity is gone. It also replaces CoreActivity's loading, network-prompt and
 * message hooks.
 */
package com.app.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.base.presenter.BasePresenter;
import app.base.ui.ClickCallback;

public abstract class CoreLaunchActivity extends CoreActivity {
    private Handler handler;
    private Runnable retryTask;
    /**
     * Failed checks in the current polling round; cancelRetry resets it to 0.
     */
    private int retryCount;
    /**
     * String resource toasted after each failed check below the limit.
     */
    private int retryMessage;
    private int retryLimit;

    @Override
    public void onNetworkPrompt() {
        showToastRes(R.string.net_unable_prompt);
    }

    @Override
    public void onLoadingStart() {
    }

    /**
     * onPermissionsGranted runs right after the request is issued, not from the permission
     * callback, so it runs whatever the user answers.
     */
    public void requestPermissionsAndInit(String[] strArr) {
        requestPermissionsAndRetry(strArr);
        onPermissionsGranted();
    }

    public void onPermissionsGranted() {
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void onDestroy() {
        cancelRetry();
        super.onDestroy();
    }

    @Override
    public void showMessage(String message) {
        if (!TextUtils.isEmpty(message)) {
            showToast(message);
        }
    }

    private void cancelRetry() {
        if (!(this.handler == null || this.retryTask == null)) {
            this.handler.removeCallbacks(this.retryTask);
        }
        this.retryCount = 0;
    }

    /**
     * Cancels any pending run first, so a new startNetworkPolling call restarts the count at 0
     * instead of starting a second chain of runs.
     */
    private void prepareHandler() {
        cancelRetry();
        if (this.handler == null) {
            this.handler = new Handler();
        }
    }

    public void onNetworkRestored() {
    }

    /**
     * i is the toast string resource and i2 the number of failed checks allowed. With i2 = 3, the
     * run at 0 ms fails (count 1, toast), the run at 1200 ms fails (count 2, toast), and at 2400
     * ms the count reaches 3 and the dialog shows. With i2 of 0 or 1, the dialog shows after the
     * first failed check.
     */
    public void startNetworkPolling(final int i, final int i2) {
        prepareHandler();
        this.retryMessage = i;
        this.retryLimit = i2;
        // The Runnable is built once and reused; it reads i and i2 of the latest call.
        if (this.retryTask == null) {
            this.retryTask = new Runnable() {
                @Override
                public void run() {
                    // With no monitor, the run returns without re-posting, so polling ends with no
                    // message.
                    BasePresenter netWorkMonitor = getNetworkMonitor();
                    if (netWorkMonitor != null) {
                        if (netWorkMonitor.isNetworkAvailable()) {
                            cancelRetry();
                            CoreLaunchActivity.this.showToastRes(R.string.net_unable_open_net_success);
                            CoreLaunchActivity.this.onNetworkRestored();
                            return;
                        }
                        retryCount++;
                        if (retryCount >= retryLimit) {
                            cancelRetry();
                            // The pending retry toast is cancelled so that it does not stay over
                            // the dialog.
                            dismissToast();
                            showTwoButtonDialog(
                                    R.string.dialog_title_err_net,
                                    R.string.net_unable_prompt,
                                    R.string.net_unable_open_netsetting,
                                    R.string.btn_open_net_cancel,
                                    CoreLaunchActivity.this,
                                    new ClickCallback() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            // the dialog hands over no interface of its own
                                            if (dialogInterface != null) {
                                                dialogInterface.dismiss();
                                            }
                                            // 0 comes from the positive button, which opens the
                                            // system wireless settings; the negative button only
                                            // closes the dialog.
                                            if (i == 0) {
                                                CoreLaunchActivity.this.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                                            }
                                        }
                                    });
                            return;
                        }
                        CoreLaunchActivity.this.showToastRes(retryMessage);
                        CoreLaunchActivity.this.handler.postDelayed(this, 1200);
                    }
                }
            };
        }
        this.handler.postDelayed(this.retryTask, 0);
    }

    /**
     * i is the title, i2 the message, and i3 and i4 the button label resources. The callback gets
     * null with 0 from the positive button or null with 1 from the negative one, after the dialog
     * is already dismissed. An exception from the positive callback is printed and swallowed,
     * while one from the negative callback is not caught.
     */
    private void showTwoButtonDialog(int i, int i2, int i3, final int i4, final Context context, final ClickCallback clickCallback) {
        if (!isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(i2);
            builder.setTitle(i);
            builder.setCancelable(false);
            builder.setPositiveButton(i3, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    try {
                        clickCallback.onClick(null, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            builder.setNegativeButton(i4, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    clickCallback.onClick(null, 1);
                }
            });
            Dialog create = builder.create();
            create.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                }
            });
            create.show();
        }
    }

    public interface LaunchCallback {
        void onConfirm();

        void onCancel();
    }
}
