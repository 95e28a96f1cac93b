/*
 * Wraps the Hyphenate IM SDK behind a lazily created singleton. initSdk sets up the SDK options,
 * the push channels, a notifier and a global message listener, and it must run before the instance
 * methods touch EMClient or the shared notifier. loginCurrentUser fetches IM credentials from the
 * app server and calls login, which reports back on the main thread and then publishes the user's
 * own profile. createMessage builds a text, image, voice or custom message from a send request,
 * and its show type decides what happens next: the message is sent, sent and then deleted locally,
 * or inserted locally after a delay. The remaining methods forward to the SDK's chat manager for
 * conversations, read state, deletion and history.
 */
package app.chat;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.util.LogUtil;
import app.util.MetaDataReader;
import app.user.api.ChatRepository;
import app.user.api.UserRepository;

import com.app.model.ChatSystemProxyModel;
import com.app.model.protocol.UserBasicInfo;
import com.app.model.protocol.bean.ChatProxySendMessageB;
import com.heytap.msp.push.HeytapPushManager;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMConversationListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMCustomMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.push.EMPushConfig;
import com.hyphenate.push.EMPushHelper;
import com.hyphenate.push.EMPushType;
import com.hyphenate.push.PushListener;
import com.hyphenate.util.EMLog;

import chat.callback.StatusCallback;

import app.session.UserSession;
import com.jeremyliao.liveeventbus.LiveEventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class ChatClient {
    private static final String NEW_MESSAGES_FORMAT = "%s发来%s条消息";

    // 单例
    private volatile static ChatClient instance;

    private static final Object LOCK = new Object();

    /**
     * Handler on the main looper. Login results and the delayed local inserts for show type 3 are
     * posted through it, so they run on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Shared by all callers and set only by initSdk in the main process. Until then it is null,
     * and refreshConversations and the global message listener would fail on it.
     */
    private static ChatNotifier conversationHelper;

    public static ChatNotifier getConversationHelper() {
        return conversationHelper;
    }

    /**
     * Static accessor that the login callbacks use to reach the given instance's main-thread
     * handler.
     */
    public static Handler getMainHandler(ChatClient chatClient) {
        return chatClient.mainHandler;
    }

    /**
     * 获取当前进程名
     *
     */
    private static String getProcessNameByPid(Context context, int pid) {
        // Scans the running app processes for the pid and returns that process's name, or null
        // when none matches; initSdk treats null as not being the main process.
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        Iterator<ActivityManager.RunningAppProcessInfo> runningAppProcesses = manager.getRunningAppProcesses().iterator();
        context.getPackageManager();
        while (runningAppProcesses.hasNext()) {
            ActivityManager.RunningAppProcessInfo processInfo = runningAppProcesses.next();
            try {
                if (processInfo.pid == pid) {
                    return processInfo.processName;
                }
            } catch (Exception e) {
                // 忽略
            }
        }
        return null;
    }

    // 获取单例入口
    public static ChatClient getInstance() {
        // Double-checked locking: the lock guards the second check so that only one instance is
        // created when threads race. Because the field is volatile, other threads see the object
        // only once it is fully built.
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new ChatClient();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化 SDK Message
     */
    public static void initSdk(Context context, boolean isDebug) {
        // Setup runs only in the process whose name equals the package name, so any other process
        // of the app skips the SDK, the notifier and the listener; a null name is skipped too.
        String processName = getProcessNameByPid(context, Process.myPid());
        if (processName != null && processName.equalsIgnoreCase(context.getPackageName())) {
            EMOptions options = new EMOptions();
            options.allowChatroomOwnerLeave(true);
            options.setAcceptInvitationAlways(false);
            options.setAutoTransferMessageAttachments(true);
            options.setAutoDownloadThumbnail(true);
            // 配置推送
            configurePush(context, options);
            // The application context is passed so the SDK does not keep the caller's context
            // alive.
            EMClient.getInstance().init(context.getApplicationContext(), options);
            // log 开发阶段设置该值为 true
            EMClient.getInstance().setDebugMode(isDebug);

            // The notifier is created before the listener is registered, because the listener
            // forwards new messages to it.
            createConversationHelper(context);
            // 注册消息监听
            registerMessageListener();
        }
    }

    private static void createConversationHelper(Context context) {
        // The notifier holds the application context, so no Activity passed in is retained.
        conversationHelper = new ChatNotifier(context.getApplicationContext());
    }

    private static void configurePush(Context context, EMOptions options) {
        HeytapPushManager.init(context, true);

        EMPushConfig.Builder builder = new EMPushConfig.Builder(context);

        // Each of the first three metadata values has its first character dropped before use, and
        // a missing one throws NullPointerException from requireNonNull, which aborts initSdk. The
        // other three values are passed as read, with no check.
        String  xmAppId = MetaDataReader.getMetaData(context, "XIAOMI_APP_ID");
        Objects.requireNonNull(xmAppId);
        xmAppId = xmAppId.substring(1);
        String xmAppKey = MetaDataReader.getMetaData(context, "XIAOMI_APP_KEY");
        Objects.requireNonNull(xmAppKey);
        xmAppKey = xmAppKey.substring(1);
        String mzAppId = MetaDataReader.getMetaData(context, "MEIZU_APP_ID");
        Objects.requireNonNull(mzAppId);
        mzAppId = mzAppId.substring(1);
        String mzAppKey = MetaDataReader.getMetaData(context, "MEIZU_APP_KEY");
        String opAppId = MetaDataReader.getMetaData(context, "OPPO_APP_KEY");
        String opAppKey = MetaDataReader.getMetaData(context, "OPPO_APP_SECRET");
        Timber.i("xmAppId=%s,mzAppId=%s,opAppId=%s",xmAppId,mzAppId,opAppId);

        // Enables five vendor push channels on one builder; the built config is then attached to
        // the options.
        builder.enableVivoPush().enableMiPush(xmAppId, xmAppKey).enableMeiZuPush(mzAppId, mzAppKey).enableOppoPush(opAppId, opAppKey).enableHWPush();
        options.setPushConfig(builder.build());

        // Push errors are only logged, with the push type and the error code.
        EMPushHelper.getInstance().setPushListener(new PushListener() {
            @Override
            public void onError(EMPushType pushType, long errorCode) {
                EMLog.e("PushClient", "Push client occur a error: " + pushType + " - " + errorCode);
            }
        });
    }

    /**
     * 将当前回话消息都设置为已读
     *
     * @param conversation 当前对话
     *
     */
    public void markConversationAsRead(String conversation) {
        // Does nothing when the SDK returns no conversation for the id.
        EMConversation emConversation = EMClient.getInstance().
                chatManager().getConversation(conversation);
        if (emConversation != null) {
            emConversation.markAllMessagesAsRead();
        }
    }

    /**
     * 将某条消息设置为已读
     *
     * @param conversation 对话
     * @param msgId        消息id
     * @see ChatClient#markConversationAsRead(String)
     */
    public void markMessageAsRead(String conversation, String msgId) {
        // Uses the same lookup as markConversationAsRead, but only the one message id changes
        // state.
        EMConversation emConversation = EMClient.getInstance().
                chatManager().getConversation(conversation);
        if (emConversation != null) {
            emConversation.markMessageAsRead(msgId);
        }
    }


    /**
     * 请求服务器从指定的消息lastMessageId开始读取maxCount条消息。
     *
     * @param conversation  对话的id
     * @param maxCount      获取消息的数量
     * @return 消息
     */
    public List<EMMessage> loadHistoryMessages(final String conversation, int maxCount) {
        try {
            // Any failure, including a missing conversation or a failed server fetch, falls into
            // the catch and returns null instead of a list.
            EMConversation conversation1 = EMClient.getInstance().chatManager().getConversation(conversation);
            List<EMMessage> messages = conversation1.getAllMessages();
            // The first loaded message is the anchor; when nothing is loaded, the anchor stays
            // empty.
            String msgId = "";
            if (messages != null && messages.size() > 0) {
                msgId = messages.get(0).getMsgId();
            }
            // The server fetch runs before the local load and its return value is ignored. The
            // caller gets what loadMoreMsgFromDB returns for the same anchor and count.
            EMClient.getInstance().chatManager().fetchHistoryMessages(conversation, EMConversation.EMConversationType.Chat, maxCount, msgId);
            return conversation1.loadMoreMsgFromDB(msgId, maxCount);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 撤回消息
     *
     * @param emMessage 消息
     * @return 是否撤回成功
     */
    public boolean recallMessage(EMMessage emMessage) {
        try {
            // Only HyphenateException maps to false; any other exception reaches the caller.
            EMClient.getInstance().chatManager().recallMessage(emMessage);
        } catch (HyphenateException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 移除监听器
     * Remove a listener for changes to EMConversation objects.
     *
     * @param listener 消息监听
     *
     */
    public void removeConversationListener(EMConversationListener listener) {
        EMClient.getInstance().chatManager().removeConversationListener(listener);
    }

    /**
     * Remove a listener for message changes.
     *
     * @param listener 消息监听
     *
     */
    public void removeMessageListener(EMMessageListener listener) {
        EMClient.getInstance().chatManager().removeMessageListener(listener);
    }

    /**
     * @param callType 1语音，2视频
     */
    public void sendCallMessage(String toSourceId, String content, int callType) {
        Map<String, String> map = new HashMap();
        // 创建一条自定义消息
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CUSTOM);
        // A callType of 2 gives the event "video/call"; 1 and any other value give "voice/call".
        // The only param sent is content.
        String event = "voice/call";
        if (callType == 2) {
            event = "video/call";
        }
        map.put("content", content);
        EMCustomMessageBody body = new EMCustomMessageBody(event);

        body.setParams(map);
        // 设置接收方的username
        message.setTo(toSourceId);

        message.setBody(body);
        // The time is stamped when the message is built, just before it is sent.
        message.setMsgTime(System.currentTimeMillis());
        sendMessage(message);
        // On success the message is posted to the "send_chat_message" LiveEventBus channel so
        // other screens can show it; errors and progress are only logged.
        message.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                LiveEventBus.get("send_chat_message", EMMessage.class).post(message);
                LogUtil.debug("sendCallMessage", "onSuccess");
            }

            @Override
            public void onError(int i, String s) {
                LogUtil.debug("sendCallMessage", "onError:code=" + i + "reason:" + s);
            }

            @Override
            public void onProgress(int i, String s) {
                LogUtil.debug("sendCallMessage", "onProgress+" + i);
            }
        });

    }

    /**
     * 发送消息
     *
     * @param message 消息
     */
    public void sendMessage(EMMessage message) {
        EMClient.getInstance().chatManager().sendMessage(message);
    }

    /**
     * 发送或保存消息
     *
     * @param sourceId 聊天的对象id
     * @param message  消息
     * @param isSend   true为发送，false为保存
     */
    public void sendOrSaveMessage(String sourceId, EMMessage message, boolean isSend) {
        // A message that is not sent is stored locally as FAIL in the one-to-one conversation for
        // sourceId, which getConversation creates when it is absent.
        if (isSend) {
            sendMessage(message);
        } else {
            message.setStatus(EMMessage.Status.FAIL);
            getConversation(sourceId).insertMessage(message);
        }
    }

    /**
     * 创建 EMMessage
     *
     * @param toSourceId 被发送者的id
     * @param info       消息内容
     * @param data       发送参数信息
     */
    public EMMessage createMessage(String toSourceId, ChatSystemProxyModel info, ChatProxySendMessageB data) {
        // Any content type not handled below, such as image/gif or video/mp4, returns null, and a
        // null content type throws NullPointerException at the switch. Each creator already sends
        // the message or schedules its local insert according to the show type, so the result is
        // not meant to be sent again.
        String contentType = data.getContentType();
        EMMessage emMessage = null;
        switch (contentType) {
            case ChatContentTypes.AUDIO_MP3:
                emMessage = createVoiceMessage(toSourceId, info.getUri(), info.getLength(), data);
                break;
            case ChatContentTypes.IMAGE_IMAGE:
                emMessage = createImageMessage(toSourceId, info.getUri(), data);
                break;
            case ChatContentTypes.GOODS_GIFT:
            case ChatContentTypes.TEXT_TIPS:
            case ChatContentTypes.TEXT_GREET:
                // Gift, tips and greet messages all become custom messages whose event is the
                // content type.
                emMessage = createCustomMessage(data.getContentType(), toSourceId, data);
                break;
            case ChatContentTypes.TEXT_PLAIN:
                emMessage = createTextMessage(toSourceId, data);
                break;
            default:
                break;
        }
        return emMessage;
    }

    /**
     * 添加监听器
     * @param listener 对话
     *
     */
    public void addConversationListener(EMConversationListener listener) {
        EMClient.getInstance().chatManager().addConversationListener(listener);
    }

    /**
     * 添加消息监听
     * Add message listener to receive the message events.
     *
     * @param listener 消息监听
     *
     */
    public void addMessageListener(EMMessageListener listener) {
        EMClient.getInstance().chatManager().addMessageListener(listener);
    }

    public boolean isLoggedIn() {
        // Relies on the SDK's logged-in-before flag, not on the state of the connection.
        return EMClient.getInstance().isLoggedInBefore();
    }

    /**
     * 将所有的message都标记为read
     *
     */
    public void markAllConversationsAsRead() {
        EMClient.getInstance().chatManager().markAllConversationsAsRead();
    }

    public void refreshConversations() {
        // Only clears notifications through the shared notifier and reads no conversation data, so
        // initSdk must have set the notifier first.
        conversationHelper.clearNotifications();
    }

    /**
     * 删除该对话所有的消息
     *
     * @param conversationId 会话id
     */
    public void clearConversationMessages(String conversationId) {
        EMConversation emConversation = EMClient.getInstance().
                chatManager().getConversation(conversationId);
        if (emConversation != null) {
            emConversation.clearAllMessages();
        }
    }

    /**
     * 将会话里的消息都标记为已读
     *
     * @param conversationId 会话id
     */
    public void markAllConversationMessagesAsRead(String conversationId) {
        EMConversation emConversation = EMClient.getInstance().
                chatManager().getConversation(conversationId);
        if (emConversation != null) {
            emConversation.markAllMessagesAsRead();
        }
    }


    /**
     * 删除对话列表
     * @param conversationIds 对话id
     * @param deleteMessages  删除消息
     *
     */
    public void deleteConversations(List<String> conversationIds, boolean deleteMessages) {
        // Each id goes through deleteConversation with the same deleteMessages flag.
        for (String id : conversationIds) {
            deleteConversation(id, deleteMessages);
        }
    }

    /**
     * Delete the specific conversations, and delete the messages if deleteMessages is set to true.
     *
     * @param conversationId 对话ID
     * @param deleteMessages 是否删除聊天记录
     *
     */
    public void deleteConversation(String conversationId, boolean deleteMessages) {
        EMClient.getInstance().chatManager().deleteConversation(conversationId, deleteMessages);
    }

    /**
     * 根据对话id删除指定的一条消息
     *
     * @param conversationId 对话id
     * @param msgId          消息id
     */
    public void removeMessage(String conversationId, String msgId) {
        EMConversation emConversation = EMClient.getInstance().
                chatManager().getConversation(conversationId);
        if (emConversation != null) {
            emConversation.removeMessage(msgId);
        }
    }
    /**
     * 退出
     *
     */
    public void logout() {
        EMClient.getInstance().logout(true);
    }
    /**
     * 退出
     *
     */
    public void logoutWithCallback() {
        // Every outcome of the logout is ignored; the callback methods are empty.
        EMClient.getInstance().logout(true, new EMCallBack() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
    }

    /** ################################### private methods #########################################*/
    /**
     * 注册消息监听器
     */
    private static void registerMessageListener() {
        // initSdk registers this once for the main process. No reference to it is kept, so
        // removeMessageListener can never detach it.
        EMClient.getInstance().chatManager().addMessageListener(new EMMessageListener() {

            @Override
            public void onMessageReceived(List<EMMessage> list) {
                List<EMMessage> pureMessages = new ArrayList<>();
                for (EMMessage emMessage : list) {
                    if (emMessage.getType() == EMMessage.Type.CUSTOM) {
                        EMCustomMessageBody emCustomMessageBody = (EMCustomMessageBody) emMessage.getBody();
                        // A custom message with the event "text/tips" is marked read in the
                        // sender's conversation and left out of the notification list. For
                        // example, a batch holding a text, a tips and an image message forwards
                        // two messages.
                        if ("text/tips".equals(emCustomMessageBody.event())) {
                            // The conversation id is the sender's user name; getConversation
                            // creates the conversation if it is absent.
                            ChatClient.getInstance().getConversation(emMessage.getUserName()).markMessageAsRead(emMessage.getMsgId());
                            continue;
                        }
                    }
                    pureMessages.add(emMessage);
                }
                // 如果不是 自定义 message 的提示类信息, 那这个就是一个正常的消息
                if (!pureMessages.isEmpty())
                    getConversationHelper().onNewMessages(UserSession.current(), pureMessages);
            }

            // Command, read, delivered, recall and change events are ignored.
            @Override
            public void onCmdMessageReceived(List<EMMessage> list) {

            }

            @Override
            public void onMessageRead(List<EMMessage> list) {
            }

            @Override
            public void onMessageDelivered(List<EMMessage> list) {
            }

            @Override
            public void onMessageRecalled(List<EMMessage> list) {
            }

            @Override
            public void onMessageChanged(EMMessage emMessage, Object o) {
            }
        });
    }

    /** ################################### IM methods #########################################*/

    /**
     * 登陆
     * @param sourceId  源头
     * @param password  密码
     * @param statusCallback 状态回调
     */
    public void login(String sourceId, String password, StatusCallback statusCallback) {
        EMClient.getInstance().login(sourceId, password, new EMCallBack() {
            @Override
            public void onSuccess() {
                // Groups and conversations are loaded into memory before success is reported, so
                // the caller can read them in onSuccess.
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                // Both outcomes are posted to the main looper, so the StatusCallback always runs
                // on the UI thread.
                getMainHandler(ChatClient.this).post(statusCallback::onSuccess);
            }

            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(int code, String error) {
                getMainHandler(ChatClient.this).post(() -> statusCallback.onFailure(code, error));
            }
        });
    }

    /**
     * Logs the signed-in app user into IM with the account the server keeps for it (POST
     * /api/users/emchat), then publishes the own nickname and avatar, which peers read as this
     * user's IM user info. Run once the app session is known: after login and at start with a
     * saved session (both reach MainActivity).
     */
    @SuppressLint("CheckResult")
    public void loginCurrentUser() {
        // The returned Disposable is dropped, so this request cannot be cancelled from here.
        ChatRepository.getInstance().fetchEmchatUser()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(user -> {
                    // A server-side error stops here after logging, and the IM login is not
                    // attempted.
                    if (!user.isErrorNone()) {
                        Timber.i("emchat user: %s", user.getError_reason());
                        return;
                    }
                    login(user.getEmChatUserId(), user.getEmChatPassword(), new StatusCallback() {
                        @Override
                        public void onSuccess() {
                            // The own profile is published only after a successful IM login, built
                            // from the cached app user at that moment.
                            ChatUserInfoManager.getInstance().updateOwnInfo(getOwnUserInfo(), null);
                        }

                        @Override
                        public void onFailure(int code, String message) {
                            // A failed IM login is only logged; there is no retry.
                            Timber.i("IM login failed: %s %s", code, message);
                        }
                    });
                }, e -> Timber.i("emchat user: %s", e.getLocalizedMessage()));
    }

    /**
     * The cached app user as IM user info: the IM name, the avatar meant for IM, the sex and the
     * ext fields (app id, nickname, province, city) the chat screens read.
     */
    private ChatUserInfo getOwnUserInfo() {
        // The cached user is read without a null check, so a user must be cached before the IM
        // login succeeds.
        UserBasicInfo me = UserRepository.getInstance().getCachedUserInfo();
        ChatUserInfo info = new ChatUserInfo();
        // userId carries the IM id while the ext id carries the app user id, so the two are not
        // interchangeable.
        info.setUserId(me.getEmchat_id());
        info.setAvatarUrl(me.getEmchat_avatar_not_webp_url());
        info.setGender(me.getSex());
        ChatUserInfo.ExtUserInfo ext = new ChatUserInfo.ExtUserInfo();
        ext.setId(me.getId());
        ext.setNickname(me.getNickname());
        ext.setProvince_name(me.getProvince_name());
        ext.setCity_name(me.getCity_name());
        info.setExtUserInfo(ext);
        return info;
    }

    /**
     * 获取所有的对话
     *
     * @return 所有对话
     */
    public Map<String, EMConversation> getAllConversations() {
        return EMClient.getInstance().chatManager().getAllConversations();
    }

    /**
     * 获取所有未读消息数
     */
    public int getUnreadMessageCount() {
        return EMClient.getInstance().chatManager().getUnreadMessageCount();
    }

    /**
     * 获取该对话所有的消息
     *
     * @param conversationId 会话id
     * @return 消息
     */
    public List<EMMessage> getAllMessages(String conversationId) {
        EMConversation emConversation = EMClient.getInstance().
                chatManager().getConversation(conversationId);
        if (emConversation != null) {
            // Returns null, not an empty list, when no conversation is found.
            return emConversation.getAllMessages();
        }
        return null;
    }

    /**
     * 获取指定的一个 conversation
     *
     * @param sourceId 消息源id
     * @return for {@link EMConversation}
     */
    public EMConversation getConversation(String sourceId) {
        return getConversationByType(sourceId, EMConversation.EMConversationType.Chat);
    }

    /**
     * 会话
     * @param sourceId           源头
     * @param conversationType 对话类型
     * @return {@link EMConversation}
     */
    public EMConversation getConversationByType(String sourceId, EMConversation.EMConversationType conversationType) {
        // The true flag makes the SDK create the conversation when it is missing, so callers of
        // this method get a conversation rather than null.
        return EMClient.getInstance().chatManager().getConversation(sourceId, conversationType, true);
    }

    /**
     * 获取该对话的未读消息数
     *
     * @param conversationId 会话id
     */
    public int getUnreadCount(String conversationId) {
        EMConversation emConversation = EMClient.getInstance().
                chatManager().getConversation(conversationId);
        // A missing conversation counts as zero unread messages.
        if (emConversation == null) {
            return 0;
        }
        return emConversation.getUnreadMsgCount();
    }


    /** ################################### private methods #########################################*/

    private EMMessage createCustomMessage(String contentType, String toSourceId, ChatProxySendMessageB data) {
        Map<String, String> map = new HashMap<>();
        // 创建一条自定义消息
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CUSTOM);
        // The event is the request's content type. When called from createMessage it equals
        // contentType, which selects the extra params below.
        EMCustomMessageBody body = new EMCustomMessageBody(data.getContentType());
        // Content goes into the params only when it is non-empty; a tips message carries nothing
        // else.
        if (data.getContent() != null && !TextUtils.isEmpty(data.getContent()))
            map.put("content", data.getContent());
        if (contentType.equals(ChatContentTypes.GOODS_GIFT)) {
            if (!TextUtils.isEmpty(data.getImageSmallUrl()))
                map.put("image_small_url", data.getImageSmallUrl());
            if (!TextUtils.isEmpty(data.getGiftId()))
                map.put("gift_id", data.getGiftId());
            if (!TextUtils.isEmpty(data.getGiftAmount()))
                map.put("gift_amount", data.getGiftAmount());
            // gift_num is sent as a string and only when it is positive: 3 gives "3", and 0 is
            // left out.
            if (data.getGiftNum() > 0)
                map.put("gift_num", String.valueOf(data.getGiftNum()));
        }
        if (contentType.equals(ChatContentTypes.TEXT_GREET)) {
            if (!TextUtils.isEmpty(data.getExpireAt()))
                map.put("expire_at", data.getExpireAt());
            if (!TextUtils.isEmpty(data.getType()))
                map.put("type", data.getType());
            if (!TextUtils.isEmpty(data.getDesc()))
                map.put("desc", data.getDesc());
            if (!TextUtils.isEmpty(data.getIntegral()))
                map.put("integral", data.getIntegral());
        }
        // Greet fields travel in the params instead of message attributes. No show_type attribute
        // is added, because constructMessageAttribute is not called for custom messages.
        body.setParams(map);
        // 设置接收方的username
        message.setTo(toSourceId);
        message.setBody(body);
        // 3: 延迟插入本地会话; 2: 发送成功后删除本地消息; 其他: 直接发送
        if (data.getShowType() == 3) {
            // For show type 3 only gifts get a direction: a giftIsSelf of 0 shows the gift as sent
            // and any other value as received. For example, giftIsSelf 1 with msg_status 0 inserts
            // a received gift with its default status after 500 ms, and it is never sent.
            if (data.getContentType().equals(ChatContentTypes.GOODS_GIFT)) {
                if (data.getGiftIsSelf() == 0) {
                    message.setDirection(EMMessage.Direct.SEND);
                } else {
                    //设置消息的方向为接收
                    message.setDirection(EMMessage.Direct.RECEIVE);
                }
            }
            // Any nonzero msg_status stores the message as failed.
            if (data.getMsg_status() != 0)
                message.setStatus(EMMessage.Status.FAIL);
            // The insert runs 500 ms later on the main thread, and the message is returned without
            // being sent.
            mainHandler.postDelayed(() -> insertCustomMessage(toSourceId, message), 500);
        } else if (data.getShowType() == 2) {
            // 自定义消息发送成功后本地删除该消息
            message.setMessageStatusCallback(new EMCallBack() {
                @Override
                public void onSuccess() {
                    removeMessage(toSourceId, message.getMsgId());
                }

                @Override
                public void onError(int i, String s) {

                }

                @Override
                public void onProgress(int i, String s) {

                }
            });
            sendMessage(message);
            // Show type 2 returns null, so the caller of createMessage gets no message back.
            return null;
        } else {
            // Any other show type sends the message and returns it.
            sendMessage(message);
        }
        return message;
    }

    /**
     * The four insert helpers are identical. getConversation creates the conversation, so the
     * null check is a guard only.
     */
    private void insertCustomMessage(String to, EMMessage message) {
        EMConversation emConversation = getConversation(to);
        if (emConversation != null) {
            emConversation.insertMessage(message);
        }
    }

    private void insertImageMessage(String to, EMMessage message) {
        EMConversation emConversation = getConversation(to);
        if (emConversation != null) {
            emConversation.insertMessage(message);
        }
    }

    private void insertTextMessage(String to, EMMessage message) {
        EMConversation emConversation = getConversation(to);
        if (emConversation != null) {
            emConversation.insertMessage(message);
        }
    }

    private void insertVoiceMessage(String to, EMMessage message) {
        EMConversation emConversation = getConversation(to);
        if (emConversation != null) {
            emConversation.insertMessage(message);
        }
    }

    /**
     * 创建语音消息
     *
     * @param toSourceId    被发送者的id
     * @param info      语音文件uri
     * @param data      发送参数信息
     */
    private EMMessage createVoiceMessage(String toSourceId, Uri info, int length, ChatProxySendMessageB data) {
        EMMessage message = EMMessage.createVoiceSendMessage(info, length, toSourceId);
        constructMessageAttribute(message, data);
        // For show type 3 a voice message always gets the SEND direction, whatever its msg_status;
        // text and image messages set the direction only when msg_status is nonzero.
        if (data.getShowType() == 3) {
            message.setDirection(EMMessage.Direct.SEND);
            if (data.getMsg_status() != 0)
                message.setStatus(EMMessage.Status.FAIL);
            mainHandler.postDelayed(() -> insertVoiceMessage(toSourceId, message), 500);
        } else if (data.getShowType() == 2) {
            message.setMessageStatusCallback(new EMCallBack() {
                @Override
                public void onSuccess() {
                    removeMessage(toSourceId, message.getMsgId());
                }

                @Override
                public void onError(int i, String s) {

                }

                @Override
                public void onProgress(int i, String s) {

                }
            });
            sendMessage(message);
            return null;
        } else {
            sendMessage(message);
        }
        return message;
    }

    private EMMessage createTextMessage(String toSourceId, ChatProxySendMessageB data) {
        // Null data or empty content builds nothing and returns null, so nothing is sent or
        // inserted.
        if (data != null && !TextUtils.isEmpty(data.getContent())) {
            EMMessage message = EMMessage.createTxtSendMessage(data.getContent(), toSourceId);
            constructMessageAttribute(message, data);
            if (data.getShowType() == 3) {
                // Direction and FAIL status are set together, and only for a nonzero msg_status;
                // with 0 the message keeps the defaults it was created with.
                if (data.getMsg_status() != 0) {
                    message.setDirection(EMMessage.Direct.SEND);
                    message.setStatus(EMMessage.Status.FAIL);
                }
                mainHandler.postDelayed(() -> insertTextMessage(toSourceId, message), 500);
            } else if (data.getShowType() == 2) {
                message.setMessageStatusCallback(new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        removeMessage(toSourceId, message.getMsgId());
                    }

                    @Override
                    public void onError(int i, String s) {

                    }

                    @Override
                    public void onProgress(int i, String s) {

                    }
                });
                sendMessage(message);
                return null;
            } else {
                sendMessage(message);
            }
            return message;
        }
        return null;
    }

    private EMMessage createImageMessage(String toSourceId, @NonNull Uri info, ChatProxySendMessageB data) {
        EMMessage message = EMMessage.createImageSendMessage(info, true, toSourceId);
        constructMessageAttribute(message, data);
        // The show type is handled as in createTextMessage, with the same 500 ms delayed insert
        // and the same delete after success.
        if (data.getShowType() == 3) {
            if (data.getMsg_status() != 0) {
                message.setDirection(EMMessage.Direct.SEND);
                message.setStatus(EMMessage.Status.FAIL);
            }
            mainHandler.postDelayed(() -> insertImageMessage(toSourceId, message), 500);
        } else if (data.getShowType() == 2) {
            message.setMessageStatusCallback(new EMCallBack() {
                @Override
                public void onSuccess() {
                    removeMessage(toSourceId, message.getMsgId());
                }

                @Override
                public void onError(int i, String s) {

                }

                @Override
                public void onProgress(int i, String s) {

                }
            });
            sendMessage(message);
            return null;
        } else {
            sendMessage(message);
        }
        return message;
    }

    /**
     * 所有消息通过attrs携带消息类型和展示形式
     */
    private void constructMessageAttribute(EMMessage message, ChatProxySendMessageB data) {
        // Optional fields are set only when non-empty, so a receiver finds the key absent rather
        // than set to an empty string.
        if (!TextUtils.isEmpty(data.getIntegral()))
            message.setAttribute("integral", data.getIntegral());
        if (!TextUtils.isEmpty(data.getExpireAt()))
            message.setAttribute("expire_at", data.getExpireAt());
        if (!TextUtils.isEmpty(data.getDesc()))
            message.setAttribute("desc", data.getDesc());
        if (!TextUtils.isEmpty(data.getType()))
            message.setAttribute("type", data.getType());
        // show_type is always set, as an int, even when it is 0; voice, text and image messages
        // carry it, but custom messages do not.
        message.setAttribute("show_type", data.getShowType());
    }
}
