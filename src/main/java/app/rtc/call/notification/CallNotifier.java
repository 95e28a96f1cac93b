/*
 * Posts one high-priority call notification per call on its own channel. The notification id is
 * derived from the call number, so show and cancel for the same call always address the same
 * notification. A lazily created singleton holds the application context and the system
 * NotificationManager.
 */
package app.rtc.call.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.io.agoralib.activity.CallActivity;

import app.base.form.CallInfo;

/**
 * Incoming-call notification. Its full-screen and tap intents open CallActivity with the call as
 * the "param" extra, where the user accepts or refuses; cancel removes it when the caller hangs up
 * first. One notification per call number.
 */
public class CallNotifier {

    private static final String CHANNEL_CALL = "call_invitation";
    private static CallNotifier instance;
    private final Context appContext;
    private final NotificationManager notificationManager;

    private CallNotifier(Context context) {
        // The application context is kept so the singleton never holds on to an activity.
        appContext = context.getApplicationContext();
        notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O; on older systems the builder's priority
        // is used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_CALL, "来电", NotificationManager.IMPORTANCE_HIGH));
        }
    }

    public static CallNotifier getInstance(Context context) {
        if (instance == null) {
            synchronized (CallNotifier.class) {
                if (instance == null) {
                    // Only the first caller's context is used; later contexts passed to
                    // getInstance are ignored.
                    instance = new CallNotifier(context);
                }
            }
        }
        return instance;
    }

    public void show(CallInfo info) {
        Intent intent = new Intent(appContext, CallActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("param", info);
        int id = notificationId(info);
        // Using the notification id as the request code gives each call its own PendingIntent.
        // FLAG_UPDATE_CURRENT refreshes the CallInfo extra when the same call is shown again, and
        // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later.
        PendingIntent pendingIntent = PendingIntent.getActivity(appContext, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext, CHANNEL_CALL)
                .setSmallIcon(android.R.drawable.sym_call_incoming)
                .setContentTitle(info.nickName)
                .setContentText(info.call_type == 1 ? "邀请您语音通话" : "邀请您视频通话")
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_CALL)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setFullScreenIntent(pendingIntent, true);
        notificationManager.notify(id, builder.build());
    }

    public void cancel(CallInfo info) {
        notificationManager.cancel(notificationId(info));
    }

    private int notificationId(CallInfo info) {
        // Hashes the string form of call_no, so the same call number always yields the same id. A
        // null call_no hashes "null".
        return String.valueOf(info.call_no).hashCode();
    }
}
