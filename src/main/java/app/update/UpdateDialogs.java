/*
 * Shows the app-update dialogs: a tip offering the new version, a download dialog with live
 * progress, and general confirm and message boxes. From showUpdateTip the user goes either to
 * showDownloadDialog, which downloads in the foreground and then installs, or to a background
 * download tracked by a system notification. Download listener callbacks become messages to a
 * Handler, which updates the dialog's views. The class is used through one shared instance, whose
 * dialog field holds the last dialog created by either update method.
 */
package app.update;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.app.activity.R;
import com.app.model.RuntimeData;
import com.app.model.protocol.UpdateP;

import app.base.ui.ClickCallback;
import app.download.DownloadDispatcher;
import app.download.DownloadTask;
import app.download.TaskListener;
import app.user.api.AppEngine;
import app.user.api.AppHub;
import app.user.api.state.BackStateListener;
import app.util.AppUtils;
import app.util.LogUtil;

public class UpdateDialogs {
    /**
     * Created lazily on the first getInstance call and reused after that.
     */
    private static UpdateDialogs instance = null;
    /**
     * Last dialog set by showDownloadDialog or showUpdateTip.
     */
    private Dialog dialog;

    public static UpdateDialogs getInstance() {
        if (instance == null)
            instance = new UpdateDialogs();
        return instance;
    }

    public Dialog getDialog() {
        return dialog;
    }

    /**
     * Non-cancelable, so the user must pick a button: positive reports code 0 and negative reports
     * code 1, each after dismissing.
     */
    public void showConfirmDialog(int title, int msg, int positiveMsg, int negativeMsg, Context context, final ClickCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(msg);
        builder.setTitle(title);
        builder.setCancelable(false);
        builder.setPositiveButton(positiveMsg,
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Exceptions from the positive callback are caught and printed; the
                        // negative callback's are not.
                        try {
                            callback.onClick(null, 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        builder.setNegativeButton(negativeMsg,
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        callback.onClick(null, 1);
                    }

                });
        builder.create().show();
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    /**
     * 显示普通提示框
     */
    public void showMessage(Context context, String title, String button, String msg) {
        // Returns silently when there is no context or message; any exception while building or
        // showing is swallowed.
        if (context == null)
            return;
        if (msg == null)
            return;
        try {


            // A null button listener makes the button only dismiss the dialog.
            new AlertDialog.Builder(context).setTitle(title).setMessage(msg).
                    setPositiveButton(button, null).
                    show();
        } catch (Exception e) {
        }
    }

    /**
     * 显示下载对话框
     */
    @SuppressLint("HandlerLeak")
    public void showDownloadDialog(final AppEngine appEngine, final UpdateP updateP) {
        // The engine's current activity must be non-null; nothing is shown for a finishing
        // activity or an empty download URL.
        final Activity activity = appEngine.getCurrentActivity2();
        if (activity.isFinishing()) {
            return;
        }
        // 弹出下载对话框
        if (TextUtils.isEmpty(updateP.file_url))
            return;
        final Dialog dialog = new Dialog(activity, R.style.myDialogTheme);
        setDialog(dialog);

        dialog.setCancelable(false);
        dialog.setContentView(R.layout.update_dialog_down);
        // The window type marks it as a dialog attached to an application window.
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG);


        final TextView titleText = (TextView) dialog.findViewById(R.id.txt_update_down_title);
        final TextView txt_time = (TextView) dialog.findViewById(R.id.txt_update_down_time);
        final TextView txt_speed = (TextView) dialog.findViewById(R.id.txt_update_down_speed);
        final Button installBtn = (Button) dialog.findViewById(R.id.btn_update_down_install);
        // The install button stays hidden until the download completes.
        installBtn.setVisibility(View.GONE);
        final ProgressBar progressBar = (ProgressBar) dialog.findViewById(R.id.pgb_update_down);
        // Progress is a percentage from 0 to 100.
        progressBar.setMax(100);

        String version = "V" + updateP.version_name;
        String title = "";
        // Without a version name the default title is used; otherwise "V" plus the name fills the
        // format string.
        if (TextUtils.isEmpty(updateP.version_name)) {
            title = activity.getResources().getString(R.string.update_title_default);
        } else {
            title = String.format(activity.getResources().getString(R.string.update_title_down), version);
        }
        if (titleText != null) {
            titleText.setText(title);
        }

        // Handler bound to the looper of the calling thread, so downloader callbacks posted here
        // update views on that thread. Codes: 0 means finished (obj is the task), 1 means error,
        // and 2 means progress (obj is the task).
        final Handler downloadHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0) {
                    // 下载完成，显示安装按钮
                    if (msg.obj == null) {
                        return;
                    }
                    DownloadTask task = (DownloadTask) msg.obj;
                    installBtn.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    txt_time.setVisibility(View.GONE);
                    txt_speed.setVisibility(View.GONE);
                    String title = String.format(activity.getString(R.string.update_down_success), task.getName());
                    titleText.setText(title);
                } else if (msg.what == 1) {
                    dialog.dismiss();
                    // The duration literal 1 equals Toast.LENGTH_LONG.
                    Toast.makeText(activity, activity.getString(R.string.update_fail), 1).show();
                } else if (msg.what == 2) {
                    if (msg.obj == null) {
                        return;
                    }
                    DownloadTask downloadTask = (DownloadTask) msg.obj;
                    long finish = 0;
                    finish = downloadTask.getDownloadFinishedSize();
                    // Finished 300 of 1200 gives 300 * 100 / 1200 = 25; a total of zero or less
                    // gives 0.
                    int progress = downloadTask.getDownloadTotalSize() > 0 ? (int) (finish * 100 / downloadTask.getDownloadTotalSize()) : 0;
                    progressBar.setProgress(progress); // 更新进度条
                    long sum = downloadTask.getDownloadTotalSize();
                    // Float division: (1200 - 300) / 150 = 6.0.
                    float currentTime = ((float) sum - finish) / downloadTask.getDownloadSpeed();
                    String timeTxt = AppUtils.formatRemainingTime((int) currentTime, activity.getString(R.string.notify_time_second), activity.getString(R.string.notify_time_minute));
                    txt_time.setText(timeTxt);
                    String speedTxt = AppUtils.formatSpeed(downloadTask.getDownloadSpeed());
                    txt_speed.setText(speedTxt);
                    LogUtil.debug("XX", "下载剩余时间:" + currentTime + "秒");
                    // Remaining time of zero or less switches to the completed layout even before
                    // onFinish arrives.
                    if (currentTime <= 0) {
                        installBtn.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        txt_time.setVisibility(View.GONE);
                        txt_speed.setVisibility(View.GONE);
                        titleText.setText("下载完成");
                    }
                }
            }
        };
        // Created here so the install button can read its save path later.
        final DownloadTask downloadTask = new DownloadTask();
        downloadTask.setName("V" + updateP.version_name);
        // The resolved URL is written back into updateP as well as given to the task.
        updateP.file_url = RuntimeData.getInstance().getURL(updateP.file_url);
        downloadTask.setUrl(updateP.file_url);
        // Only progress, finish and error are handled; the other callbacks do nothing.
        DownloadDispatcher.getDownloader().start(downloadTask, new TaskListener() {
            @Override
            public void onStart(DownloadTask task) {


            }

            @Override
            public void onProgress(DownloadTask task) {
                if (LogUtil.isDebug)
                    LogUtil.debug("XX", "下载:getDownloadTotalSize:" + task.getDownloadTotalSize() + "," +
                            "getDownloadFinishedSize:" + task.getDownloadFinishedSize() + "," +
                            "getDownloadSpeed:" + task.getDownloadSpeed());
                Message msg = new Message();
                msg.what = 2;
                msg.obj = task;
                downloadHandler.sendMessage(msg);
            }

            @Override
            public void onFinish(DownloadTask task) {
                // Installation starts as soon as the file is ready; the task is released, then
                // code 0 shows the install button so the user can run it again.
                AppUtils.installApk(activity, task.getDownloadSavePath());
                DownloadDispatcher.getDownloader().releaseTask(task);
                Message msg = new Message();
                msg.what = 0;
                msg.obj = task;
                downloadHandler.sendMessage(msg);
            }

            @Override
            public void onPause(DownloadTask task) {

            }

            @Override
            public void onResume(DownloadTask task) {

            }

            @Override
            public void onCancel(DownloadTask task) {

            }

            @Override
            public void onError(DownloadTask task) {
                // Released before code 1 dismisses the dialog and shows the failure toast.
                DownloadDispatcher.getDownloader().releaseTask(task);
                downloadHandler.sendEmptyMessage(1);

            }

            @Override
            public void onWaiting(DownloadTask task) {

            }
        });
        installBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                AppUtils.installApk(activity, downloadTask.getDownloadSavePath());
                // Ends the process right after handing the APK to the installer.
                System.exit(0);
            }

        });
        dialog.show();
        // Sized after show() from the default display's metrics.
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值

        Display d = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); // 获取屏幕宽、高度

        DisplayMetrics dm = new DisplayMetrics();
        d.getMetrics(dm);
        int density = dm.heightPixels;
        int width = dm.widthPixels;
        // density holds the screen height: portrait uses 90% of the width and landscape 50%; for
        // example, 1080x1920 gives 972 px.
        if (density > width) {
            p.width = (int) (width * 0.9); // 宽度设置为屏幕的0.9
        } else {
            p.width = (int) (width * 0.5); // 宽度设置为屏幕的0.5
        }

        dialog.getWindow().setAttributes(p); // 设置生效
    }

    /**
     * 显示升级提示框
     */
    public void showUpdateTip(final AppEngine appEngine, final UpdateP updateP, final ClickCallback callback) {

        // The engine's current activity must be non-null; nothing is shown for a finishing
        // activity or an empty download URL.
        final Activity activity = appEngine.getCurrentActivity2();

        if (activity.isFinishing()) {
            return;
        }
        if (TextUtils.isEmpty(updateP.file_url))
            return;
        final Dialog dialog = new Dialog(activity, R.style.myDialogTheme);
        setDialog(dialog);
        dialog.setCancelable(false);

        dialog.setContentView(R.layout.update_dialog_tip);
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG);

        final TextView titleText = (TextView) dialog.findViewById(R.id.txt_update_tip_title);
        TextView featureText = (TextView) dialog.findViewById(R.id.txt_update_tip_feature);
        if (titleText != null) {
            if (TextUtils.isEmpty(updateP.version_name)) {
                titleText.setText(activity.getResources().getString(R.string.update_title_default));
            } else {
                titleText.setText(String.format(activity.getResources().getString(R.string.update_title), updateP.version_name));
            }
        }
        if (featureText != null) {
            if (!TextUtils.isEmpty(updateP.feature))
                featureText.setText(updateP.feature);
        }
        Button updateBtn = (Button) dialog.findViewById(R.id.btn_update_tip_update);

        final View ignoreBtn = dialog.findViewById(R.id.btn_update_tip_ignore);
        // force_update == 1 hides the ignore button, leaving update as the only way out of this
        // non-cancelable dialog.
        if (updateP.force_update == 1) {
            ignoreBtn.setVisibility(View.GONE);
        } else {
            ignoreBtn.setVisibility(View.VISIBLE);

        }
        ignoreBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Ignoring reports back state false to the engine's listener, then callback code
                // 1.
                dialog.dismiss();
                ((BackStateListener) AppHub.getAppEngine().getBackStateListener()).onBackStateChanged(false);
                if (callback != null) {
                    callback.onClick(null, 1);
                }
            }

        });

        updateBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //强制更新
                if (updateP.force_update == 1) {
                    // Forced: opens the foreground download dialog, which replaces the shared
                    // dialog field before this tip is dismissed below.
                    showDownloadDialog(appEngine, updateP);
                } else {
                    //非强制更新
                    DownloadTask task = new DownloadTask();
                    // Optional: a background download with a system notification that opens the
                    // installer itself; no listener is passed, so this dialog tracks nothing.
                    task.setAutoOpenInstall(true);
                    task.setName(AppUtils.getAppName(activity) + " " + updateP.version_name);
                    updateP.file_url = RuntimeData.getInstance().getURL(updateP.file_url);
                    task.setUrl(updateP.file_url);
                    task.setNeedNotify(true);
                    task.setIconResourceId(RuntimeData.getInstance().getAppConfig().iconResourceId);
                    DownloadDispatcher.getDownloader().start(task, null);
                }
                // Both branches dismiss the tip and report code 0.
                dialog.dismiss();
                if (callback != null) {
                    callback.onClick(null, 0);
                }
            }

        });
        // If the window token is invalid, the dialog is not shown, back state is not reported and
        // sizing is skipped.
        try {
            // The back-state listener is told true only after show succeeds.
            dialog.show();

            ((BackStateListener) AppHub.getAppEngine().getBackStateListener()).onBackStateChanged(true);
        } catch (WindowManager.BadTokenException exp) {
            exp.printStackTrace();
            return;
        }
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); //获取对话框当前的参数值
        Display d = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();  //获取屏幕宽、高度

        DisplayMetrics dm = new DisplayMetrics();
        d.getMetrics(dm);
        int density = dm.heightPixels;
        int width = dm.widthPixels;
        if (density > width) {
            p.width = (int) (width * 0.9); //宽度设置为屏幕的0.9
        } else {
            p.width = (int) (width * 0.5); //宽度设置为屏幕的0.5
        }
        // Height is 60% of the screen height, for example 1152 px on a 1920 px screen.
        p.height = (int) (density * 0.6);
        dialog.getWindow().setAttributes(p);     //设置生效
    }
}
