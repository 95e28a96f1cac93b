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
import e.v.a.g_2;
import e.v.a.l_2;
import e.v.a.q.d.c_2;
import e.v.a.q.l.e_2;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 通知栏下载服务
 */
public class DownLoadService extends IntentService {


    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    private String downloadUrl;


    public DownLoadService(String name) {
        super(name);
    }

    public DownLoadService() {
        super("DownLoadService");
    }


    private void downloadFile(String downloadUrl) {
        File fileBaseDir = new File(FileUtils.getDownloadPath());
        AppUtils.getFileName(downloadUrl);
        g_2 task = new g_2.a_2(downloadUrl, fileBaseDir)
                .e(AppUtils.getFileName(downloadUrl))
                .i(30)
                .b();

        task.m(new e_2() {

            public long totalLength;

            @Override
            public void a(@NonNull g_2 task) {


            }

            @Override
            public void l(@NonNull g_2 task, @NonNull c_2 info, boolean fromBreakpoint, @NonNull e.v.a.q.l.g.c_2.b_2 model) {
                totalLength = info.l();
                getNotificationBuilder(DownLoadService.this).setProgress((int) totalLength, 0, false);
            }

            @Override
            public void s(@NonNull g_2 task, int blockIndex, long currentBlockOffset, @NonNull l_2 info) {

            }

            @Override
            public void f(@NonNull g_2 task, long offset, @NonNull l_2 info) {
                long progress = offset / totalLength;
                getNotificationBuilder(DownLoadService.this).setProgress((int) totalLength, (int) offset, false);
                getNotificationManager(DownLoadService.this).notify(task.c(), getNotificationBuilder(DownLoadService.this).build());
            }

            @Override
            public void e(@NonNull g_2 task, int blockIndex, e.v.a.q.d.a_2 info, @NonNull l_2 blockSpeed) {

            }

            @Override
            public void p(@NonNull g_2 task, int blockIndex, int responseCode, @NonNull Map<String, List<String>> responseHeaderFields) {

            }

            @Override
            public void w(@NonNull g_2 task, int blockIndex, @NonNull Map<String, List<String>> requestHeaderFields) {

                getNotificationManager(DownLoadService.this).notify(task.c(), getNotificationBuilder(DownLoadService.this).build());

            }

            @Override
            public void c(@NonNull g_2 task, @NonNull e.v.a.q.e.a_2 cause, @Nullable Exception realCause, @NonNull l_2 model) {
                if (cause == e.v.a.q.e.a_2.COMPLETED) {
                    getNotificationBuilder(DownLoadService.this).setProgress(1, 1, false);
                    getNotificationManager(DownLoadService.this).notify(task.c(), getNotificationBuilder(DownLoadService.this).build());
                }
                getNotificationManager(DownLoadService.this).cancel(task.c());
                if (cause == e.v.a.q.e.a_2.COMPLETED && task.q() != null) {
                    AppUtils.installApk(RuntimeData.getInstance().getCurrentActivity(), task.q().getAbsolutePath());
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

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE); //创建通知管理器
        initNotification();


    }


    @Override
    public void onHandleIntent(@Nullable Intent intent) {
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
