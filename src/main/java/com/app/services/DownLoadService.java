/*
 * Downloads the file named by the "download_url" intent extra with okdownload, shows its progress
 * in an ongoing low-priority notification, and installs the result as an APK on the current
 * activity. onCreate must run first: it obtains the NotificationManager and builds the channel and
 * notification builder, and the listener callbacks reach both through the static getters.
 * onHandleIntent checks the extra and enqueues the task. The listener updates the notification
 * keyed by the task id, cancels it when the task ends, and calls AppUtils.installApk on
 * completion.
 */
package com.app.services;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.app.activity.R;
import com.app.model.AppConfig;
import com.app.model.RuntimeData;

import app.util.AppUtils;
import app.util.FileUtils;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.SpeedCalculator;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.breakpoint.BlockInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed;
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 通知栏下载服务
 */
public class DownLoadService extends IntentService {


    /**
     * Both notification objects are created in onCreate and shared by all listener callbacks
     * through getNotificationManager and getNotificationBuilder.
     */
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    private String downloadUrl;


    public DownLoadService(String name) {
        super(name);
    }

    /**
     * The public no-argument constructor lets the platform instantiate the service; the name
     * passed to IntentService names its worker thread.
     */
    public DownLoadService() {
        super("DownLoadService");
    }


    /**
     * Files go to FileUtils.getDownloadPath() under a name derived from the URL by
     * FileUtils.toFileName. enqueue runs the download asynchronously on okdownload's threads, so
     * onHandleIntent returns before the transfer finishes.
     */
    private void downloadFile(String downloadUrl) {
        File fileBaseDir = new File(FileUtils.getDownloadPath());
        FileUtils.toFileName(downloadUrl);
        DownloadTask task = new DownloadTask.Builder(downloadUrl, fileBaseDir)
                .setFilename(FileUtils.toFileName(downloadUrl))
                .setMinIntervalMillisCallbackProcess(30)
                .build();

        task.enqueue(new DownloadListener4WithSpeed() {

            // Holds the byte length reported in infoReady and serves as the progress maximum; it
            // stays 0 until infoReady runs.
            public long totalLength;

            @Override
            public void taskStart(@NonNull DownloadTask task) {


            }

            @Override
            public void infoReady(@NonNull DownloadTask task, @NonNull BreakpointInfo info, boolean fromBreakpoint, @NonNull Listener4SpeedAssistExtend.Listener4SpeedModel model) {
                totalLength = info.getTotalLength();
                // The notification bar counts in bytes, with the length cast to int; a 50 MB file
                // gives a maximum of 52,428,800.
                getNotificationBuilder(DownLoadService.this).setProgress((int) totalLength, 0, false);
            }

            @Override
            public void progressBlock(@NonNull DownloadTask task, int blockIndex, long currentBlockOffset, @NonNull SpeedCalculator info) {

            }

            @Override
            public void progress(@NonNull DownloadTask task, long offset, @NonNull SpeedCalculator info) {
                long progress = totalLength > 0 ? offset / totalLength : 0;
                // Offset and maximum are both byte counts, and okdownload calls this at most once
                // every 30 ms. Because the notification id is the task id, each post replaces the
                // previous one instead of stacking.
                getNotificationBuilder(DownLoadService.this).setProgress((int) totalLength, (int) offset, false);
                getNotificationManager(DownLoadService.this).notify(task.getId(), getNotificationBuilder(DownLoadService.this).build());
            }

            @Override
            public void blockEnd(@NonNull DownloadTask task, int blockIndex, BlockInfo info, @NonNull SpeedCalculator blockSpeed) {

            }

            @Override
            public void connectEnd(@NonNull DownloadTask task, int blockIndex, int responseCode, @NonNull Map<String, List<String>> responseHeaderFields) {

            }

            @Override
            public void connectStart(@NonNull DownloadTask task, int blockIndex, @NonNull Map<String, List<String>> requestHeaderFields) {

                // Posts the notification as soon as a connection starts, before any progress
                // arrives.
                getNotificationManager(DownLoadService.this).notify(task.getId(), getNotificationBuilder(DownLoadService.this).build());

            }

            @Override
            public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause, @NonNull SpeedCalculator model) {
                // On completion the bar is set full (1 of 1) and posted. The notification is then
                // cancelled for every end cause, so it does not outlive the task.
                if (cause == EndCause.COMPLETED) {
                    getNotificationBuilder(DownLoadService.this).setProgress(1, 1, false);
                    getNotificationManager(DownLoadService.this).notify(task.getId(), getNotificationBuilder(DownLoadService.this).build());
                }
                getNotificationManager(DownLoadService.this).cancel(task.getId());
                if (cause == EndCause.COMPLETED && task.getFile() != null) {
                    // Installs only when the task completed and produced a file, using whichever
                    // activity RuntimeData reports as current.
                    AppUtils.installApk(RuntimeData.getInstance().getCurrentActivity(), task.getFile().getAbsolutePath());
                }


            }
        });
    }

    public static NotificationManager getNotificationManager(DownLoadService mService) {
        return mService.notificationManager;
    }

    public static NotificationCompat.Builder getNotificationBuilder(DownLoadService mService) {
        return mService.notificationBuilder;
    }

    /**
     * AppConfig.xCode serves as the channel id for both the channel and the builder. The channel
     * is created only on Android 8.0 (API 26) and later, where a notification must belong to a
     * channel to be shown. notificationManager must already be set before this runs.
     */
    public void initNotification() {
        String id = AppConfig.xCode;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel channel = new NotificationChannel(id, AppUtils.getAppName(getApplicationContext()), NotificationManager.IMPORTANCE_MIN);
            notificationManager.createNotificationChannel(channel);
        }

        notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), id);
        notificationBuilder.setDefaults(NotificationCompat.DEFAULT_LIGHTS)//设置通知默认选项
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setContentTitle("正在下载")
                .setContentText("应用正在下载")
                .setAutoCancel(false).setSmallIcon(R.mipmap.icon_notify);


    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Assigned before initNotification, which calls createNotificationChannel on it.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE); //创建通知管理器
        initNotification();


    }


    @Override
    public void onHandleIntent(@Nullable Intent intent) {
        // Nothing is downloaded unless there is an intent carrying a non-empty "download_url"
        // extra.
        if (intent == null) {
            return;
        }

        downloadUrl = intent.getStringExtra("download_url");
        if (TextUtils.isEmpty(downloadUrl)) {
            return;
        }


        downloadFile(downloadUrl);
    }
}
