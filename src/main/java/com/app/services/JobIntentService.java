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
import app.core.net.RequestSender;
import app.core.net.ResultCallback2;
import app.core.ui.Toaster;
import app.util.AppUtils;
import app.util.FileUtils;
import app.util.LogUtil;
import e.v.a.g_2;
import e.v.a.l_2;
import e.v.a.q.c_2;
import e.v.a.q.l.e_2;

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
    private boolean showDialog;
    private boolean showToast;


    /**
     * 显示更新提示对话框
     */
    private void showUpdatePrompt(final UpdateP update) {
        final UpdateTipDialog dialog = new UpdateTipDialog(RuntimeData.getInstance().getCurrentActivity());
        dialog.bindUpdateInfo(update);
        dialog.setEventListerner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        HashMap<String, String> params = new HashMap<>();

        RequestSender.checkUpdate(new ResultCallback2<UpdateP>() {
            @Override
            public void onSuccess(UpdateP update) {
                if (update != null) {
                    if (update.isErrorNone()) {
                        if (update.has_new_version) {//如果有新版本
                            // 保存更新状态
                            MMKV kv = MMKV.defaultMMKV();
                            kv.putBoolean("has_new_version", true);
                            JobIntentService.promptUpdate(JobIntentService.this, update);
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
                startDownload(JobIntentService.this, update.file_url, dialog);

            }
        });

        dialog.show();

    }


    public static boolean getShowToast(JobIntentService service) {
        return service.showToast;
    }

    public static void startDownload(JobIntentService service, String downloadUrl, UpdateProgressListener listener) {
        service.downloadApk(downloadUrl, listener);
    }


    /**
     * 下载apk，结束后安装
     */
    private void downloadApk(String downloadUrl, final UpdateProgressListener listener) {
        File file = new File(FileUtils.getApkPath());
        LogUtil.log("file="+file.getAbsolutePath());
        g_2 task = new g_2.a_2(downloadUrl, file)
                .e("update" + getPackageName() + ".apk")
                .i(30)
                .b();

        task.m(new e_2() {
            private long totalLength;

            @Override
            public void a(@NonNull g_2 task) {
                Log.d("okdownload", "taskStart");
            }

            @Override
            public void l(@NonNull g_2 task, @NonNull e.v.a.q.d.c_2 info, boolean fromBreakpoint, @NonNull e.v.a.q.l.g.c_2.b_2 model) {
                LogUtil.debug("okdownload", "totle:" + info.l());
                totalLength = info.l();
                listener.setTotalSize(info.l());
            }

            @Override
            public void s(@NonNull g_2 task, int blockIndex, long currentBlockOffset, @NonNull l_2 info) {
                LogUtil.debug("okdownload", "info:blockIndex=" + blockIndex + "\t" + "currentBlockOffset=" + currentBlockOffset);
            }

            @Override
            public void f(@NonNull g_2 task, long offset, @NonNull l_2 info) {
                String readableOffset = c_2.q(offset, true);
                String speed = info.p();
                listener.setSpeed(speed);
                listener.setProgress(offset);
                Log.d("okdownload", String.format("readableOffset=%s speed=%s", readableOffset, speed));


            }

            @Override
            public void c(@NonNull g_2 task, @NonNull e.v.a.q.e.a_2 cause, @Nullable Exception realCause, @NonNull l_2 model) {
                Log.d("okdownload", "taskEnd:" + cause.name() + "realCause:");
                if (cause == e.v.a.q.e.a_2.COMPLETED && task.q() != null) {
                    Log.d("okdownload", "task.getFile()=" + task.q());
                    AppUtils.installApk(RuntimeData.getInstance().getCurrentActivity(), task.q().getAbsolutePath());

                }
            }

            @Override
            public void e(@NonNull g_2 task, int blockIndex, e.v.a.q.d.a_2 info, @NonNull l_2 blockSpeed) {

            }

            @Override
            public void p(@NonNull g_2 task, int blockIndex, int responseCode, @NonNull Map<String, List<String>> responseHeaderFields) {

            }

            @Override
            public void w(@NonNull g_2 task, int blockIndex, @NonNull Map<String, List<String>> requestHeaderFields) {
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
        showDialog = intent.getBooleanExtra("isShow", true);
        showToast = intent.getBooleanExtra("isShowToast", false);
        final String action = intent.getAction();
        if (updateFileName.equals(action)) {
            checkForUpdate();
        }

    }
}
