/*
 * Adds a configurable title bar, positioned custom toasts, confirmation dialogs and a network
 * recovery flow on top of CoreFragment. When a request reports no network, onNetUnavailable asks
 * the user to enable it. waitForNetwork then polls the subclass's presenter on a Handler until the
 * network is up or the retry limit is reached, ending in onNetworkOpened or a prompt to open
 * wireless settings. The handler, the single reusable checker Runnable and retryCount are shared
 * state; stopNetworkCheck resets them, and it runs before each new poll and on destroy. The title
 * bar helpers require setTitleBar to have been called first.
 */
package com.app.fragment;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.activity.R;

import app.base.presenter.BasePresenter;
import app.base.ui.ClickCallback;
import base.core.ui.Toaster;

/***
 * 获取定制化的视图类
 * **/
public abstract class SimpleCoreFragment extends CoreFragment {
    private View titleBar;
    private Handler handler = null;

    /**
     * These static accessors give the anonymous checker Runnable access to the fragment's private
     * retry state and handler.
     */
    public static void clearRetry(SimpleCoreFragment simpleCoreFragment) {
        simpleCoreFragment.stopNetworkCheck();
    }

    public static int getRetryCount(SimpleCoreFragment simpleCoreFragment) {
        return simpleCoreFragment.retryCount;
    }

    /**
     * Post-increment: returns the count before it is raised, e.g. 0 while retryCount becomes 1.
     */
    public static int incrementRetry(SimpleCoreFragment simpleCoreFragment) {
        return simpleCoreFragment.retryCount++;
    }

    public static void showConfirmDialogFor(SimpleCoreFragment simpleCoreFragment, int titleResID, int messageResID, int ok, int cancel, Context context, ClickCallback clickCallback) {
        simpleCoreFragment.showConfirmDialog(titleResID, messageResID, ok, cancel, context, clickCallback);
    }

    public static Handler getHandler(SimpleCoreFragment simpleCoreFragment) {
        return simpleCoreFragment.handler;
    }

    /**
     * Non-cancelable dialog; the positive button calls back with which 0 and the negative with 1,
     * both with a null dialog. Only the positive callback's exceptions are caught and printed.
     */
    private void showConfirmDialog(int titleResID, int messageResID, int ok, int cancel, Context activity, final ClickCallback clickCallback) {
        AlertDialog.Builder innerDialog = new AlertDialog.Builder(activity);
        innerDialog.setMessage(messageResID);
        innerDialog.setTitle(titleResID);
        innerDialog.setCancelable(false);
        innerDialog.setPositiveButton(ok, new AlertDialog.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                try {
                    clickCallback.onClick(null, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        });
        innerDialog.setNegativeButton(cancel, new AlertDialog.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                clickCallback.onClick(null, 1);
            }
        });
        AlertDialog alert = innerDialog.create();
        alert.show();
    }

    /**
     * titleBar must be set first. The icon becomes visible even without a listener, and the
     * listener goes on the surrounding view_top_left container rather than on the image.
     */
    public void setLeftIcon(int resId, View.OnClickListener clickListener) {
        ImageView imageView = (ImageView) titleBar.findViewById(R.id.iv_top_left);
        if (imageView != null) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setBackgroundResource(resId);
            if (clickListener != null) {
                View ivTopLeftView = titleBar.findViewById(R.id.view_top_left);
                ivTopLeftView.setOnClickListener(clickListener);
            }
        }
    }

    /**
     * Unlike the icon variants, the listener is set on the text view itself.
     */
    public void setLeftText(String title, View.OnClickListener clickListener) {
        TextView textView = (TextView) titleBar.findViewById(R.id.btn_top_left);
        if (textView != null) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(title);
            if (clickListener != null) {
                textView.setOnClickListener(clickListener);
            }
        }
    }

    public void setRightIcon(int resId, View.OnClickListener clickListener) {
        ImageView imageView = (ImageView) titleBar.findViewById(R.id.iv_top_right);
        if (imageView != null) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setBackgroundResource(resId);
            if (clickListener != null) {
                View ivTopRightView = titleBar.findViewById(R.id.view_top_right);
                ivTopRightView.setOnClickListener(clickListener);
            }
        }
    }

    public void setRightText(String title, View.OnClickListener clickListener) {
        TextView textView = (TextView) titleBar.findViewById(R.id.btn_top_right);
        if (textView != null) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(title);
            if (clickListener != null) {
                textView.setOnClickListener(clickListener);
            }
        }
    }

    public void setTitleBar(View titleView) {
        this.titleBar = titleView;
    }

    /**
     * There is no null check here, so the title bar layout must contain txt_top_center.
     */
    public TextView setCenterTitleRes(int resId) {
        TextView textView = (TextView) titleBar.findViewById(R.id.txt_top_center);
        textView.setText(resId);
        return textView;
    }

    public TextView setCenterTitle(String title) {
        TextView textView = (TextView) titleBar.findViewById(R.id.txt_top_center);
        textView.setText(title);
        return textView;
    }

    /**
     * Does nothing when the subclass supplies no presenter or the presenter reports the network as
     * available. Otherwise it hides progress and asks the user; confirming opens the network
     * through a presenter obtained again from createPresenter and starts polling with a limit of
     * 10 checks.
     */
    @Override
    public void onNetUnavailable() {
        BasePresenter basePresenter = createPresenter();
        if (basePresenter != null) {
            if (basePresenter.isNetworkAvailable()) {
                return;
            }
            dismissProgress();
            showConfirmDialogInActivity(R.string.dialog_title_err_net, R.string.net_unable, R.string.btn_open_net, R.string.btn_open_net_cancel, new ClickCallback() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        createPresenter().openNetwork();
                        waitForNetwork(R.string.net_unable_opening_net, 10);
                    }
                }

            });
        }
    }

    /**
     * Skips the dialog if the activity is finishing. Unlike showConfirmDialog, the callback
     * receives the actual dialog, which has already been dismissed.
     */
    private void showConfirmDialogInActivity(int titleResID, int messageResID, int ok, int cancel, ClickCallback clickCallback) {
        if (activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder innerDialog = new AlertDialog.Builder(activity);
        innerDialog.setMessage(messageResID);
        innerDialog.setTitle(titleResID);
        innerDialog.setCancelable(false);
        innerDialog.setPositiveButton(ok, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                try {
                    clickCallback.onClick(dialog, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
        innerDialog.setNegativeButton(cancel, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                clickCallback.onClick(dialog, 1);
            }
        });
        AlertDialog alert = innerDialog.create();
        alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        alert.show();
    }

    public View findTitleViewById(int resId) {
        return titleBar.findViewById(resId);
    }

    public void showLeftBack(View.OnClickListener clickListener) {
        setLeftIcon(R.mipmap.icon_title_back, clickListener);
    }

    /**
     * Only attaches the listener to view_top_right; it does not make the right icon visible.
     */
    public void showRightClick(View.OnClickListener clickListener) {
        View ivTopRightView = titleBar.findViewById(R.id.view_top_right);
        ivTopRightView.setOnClickListener(clickListener);
    }

    /**
     * Cancels a queued check if there is one and resets the retry counter, so the next poll starts
     * from zero.
     */
    private void stopNetworkCheck() {
        if (handler != null) {
            if (networkChecker != null) {
                handler.removeCallbacks(networkChecker);
            }
        }
        retryCount = 0;
    }

    private Runnable networkChecker = null;

    /**
     * Stopping first drops any check still queued from an earlier poll; the Handler is created
     * once, on the thread that first calls this.
     */
    private void prepareHandler() {
        stopNetworkCheck();
        if (handler == null) {
            handler = new Handler();
        }
    }


    private int retryCount = 0;

    /**
     * The Runnable is built only on the first call and captures that call's messageId and
     * maxRetry, which later calls therefore reuse. Each failed check raises retryCount; with
     * maxRetry 10, checks run at 0 ms and then every 1200 ms, and the tenth failure, about 10.8 s
     * in, reaches 10, stops polling and offers wireless settings. A successful check resets the
     * count, shows a success toast and calls onNetworkOpened.
     */
    public void waitForNetwork(final int messageId, final int maxRetry) {
        prepareHandler();
        if (networkChecker == null) {
            networkChecker = new Runnable() {
                @Override
                public void run() {
                    BasePresenter basePresenter = createPresenter();
                    if (basePresenter != null) {
                        if (basePresenter.isNetworkAvailable()) {
                            clearRetry(SimpleCoreFragment.this);
                            showToastById(R.string.net_unable_open_net_success);
                            onNetworkOpened();
                        } else {
                            incrementRetry(SimpleCoreFragment.this);
                            if (getRetryCount(SimpleCoreFragment.this) >= maxRetry) {
                                clearRetry(SimpleCoreFragment.this);
                                cancelToast();
                                showConfirmDialogFor(SimpleCoreFragment.this, R.string.dialog_title_err_net, R.string.net_unable_prompt, R.string.net_unable_open_netsetting, R.string.btn_open_net_cancel, activity, new ClickCallback() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // showConfirmDialog passes a null dialog and has already
                                        // dismissed it, so the null check is required.
                                        if (dialog != null) {
                                            dialog.dismiss();
                                        }
                                        if (which == 0) {
                                            openWirelessSettings();
                                        }
                                    }

                                });
                            } else {
                                showToastById(messageId);
                                getHandler(SimpleCoreFragment.this).postDelayed(this, 1200);
                            }
                        }
                    }
                }
            };
        }
        // Posts the first check with no delay; later checks are rescheduled by the Runnable
        // itself.
        handler.postDelayed(networkChecker, 0);
    }

    /**
     * Routes every plain toast of this class, including those from showToastById and showError, to
     * the centered custom layout, with -1 for resId and resColor.
     */
    @Override
    public void showToast(String msg) {
        showToastCenter(msg, -1, -1);
    }


    public void showToastCenter(String msg, int resId, int resColor) {
        Toaster.getInstance().showCustom(activity, msg, R.layout.toast_msg, R.id.txt_toast_message,
                Gravity.CENTER, resId, resColor);
    }

    public void showToastBottom(String msg) {
        showToastBottom(msg, -1, -1);
    }

    public void showToastBottom(String msg, int resId, int resColor) {
        Toaster.getInstance().showCustom(activity, msg, R.layout.toast_msg, R.id.txt_toast_message,
                Gravity.BOTTOM, resId, resColor);
    }

    public void showToastTop(String msg) {
        showToastTop(msg, -1, -1);
    }

    public void showToastTop(String msg, int resId, int resColor) {
        Toaster.getInstance().showCustom(activity, msg, R.layout.toast_msg, R.id.txt_toast_message,
                Gravity.TOP, resId, resColor);
    }


    /**
     * Hook called after polling detects the network again; empty by default.
     */
    public void onNetworkOpened() {
        //Override
    }

    /**
     * Launches the system wireless settings; on SDK 10 and below it targets the settings app's
     * component directly with a VIEW action.
     */
    public void openWirelessSettings() {
        Intent intent = null;
        // 判断手机系统的版本 即API大于10 就是3.0或以上版本
        if (android.os.Build.VERSION.SDK_INT > 10) {
            intent = new Intent(
                    android.provider.Settings.ACTION_WIRELESS_SETTINGS);
        } else {
            intent = new Intent();
            ComponentName component = new ComponentName("com.android.settings",
                    "com.android.settings.WirelessSettings");
            intent.setComponent(component);
            intent.setAction("android.intent.action.VIEW");
        }
        startActivity(intent);
    }

    @Override
    public void onNetUnavailablePrompt() {
        // Progress is dismissed first, then the fixed no-network prompt is shown as a toast.
        dismissProgress();
        showToastById(R.string.net_unable_prompt);
    }

    /**
     * Resolves the string through the activity's resources, so the fragment must be attached.
     */
    @Override
    public void showToastById( int id) {
        showToast(activity.getResources().getString(id));
    }

    @Override
    public void showError( String errmsg) {
        // Always hides progress, even when the message is empty and no toast is shown.
        dismissProgress();
        if (!TextUtils.isEmpty(errmsg)) {
            showToast(errmsg);
        }
    }

    @Override
    public void onRequestFinished() {
    }

    @Override
    public void onDestroy() {
        // Removing the queued check before super.onDestroy keeps the poll from firing after
        // destruction.
        stopNetworkCheck();
        super.onDestroy();
    }
}
