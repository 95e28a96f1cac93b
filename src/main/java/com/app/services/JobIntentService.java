/*
 * Checks the server for a newer app version and drives the update UI. onHandleIntent reads two
 * display flags from the intent and calls checkForUpdate when the action equals updateFileName. On
 * a successful response the result is saved in MMKV under "has_new_version". When an update exists
 * and showDialog is set, a tip dialog appears; its button opens a download progress dialog, and
 * that dialog's button starts an okdownload task. The download listener feeds total size, speed
 * and byte progress to the progress dialog and installs the APK once the task completes.
 */
package com.app.services;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.model.RuntimeData;
import com.app.model.protocol.UpdateP;
import com.tencent.mmkv.MMKV;

import app.dialog.DownloadProgressDialog;
import app.dialog.UpdateProgressListener;
import app.dialog.UpdateTipDialog;
import app.net.RequestSender;
import app.net.ResultCallback;
import base.core.ui.Toaster;
import app.util.AppUtils;
import app.util.FileUtils;
import app.util.LogUtil;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.SpeedCalculator;
import com.liulishuo.okdownload.core.Util;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.breakpoint.BlockInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed;
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * app检查更新
 */
public class JobIntentService extends IntentService {

    //更新新版本的任务
    public static String updateFileName = "update.app";
    /**
     * Set from the "isShow" extra (default true) on each intent and read later in the asynchronous
     * onSuccess callback, so it holds the value from the latest handled intent.
     */
    private boolean showDialog;
    /**
     * Set from the "isShowToast" extra (default false); it decides whether a check that finds no
     * update shows the "already latest version" toast.
     */
    private boolean showToast;


    /**
     * 显示更新提示对话框
     */
    private void showUpdatePrompt(final UpdateP update) {
        // A dialog needs an activity to attach to, so it is built on the activity RuntimeData
        // reports as current.
        final UpdateTipDialog dialog = new UpdateTipDialog(RuntimeData.getInstance().getCurrentActivity());
        dialog.bindUpdateInfo(update);
        dialog.setEventListerner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tip dialog is cancelled before the progress dialog opens, so only one of the
                // two is on screen.
                dialog.cancel();
                showDownloadDialog(update);
            }
        });
        dialog.show();
    }


    /**
     * 检查更新
     */
    public void checkForUpdate() {
        // The params map is sent to RequestSender.checkUpdate empty.
        HashMap<String, String> params = new HashMap<>();

        RequestSender.checkUpdate(new ResultCallback<UpdateP>() {
            @Override
            public void onSuccess(UpdateP update) {
                // Nothing is saved or shown unless the response is non-null and isErrorNone()
                // holds. onFailure does nothing, so a failed check leaves the stored flag as it
                // was.
                if (update != null) {
                    if (update.isErrorNone()) {
                        if (update.has_new_version) {//如果有新版本
                            // 保存更新状态
                            MMKV kv = MMKV.defaultMMKV();
                            // The flag is persisted whether or not the dialog is shown.
                            kv.putBoolean("has_new_version", true);
                            if (showDialog) {
                                JobIntentService.promptUpdate(JobIntentService.this, update);
                            }
                        } else {
                            // 保存更新状态
                            MMKV kv = MMKV.defaultMMKV();
                            kv.putBoolean("has_new_version", false);
                            if (getShowToast(JobIntentService.this)) {
                                Toaster.getInstance().show(RuntimeData.getInstance().getCurrentActivity(), "已经是最新版本了");
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(String error) {
            }
        }, params);
    }


    public static void promptUpdate(JobIntentService service, UpdateP update) {
        service.showUpdatePrompt(update);
    }


    /**
     * 显示下载进度对话框
     */
    public void showDownloadDialog(final UpdateP update) {

        final DownloadProgressDialog dialog = new DownloadProgressDialog(RuntimeData.getInstance().getCurrentActivity());
        dialog.setUpdateInfo(update);


        dialog.setEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click enqueues a new download task for update.file_url; the dialog itself
                // is passed in as the UpdateProgressListener that receives progress.
                startDownload(JobIntentService.this, update.file_url, dialog);

            }
        });

        dialog.show();

    }


    public static boolean getShowToast(JobIntentService service) {
        return service.showToast;
    }

    /**
     * Forwards to the private downloadApk, so code outside the class, such as the dialog's click
     * listener, can start a download with an explicit listener.
     */
    public static void startDownload(JobIntentService service, String downloadUrl, UpdateProgressListener listener) {
        service.downloadApk(downloadUrl, listener);
    }


    /**
     * 下载apk，结束后安装
     */
    private void downloadApk(String downloadUrl, final UpdateProgressListener listener) {
        // The APK is written to FileUtils.getApkPath() under a name derived from the URL, and
        // okdownload reports progress at most every 30 ms.
        File file = new File(FileUtils.getApkPath());
        LogUtil.log("file="+file.getAbsolutePath());
        DownloadTask task = new DownloadTask.Builder(downloadUrl, file)
                .setFilename(FileUtils.toFileName(downloadUrl))
                .setMinIntervalMillisCallbackProcess(30)
                .build();

        task.enqueue(new DownloadListener4WithSpeed() {
            private long totalLength;

            @Override
            public void taskStart(@NonNull DownloadTask task) {
                Log.d("okdownload", "taskStart");
            }

            @Override
            public void infoReady(@NonNull DownloadTask task, @NonNull BreakpointInfo info, boolean fromBreakpoint, @NonNull Listener4SpeedAssistExtend.Listener4SpeedModel model) {
                LogUtil.debug("okdownload", "totle:" + info.getTotalLength());
                totalLength = info.getTotalLength();
                // The total size reaches the listener before any progress call, so the dialog can
                // scale later offsets against it.
                listener.setTotalSize(info.getTotalLength());
            }

            @Override
            public void progressBlock(@NonNull DownloadTask task, int blockIndex, long currentBlockOffset, @NonNull SpeedCalculator info) {
                LogUtil.debug("okdownload", "info:blockIndex=" + blockIndex + "\t" + "currentBlockOffset=" + currentBlockOffset);
            }

            @Override
            public void progress(@NonNull DownloadTask task, long offset, @NonNull SpeedCalculator info) {
                String readableOffset = Util.humanReadableBytes(offset, true);
                String speed = info.speed();
                listener.setSpeed(speed);
                // offset is the cumulative number of bytes downloaded; for example 5,242,880 of a
                // 10,485,760 total is halfway.
                listener.setProgress(offset);
                Log.d("okdownload", String.format("readableOffset=%s speed=%s", readableOffset, speed));


            }

            @Override
            public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause, @NonNull SpeedCalculator model) {
                Log.d("okdownload", "taskEnd:" + cause.name() + "realCause:", realCause);
                // Installation runs only for EndCause.COMPLETED with a file present; other end
                // causes are only logged, with realCause passed as the log's throwable.
                if (cause == EndCause.COMPLETED && task.getFile() != null) {
                    Log.d("okdownload", "task.getFile()=" + task.getFile());
                    AppUtils.installApk(RuntimeData.getInstance().getCurrentActivity(), task.getFile().getAbsolutePath());

                }
            }

            @Override
            public void blockEnd(@NonNull DownloadTask task, int blockIndex, BlockInfo info, @NonNull SpeedCalculator blockSpeed) {

            }

            @Override
            public void connectEnd(@NonNull DownloadTask task, int blockIndex, int responseCode, @NonNull Map<String, List<String>> responseHeaderFields) {

            }

            @Override
            public void connectStart(@NonNull DownloadTask task, int blockIndex, @NonNull Map<String, List<String>> requestHeaderFields) {
                Log.d("okdownload", "connectStart");

            }
        });

    }

    public JobIntentService(String name) {
        super(name);
    }

    public JobIntentService() {
        super("jobService");
    }

    @Override
    public void onHandleIntent(@Nullable Intent intent) {
        if (intent == null) {
            return;
        }
        // Both extras are reread on every intent, overwriting the values that callbacks from
        // earlier checks will read.
        showDialog = intent.getBooleanExtra("isShow", true);
        showToast = intent.getBooleanExtra("isShowToast", false);
        final String action = intent.getAction();
        // Intents whose action differs from updateFileName ("update.app") are ignored.
        if (updateFileName.equals(action)) {
            checkForUpdate();
        }

    }
}
