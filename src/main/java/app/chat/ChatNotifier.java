/*
 * Posts chat message notifications and keeps an unread count that drives launcher badges. Incoming
 * messages enter through onNewMessage or onNewMessages, which stop early when the new-message
 * switch is off. fetchSenderAndNotify then resolves the sender's profile, from userInfoCache or
 * from ChatUserInfoManager, and passes it to showNotification, which builds and posts the
 * notification. The static AppChatNotice flags, restored from MMKV in the constructor, choose the
 * channel, whether message details and the avatar are shown, and whether playAlert vibrates or
 * rings. unreadCount is shared by every notification and badge update and is set back to zero only
 * by clearNotifications.
 */
package app.chat;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import chat.callback.LoadCallback;
import app.util.MmkvHelper;
import app.util.SpannableUtil;

import com.app.model.AppChatNotice;
import com.app.model.RuntimeData;
import com.app.model.protocol.MessageNoticeP;
import com.google.gson.Gson;
import com.hyphenate.chat.EMCustomMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * Easemob(环信) 通知栏通知器
 * <p>
 * 负责管理通知的显示、更新和清除，以及未读消息的计数
 */
public class ChatNotifier {
    /**
     * Channel ids for the four alert combinations that buildBaseBuilder picks from the vibration
     * and sound switches.
     */
    private static final String CHANNEL_NOTIFICATION = "chat_notification";
    private static final String CHANNEL_SILENCE = "chat_notification_silence";
    private static final String CHANNEL_RING = "chat_notification_ring";
    private static final String CHANNEL_NOTE_WAKE = "chat_notification_note_wake";
    private static final String SILENCE_CHANNEL_NAME = "静默模式";
    private static final String RING_CHANNEL_NAME = "后台响铃";
    private static final String NOTE_WAKE_CHANNEL_NAME = "勿扰模式";
    private static final String MESSAGE_COUNT_FORMAT = "收到%s条消息";
    /**
     * Vibration timings in milliseconds, read as wait 0, vibrate 180, pause 80, vibrate 120.
     */
    private static final long[] VIBRATE_PATTERN = {0, 180, 80, 120};
    /**
     * Distinct sender ids of incoming messages; being a set, repeated senders are stored once.
     */
    private final HashSet<String> senderIds = new HashSet<>();
    /**
     * Per-sender message counts, incremented only by onNewMessages; for example, two messages from
     * sender "a" leave {"a"=2}.
     */
    private final Map<String, Integer> unreadCounts = new HashMap<>();
    private final Context appContext;
    /**
     * Keyed by the message user name and filled after a successful fetch, so later messages from
     * the same sender skip the network; nothing here removes entries.
     */
    private final Map<String, ChatUserInfo> userInfoCache = new HashMap<>();
    /**
     * 消息通知管理器
     */
    private final NotificationManager notificationManager;
    /**
     * Used as the target package for the content intent and for the badge requests.
     */
    private final String packageName;
    private final AudioManager audioManager;
    private final Vibrator vibrator;

    /**
     * 未读消息数量
     */
    private int unreadCount = 0;

    /**
     * 上次响铃的时间戳
     */
    private long lastRingTime;

    /**
     * 铃声对象
     */
    private Ringtone ringtone = null;

    /**
     * The NotificationManager comes from the passed context, while the other services come from
     * the application context.
     */
    public ChatNotifier(Context context) {
        this.appContext = context.getApplicationContext();
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        //获取包名
        this.packageName = this.appContext.getApplicationInfo().packageName;
        //取得音频系统服务
        this.audioManager = (AudioManager) this.appContext.getSystemService(Context.AUDIO_SERVICE);
        //振动
        this.vibrator = (Vibrator) this.appContext.getSystemService(Context.VIBRATOR_SERVICE);

        // The saved JSON of the notice switches; when it is present, it overwrites the static
        // AppChatNotice fields, and when it is empty, their existing values stay in force.
        String chatNotices = MmkvHelper.getString("chat_notice_status");
        //创建通知渠道
        this.createNotificationChannels();
        if (!TextUtils.isEmpty(chatNotices)) {
            Gson gson = new Gson();
            MessageNoticeP noticeP = gson.fromJson(chatNotices, MessageNoticeP.class);
            AppChatNotice.cupid_status = noticeP.getCupid_status();
            AppChatNotice.message_detail_status = noticeP.getMessage_detail_status();
            AppChatNotice.new_message_status = noticeP.getNew_message_status();
            AppChatNotice.shock_status = noticeP.getShock_status();
            AppChatNotice.voice_status = noticeP.getVoice_status();
        }
    }

    /**
     * Suppresses the lint check on the raw flag constant passed to addFlags below.
     */
    @SuppressLint("WrongConstant")
    private PendingIntent buildContentIntent(String uid, int reqCode) {
        // Builds a broadcast to an explicit receiver in this package, carrying the sender id as
        // chatUserId.
        Intent intent = new Intent();
        intent.setAction("com.elvofen.app.main.notification.message.action");
        if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.O) {
            intent.addFlags(0x01000000);
        }
        intent.setComponent(new ComponentName(this.packageName, "com.elvofen.app.main.NotificationBroadcastReceiver"));
        intent.putExtra("chatUserId", uid);
        // reqCode is the per-sender notification id, so each sender gets its own PendingIntent;
        // FLAG_UPDATE_CURRENT replaces the extras when the same code is reused.
        return PendingIntent.getBroadcast(this.appContext, reqCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Channels exist only from API 26, and their sound and vibration cannot be changed by the app
     * once created, so the four variants are fixed here and switching modes means picking another
     * channel.
     */
    private void createNotificationChannels() {
        //判断是否是8.0Android.os.Build.VERSION_CODES.O
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String appName = this.appContext.getPackageManager().getApplicationLabel(this.appContext.getApplicationInfo()).toString();
            NotificationChannel channel;
            //唯一的渠道ID
            channel = new NotificationChannel(CHANNEL_NOTIFICATION, appName, NotificationManager.IMPORTANCE_HIGH);
            //开启振动
            channel.enableVibration(true);
            //开启指示灯
            channel.enableLights(true);
            this.notificationManager.createNotificationChannel(channel);

            // Vibration without sound, used when only vibration is enabled.
            channel = new NotificationChannel(CHANNEL_NOTE_WAKE, NOTE_WAKE_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            channel.enableVibration(true);
            channel.setSound(null, null);
            this.notificationManager.createNotificationChannel(channel);

            // Default sound without vibration, used when only sound is enabled.
            channel = new NotificationChannel(CHANNEL_RING, RING_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            channel.enableVibration(false);
            this.notificationManager.createNotificationChannel(channel);

            // Neither sound nor vibration, used when both switches are off.
            channel = new NotificationChannel(CHANNEL_SILENCE, SILENCE_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            channel.enableVibration(false);
            channel.setSound(null, null);
            this.notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Picks the channel from the two switches: both on gives CHANNEL_NOTIFICATION, sound only
     * gives CHANNEL_RING, vibration only gives CHANNEL_NOTE_WAKE, and neither gives
     * CHANNEL_SILENCE. For example, shock 0 with voice 1 selects CHANNEL_RING.
     */
    private NotificationCompat.Builder buildBaseBuilder() {
        String appName = this.appContext.getPackageManager().getApplicationLabel(this.appContext.getApplicationInfo()).toString();
        String chan = null;
        if (AppChatNotice.shock_status == 1 && AppChatNotice.voice_status == 1) {
            //振动+铃声
            chan = CHANNEL_NOTIFICATION;
        } else if (AppChatNotice.voice_status == 1) {
            //铃声通知
            chan = CHANNEL_RING;
        } else if (AppChatNotice.shock_status == 1) {
            //仅振动
            chan = CHANNEL_NOTE_WAKE;
        } else {
            //静默模式
            chan = CHANNEL_SILENCE;
        }
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this.appContext, chan)
                .setSmallIcon(this.appContext.getApplicationInfo().icon)
                .setVibrate(VIBRATE_PATTERN)
                .setContentTitle(appName)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true);
        // Below API 26 the channel is ignored, so the builder's own vibration and sound are
        // cleared; showNotification then calls playAlert to produce the alert by hand.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
            notificationBuilder.setVibrate(new long[]{0});
            notificationBuilder.setSound(null);
        }
        Timber.i("generateBaseBuilder shock_status=%s,voice_status=%s", AppChatNotice.shock_status, AppChatNotice.voice_status);
        Timber.i("generateBaseBuilder channelId=%s", chan);
        return notificationBuilder;
    }

    /**
     * 获取自定义消息文本描述
     *
     * @param message 自定义消息对象
     * @return 消息文本描述
     */
    private String getCustomMessageText(EMCustomMessageBody message) {
        // Maps a custom event to preview text: greet and cupid use the content param, tips become
        // a fixed label, and a gift joins content and count, so "Rose" with "3" gives "[Rosex3]".
        // Any other event gives an empty string.
        String customEvent = message.event();
        String text = "";
        Map<String, String> params = message.getParams();
        switch (customEvent) {
            case "text/greet": // 打招呼消息
            case "text/cupid": // 丘比特消息
                text = params.get("content");
                break;
            case "text/tips": // 提示消息
                text = "[系统消息]";
                break;
            case "goods/gift": // 礼物消息
                String content = params.get("content");
                String gift_num = params.get("gift_num");
                text = "[" + content + "x" + gift_num + "]";
                break;
        }

        return text;
    }

    private Spannable getMessageSpannable(EMMessage msg) {
        // Media types get fixed placeholder labels, text goes through SpannableUtil, and custom
        // bodies use getCustomMessageText; a type not listed returns null.
        Spannable span = null;
        switch (msg.getType()) {
            case IMAGE:
                span = new SpannableString("[图片消息]");
                break;
            case VIDEO:
                span = new SpannableString("[视频消息]");
                break;
            case LOCATION:
                span = new SpannableString("[位置消息]");
                break;
            case TXT:
                EMTextMessageBody textMsg = (EMTextMessageBody) msg.getBody();
                span = SpannableUtil.toSpannable(this.appContext, textMsg.getMessage());
                break;
            case VOICE:
                span = new SpannableString("[语音消息]");
                break;
            case FILE:
                span = new SpannableString("[文件消息]");
                break;
            case CUSTOM:
                EMCustomMessageBody customBody = (EMCustomMessageBody) msg.getBody();
                String customContent = getCustomMessageText(customBody);
                span = new SpannableString(customContent);
                break;
        }
        return span;
    }

    /**
     * Returns the launch activity's class name, or an empty string when the package has no launch
     * intent.
     */
    private String getLauncherClassName(Context context) {
        ComponentName name = getLaunchComponent(context);
        if (name != null) {
            return name.getClassName();
        } else {
            return "";
        }
    }

    private ComponentName getLaunchComponent(Context context) {
        Intent launchIntent = context.getPackageManager().
                getLaunchIntentForPackage(context.getPackageName());
        if (launchIntent != null) {
            return launchIntent.getComponent();
        } else {
            return null;
        }
    }

    /**
     * On a cache hit the notification is shown at once. On a miss the profile is fetched, and it
     * is cached and shown only if the result map contains the sender. Errors are ignored, so the
     * message gets no notification. Two misses for the same sender before the first result each
     * start a fetch.
     */
    private void fetchSenderAndNotify(EMMessage msg) {
        String[] userIds = new String[]{msg.getUserName()};
        ChatUserInfo userInfo = userInfoCache.get(msg.getUserName());
        if (userInfo == null) {
            LoadCallback callback = new LoadCallback() {
                @Override
                public void onMapLoaded(Map<String, ChatUserInfo> map) {
                    ChatUserInfo userInfo = map.get(msg.getUserName());
                    if (userInfo != null) {
                        userInfoCache.put(msg.getUserName(), userInfo);
                        showNotification(msg, userInfo);
                    }
                }

                @Override
                public void onResult(int errCode, String errMessage) {
                }
            };
            ChatUserInfoManager.getInstance().fetchUserInfoById(userIds, callback);
        } else {
            showNotification(msg, userInfo);
        }
    }

    //华为
    private void updateHuaweiBadge() {
        // Sends unreadCount to the launcher's badge content provider through ContentResolver.call;
        // any exception, such as a launcher without that provider, is printed and ignored.
        try {
            Bundle localBundle = new Bundle();
            localBundle.putString("package", this.packageName);
            localBundle.putString("class", getLauncherClassName(appContext));
            localBundle.putString("class", "com.elvofen.app.main.SplashActivity");//类名包括全路径
            localBundle.putInt("badgenumber", this.unreadCount);
            this.appContext.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"),
                    "change_badge", null, localBundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //小米
    private void updateXiaomiBadge(Notification notification) {
        // Uses reflection to read the hidden extraNotification field of this Notification and call
        // its setMessageCount with unreadCount. It changes the notification object itself, so it
        // must run before notify; on devices without the field the exception is only printed.
        try {
            Object miuiNotificationClass = notification.getClass().getDeclaredField("extraNotification").get(notification);
            Method method = miuiNotificationClass.getClass().getDeclaredMethod("setMessageCount", int.class);
            method.invoke(miuiNotificationClass, unreadCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除环信IM的通知及角标数
     */
    public void clearNotifications() {
        // cancelAll removes every notification this app posted through this manager; the count is
        // then reset and zero is pushed to the badge.
        this.notificationManager.cancelAll();
        this.unreadCount = 0;
        String manufacturer = android.os.Build.MANUFACTURER;
        if ("huawei".equalsIgnoreCase(manufacturer)) {
            this.updateHuaweiBadge();
        } else if ("samsung".equalsIgnoreCase(manufacturer)) {
            this.updateSamsungBadge();
        } else if ("xiaomi".equalsIgnoreCase(manufacturer)) {
        }
    }

    /**
     * 显示环信IM的通知
     */
    public void showNotification(EMMessage message, ChatUserInfo chatUserInfo) {
        // Any exception, including one from parsing the sender id, is caught at the end, so a
        // failed notification never reaches the caller.
        try {
            //过滤提示消息
            if (message.getType() == EMMessage.Type.CUSTOM) {
                EMCustomMessageBody body = (EMCustomMessageBody) message.getBody();
                if (body.event().equals("text/tips")) {
                    return;
                }
            }
            // Counted before any posting, so both the summary text and the badge include this
            // message.
            this.unreadCount++;
            // The sender's numeric ext id is the notification id, so a newer message from the same
            // sender replaces that sender's earlier notification; for example, id "1024" posts as
            // notification 1024.
            final int notificationId = Integer.parseInt(chatUserInfo.getExtUserInfo().getId());
            // With details on, each sender gets a notification showing their nickname, the message
            // preview and their avatar. With details off, one shared notification with id 1 shows
            // only the running count.
            if (AppChatNotice.message_detail_status == 1) {
                // The preview is computed now so the asynchronous image callback can capture it.
                Spannable finalSpan = getMessageSpannable(message);

                //发送消息的头像
                String avatar = chatUserInfo.getAvatarUrl();
                String fullAvatarUrl = RuntimeData.getInstance().getURL(avatar);
                // Glide loads the avatar asynchronously, so the notification is posted later in
                // the callback, after this method has returned and after playAlert has run below.
                Glide.with(this.appContext.getApplicationContext())
                        .asBitmap()
                        .load(fullAvatarUrl)
                        .apply(new RequestOptions()
                                .error(this.appContext.getApplicationInfo().icon)
                                .placeholder(this.appContext.getApplicationInfo().icon))
                        .into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                // Posted with the sender's avatar, or with no large icon when it could not load.
                                NotificationCompat.Builder notificationBuilder = buildBaseBuilder();
                                //点击跳转
                                PendingIntent pendingIntent = buildContentIntent(message.getUserName(), notificationId);
                                notificationBuilder.setContentTitle(chatUserInfo.getExtUserInfo().getNickname());
                                notificationBuilder.setContentText(finalSpan);
                                notificationBuilder.setLargeIcon(resource);
                                notificationBuilder.setContentIntent(pendingIntent);
                                Notification notification = notificationBuilder.build();
                                // The badge is updated before notify because the reflective badge
                                // update edits the notification object.
                                updateBadge(notification);
                                ChatNotifier.this.notificationManager.notify(notificationId, notification);
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                // A failed load still posts, with a null bitmap as the large icon.
                                onResourceReady(null, null);
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {

                            }
                        });
            } else {
                //构造通知栏消息实体
                NotificationCompat.Builder notificationBuilder = buildBaseBuilder();
                //构造跳转的intent
                Intent clickIntent = this.appContext.getPackageManager().getLaunchIntentForPackage(this.packageName);
                PendingIntent pendingIntent = PendingIntent.getActivity(this.appContext, 1, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                // For example, an unreadCount of 3 shows "收到3条消息".
                notificationBuilder.setContentText(String.format(MESSAGE_COUNT_FORMAT, this.unreadCount));
                notificationBuilder.setContentIntent(pendingIntent);
                Notification notification = notificationBuilder.build();
                //更新标记
                updateBadge(notification);
                //发送通知栏消息
                this.notificationManager.notify(1, notification);
            }
            // Only below API 26 does the app alert by hand; from API 26 the chosen channel
            // supplies sound and vibration.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
                playAlert();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 收到单条新消息时调用，非自己发送的消息会计数并弹出通知
     */
    public synchronized void onNewMessage(boolean isSelf, EMMessage message, int count) {
        if (AppChatNotice.new_message_status == 0) {
            return;
        }
        // Messages the user sent are ignored; others record the sender and go through the cached
        // or fetched profile to a notification.
        if (!isSelf) {
            this.senderIds.add(message.getFrom());
            fetchSenderAndNotify(message);
        }
    }

    /**
     * 收到多条新消息时调用，按发送者计数并逐条弹出通知
     */
    public synchronized void onNewMessages(boolean isSelf, List<EMMessage> messages) {
        if (AppChatNotice.new_message_status == 0) {
            return;
        }
        if (!isSelf) {
            for (EMMessage message : messages) {
                Integer count = this.unreadCounts.get(message.getFrom());
                if (count == null) {
                    count = 0;
                }
                this.unreadCounts.put(message.getFrom(), count + 1);
                this.senderIds.add(message.getFrom());
                fetchSenderAndNotify(message);
            }
        }
    }

    public void updateSamsungBadge() {
        // Broadcasts the count, package and launcher class as a badge update; it stops early when
        // the package has no launch activity, and exceptions are printed.
        try {
            String clsName = getLauncherClassName(this.appContext);
            if (TextUtils.isEmpty(clsName)) {
                return;
            }
            Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
            intent.putExtra("badge_count", this.unreadCount);
            intent.putExtra("badge_count_package_name", this.packageName);
            intent.putExtra("badge_count_class_name", getLauncherClassName(this.appContext));
            this.appContext.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches on Build.MANUFACTURER, compared without regard to case; any other manufacturer
     * gets no badge update.
     */
    public void updateBadge(Notification notification) {
        String manufacturer = android.os.Build.MANUFACTURER;
        if ("xiaomi".equalsIgnoreCase(manufacturer)) {
            updateXiaomiBadge(notification);
        } else if ("huawei".equalsIgnoreCase(manufacturer)) {
            updateHuaweiBadge();
        } else if ("samsung".equalsIgnoreCase(manufacturer)) {
            updateSamsungBadge();
        }
    }


    /**
     * 响铃与震动提示
     */
    public void playAlert() {
        // Throttles alerts to one per second. For example, calls at 0 ms and 600 ms play only
        // once, and a call at 1200 ms plays again.
        if (System.currentTimeMillis() - this.lastRingTime < 1000) {
            return;
        }
        try {
            // The timestamp is set before the ringer check, so a call skipped by silent mode still
            // starts a new one-second window.
            this.lastRingTime = System.currentTimeMillis();
            int ringerMode = this.audioManager.getRingerMode(); // 通过系统设置
            // Only silent ringer mode suppresses both vibration and sound here.
            if (ringerMode == AudioManager.RINGER_MODE_SILENT) { // 静音模式不响铃
                return;
            }
            if (AppChatNotice.shock_status == 1) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    this.vibrator.vibrate(VibrationEffect.createOneShot(1, -1));
                } else {
                    this.vibrator.vibrate(VIBRATE_PATTERN, -1);
                }
            }
            if (AppChatNotice.voice_status == 1) {
                // The default notification sound is loaded once and reused; if the system returns
                // none, the method ends without sound.
                if (this.ringtone == null) {
                    // 铃声URI
                    Uri notificationUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    this.ringtone = RingtoneManager.getRingtone(this.appContext, notificationUri);
                    if (this.ringtone == null) {

                        return;
                    }
                }
                // Skipping while it still plays keeps sounds from overlapping.
                if (this.ringtone.isPlaying()) { // 声音不重叠
                    return;
                }
                String manufacturer = android.os.Build.MANUFACTURER;
                this.ringtone.play(); // 铃声
                // On devices whose manufacturer name matches, a background thread stops the
                // ringtone after three seconds if it is still playing; exceptions in that thread
                // are ignored.
                if (manufacturer != null && manufacturer.toLowerCase().contains("samsung")) {
                    Thread ctlThread = new Thread() { // 不同品牌在此适配！
                        public void run() {
                            try {
                                sleep(3000);
                                if (ringtone.isPlaying()) {
                                    ringtone.stop();
                                }
                            } catch (Exception e) {

                            }
                        }
                    };
                    ctlThread.start();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
