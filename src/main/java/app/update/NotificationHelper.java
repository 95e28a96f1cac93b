/*
 * Posts and updates system notifications that follow download tasks, one notification per task,
 * keyed by the task's flag. showNotification builds a Notification.Builder the first time it sees
 * a flag and caches it in taskBuilders. Every call then goes through updateNotification, which
 * rewrites the text and progress from the task's status, sizes and speed and reposts under the
 * same id. The flag serves as the notification id, the map key and the PendingIntent request code,
 * so cancelNotification and cancelAll remove both the posted notification and its cached builder.
 * On API 26 and later a channel is registered before the first post, because builders there are
 * created against CHANNEL_ID.
 */
package app.update;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Vibrator;

import androidx.core.content.FileProvider;

import com.app.activity.R;
import com.app.model.RuntimeData;

import app.download.DownloadTask;
import app.user.api.AppHub;
import app.util.AppUtils;
import app.util.LogUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

/*
 * Responsible for displaying system notifications for download tasks.
 */
public class NotificationHelper {
    /**
     * Channel id shared by the channel and every API 26+ builder; the two must match for a
     * notification to be shown.
     */
    public static final String CHANNEL_ID = "channel_1";
    public static final String CHANNEL_NAME = "channel_name_1";
    /**
     * Lower bound of the ids from nextNotificationId; the first id returned is baseId + 1.
     */
    public final int baseId = 10000;
    /**
     * Size of the id cycle; zero or a negative value means ids keep increasing without wrapping.
     */
    private int idRange = 0;
    private Context context;
    private int smallIconId = -1;
    private NotificationManager notificationManager;
    private int notificationImg = -1;
    private int nextId = baseId;
    private Vibrator vibrator = null;
    // Wait 100 milliseconds, then vibrate for 300 milliseconds
    public long[] vibratePattern = new long[]{100, 300};
    /**
     * Builders cached per task flag, so later progress updates reuse the same builder and
     * notification id; ensureBuilderMap creates the map lazily.
     */
    private HashMap<Integer, Notification.Builder> taskBuilders = null;
    private HashMap<Integer, Notification.Builder> pendingBuilders = null;

    /**
     * With a null context, the current activity from RuntimeData is used instead.
     */
    public NotificationHelper(Context context, int idRange, int smallIconId) {

        if (context == null) {
            context = RuntimeData.getInstance().getCurrentActivity();
        }
        // If neither a passed context nor a current activity exists, construction stops here and
        // context and notificationManager stay null.
        if (context == null)
            return;
        // The application context is kept so the helper does not keep an Activity alive.
        this.context = context.getApplicationContext();
        notificationManager = (NotificationManager) this.context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        this.idRange = idRange;
        this.smallIconId = smallIconId;
        this.notificationImg = AppHub.getAppEngine().getAppConfig2().notificationImg;
        // Any failure looking up the vibrator is swallowed, and vibrator stays null.
        try {
            vibrator = (Vibrator) context
                    .getSystemService(Context.VIBRATOR_SERVICE);
        } catch (Exception e) {
            vibrator = null;
        }
    }

    /**
     * Builds the channel without registering it: default importance, red lights, vibration with
     * the pattern 100/100/200, and Do Not Disturb bypass.
     */
    @TargetApi(26)
    private NotificationChannel createChannel() {
        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance);
        // 配置通知渠道的属性
        // 设置通知出现时的闪灯（如果 android 设备支持的话）
        mChannel.canBypassDnd();
        mChannel.enableLights(true);
        mChannel.setLightColor(Color.RED);
        mChannel.canShowBadge();
        mChannel.enableVibration(true);
        mChannel.getAudioAttributes();
        mChannel.getGroup();
        mChannel.setBypassDnd(true);
        mChannel.setVibrationPattern(new long[]{100, 100, 200});
        mChannel.shouldShowLights();
        return mChannel;
    }

    /**
     * Ids cycle within the range: with idRange 5, calls return 10001 through 10005, then nextId
     * (10005) reaches baseId + idRange, resets to 10000, and the next id is 10001 again.
     */
    private int nextNotificationId() {
        if (pendingBuilders == null)
            pendingBuilders = new HashMap<Integer, Notification.Builder>();
        // If we went over our limit, start at the beginning
        if (idRange > 0 && nextId >= (baseId + idRange)) {
            nextId = baseId;
        }
        nextId++;
        LogUtil.info("push", "id" + nextId);
        return nextId;
    }


    private void ensureBuilderMap() {
        if (taskBuilders == null) {
            taskBuilders = new HashMap<Integer, Notification.Builder>();
        }
    }

    /**
     * Sets the builder's text and progress from the task and posts it under the task flag; a null
     * builder does nothing.
     */
    private void updateNotification(DownloadTask task, Notification.Builder b) {
        if (b == null)
            return;

        // Status 32 gets the failure text and is posted with the progress bar left unchanged.
        if (task.getStatus() == 32) {
            String downNotifyTxt = context.getString(R.string.notify_down_fail);
            String title = downNotifyTxt + task.getName();
            b.setContentText("下载失败");
            notificationManager.notify(task.getFlag(), b.build());
        } else {
            // Status 16 gets the completion text, and setProgress(0, 0, false) removes the
            // progress bar.
            if (task.getStatus() == 16) {
                String downNotifyTxt = context.getString(R.string.notify_down_success);
                String title = downNotifyTxt + task.getName();
                b.setContentText("下载完成");
                b.setProgress(0, 0, false);
            } else if (task.getDownloadSpeed() > 0) {
                // Remaining amount divided by speed, truncated: total 1000, finished 400, speed
                // 100 gives 6.
                int currentTime = (int) ((task.getDownloadTotalSize() - task.getDownloadFinishedSize()) / task.getDownloadSpeed());
                String time = AppUtils.formatRemainingTime(currentTime, context.getString(R.string.notify_time_second), context.getString(R.string.notify_time_minute));
                b.setContentText(time);

                // Multiplying by 100 before dividing keeps integer precision: 400 * 100 / 1000 =
                // 40.
                int progress = (int) (task.getDownloadFinishedSize() * 100 / task.getDownloadTotalSize());
                LogUtil.debug("DownLoad", "finish" + task.getDownloadFinishedSize() + "..total=" + task.getDownloadTotalSize());
                b.setProgress(100, progress, false);

                // Integer division gives 0 once less remains than one unit of speed (for example
                // 50 left at speed 100), so the bar is shown full and marked done.
                if (currentTime == 0) {
                    b.setProgress(100, 100, false);
                    b.setContentText("下载完成");
                }
            }
            notificationManager.notify(task.getFlag(), b.build());
        }
    }


    /**
     * API 26+ builders need the channel id; older platforms use the plain constructor.
     */
    public Notification.Builder newBuilder() {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            builder = new Notification.Builder(context.getApplicationContext(), CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context.getApplicationContext());
        }
        return builder;
    }

    /**
     * Cancels every notification this helper tracks, then empties the cache so later
     * showNotification calls build fresh builders.
     */
    public void cancelAll() {
        if (taskBuilders == null)
            return;
        Iterator<Integer> iterator = taskBuilders.keySet().iterator();
        while (iterator.hasNext()) {
            notificationManager.cancel(iterator.next().intValue());
        }
        taskBuilders.clear();
    }

    /**
     * Removes one task's notification and its cached builder; taskBuilders must already exist from
     * a showNotification call.
     */
    public void cancelNotification(DownloadTask task) {
        notificationManager.cancel(task.getFlag());
        taskBuilders.remove(task.getFlag());
    }

    /**
     * Called on each task state change: builds and caches a builder once per flag, then always
     * hands off to updateNotification to post it.
     */
    public void showNotification(DownloadTask task) {
        ensureBuilderMap();
        Notification.Builder taskBuilder = taskBuilders.get(task.getFlag());

        if (taskBuilder == null) {
            taskBuilder = newBuilder();

            // An icon id of -1 falls back to the platform download icon.
            if (task.getIconResourceId() == -1) {
                taskBuilder.setSmallIcon(android.R.drawable.stat_sys_download);
            } else {
                taskBuilder.setSmallIcon(task.getIconResourceId());
            }
            if (Build.VERSION.SDK_INT >= 26) {
                NotificationChannel mChannel = createChannel();
                notificationManager.createNotificationChannel(mChannel);
            }

            String downNotifyTxt = context.getString(R.string.notify_down);
            String title = downNotifyTxt + task.getName();

            if (Build.VERSION.SDK_INT >= 26) {
                NotificationChannel mChannel = createChannel();
                notificationManager.createNotificationChannel(mChannel);
            }
            // Tapping the notification opens the downloaded package for installation
            Intent _intent2 = new Intent();
            _intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            _intent2.setAction(Intent.ACTION_VIEW);
            // The saved file is exposed as a FileProvider content URI under the authority
            // packageName + ".fileprovider", typed as an APK so the system installer handles it.
            _intent2.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(task.getDownloadSavePath())), "application/vnd.android.package-archive");
            // Grants the receiving activity read access to that content URI; without it the
            // installer cannot open the file.
            _intent2.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);


            // The task flag as request code keeps each task's PendingIntent distinct;
            // FLAG_UPDATE_CURRENT refreshes an existing one, and FLAG_IMMUTABLE stops the receiver
            // from altering it.
            PendingIntent pendingIntent = PendingIntent.getActivity(context,
                    task.getFlag(), _intent2, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            taskBuilder.setContentIntent(pendingIntent);
            taskBuilder.setContentTitle(title);
            taskBuilder.setContentText("下载中请稍后");
            taskBuilder.setContentIntent(pendingIntent);
            // Cached so later calls for this flag skip the setup above.
            taskBuilders.put(task.getFlag(), taskBuilder);

        }

        updateNotification(task, taskBuilder);
    }
}
