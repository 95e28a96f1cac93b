/*
 * Runs one chat conversation screen. The constructor marks the conversation named by chatUserName
 * as read and registers messageListener, which stays registered until onDestroy removes it.
 * loadConversation and loadRecentMessages read local history inside Observable.create and hand the
 * list to the view through RxSchedulers.io_main(context). Text, voice and image go through
 * sendMessage to ChatRepository, and each returned item becomes an EMMessage via
 * ChatClient.createMessage and is passed to a ChatSendCallback. Incoming messages are filtered to
 * this conversation, marked read and shown, and gift messages also push their small image to the
 * view through mainHandler.
 */
package app.chat.list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.app.model.ChatSystemProxyModel;
import com.app.model.protocol.ChatProxySendMessageP;
import com.app.model.protocol.bean.ChatProxySendMessageB;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMCustomMessageBody;
import com.hyphenate.chat.EMMessage;

import app.user.api.ChatRepository;
import app.user.api.ChatServices;
import app.chat.ChatClient;
import app.chat.ChatUserInfo;
import app.chat.ChatUserInfoManager;
import chat.callback.LoadCallback;
import chat.view.ChatMessageView;
import app.base.presenter.BasePresenter;
import app.core.rx.RxSchedulers;
import app.base.view.BaseView;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import timber.log.Timber;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 消息列表逻辑链加载逻辑
 */
@SuppressLint("CheckResult")
public class ChatMessagePresenter extends BasePresenter {

    /**
     * Passed to RxSchedulers.io_main for every Rx chain in this class.
     */
    private Context context;
    /**
     * Receives every result. Callbacks that post through mainHandler reach it there; the others
     * call it directly from the thread they run on.
     */
    private ChatMessageView view;
    /**
     * Peer id on the server side. It is used for ChatRepository.sendMessage and enterChat, and in
     * handleSendResult as the conversation id given to removeMessage.
     */
    private final String userId;
    /**
     * One page is 20 messages, both for the database top-up in loadLocalMessages and for
     * loadHistoryMessages.
     */
    private final int pageSize = 20;
    /**
     * Chat SDK conversation id. It is used for conversation lookups, read marking, createMessage
     * and the filter on incoming messages.
     */
    private final String chatUserName;

    private static final int STATE_ONE = 1;
    private static final int STATE_TWO = 2;
    private static final int STATE_THREE = 3;

    /**
     * Bound to the main looper. View updates from listener and repository callbacks are posted
     * here.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Registration happens at once, so messages that arrive before loadConversation still reach
     * the view. Callers must call onDestroy, or the SDK keeps a reference to this listener and,
     * through it, to this presenter.
     */
    public ChatMessagePresenter(Context context, ChatMessageView view, String chatUserName, String userId) {
        this.view = view;
        this.context = context;
        this.userId = userId;
        this.chatUserName = chatUserName;
        Timber.d("mUserId:%s", userId);
        Timber.d("toChatUserName:%s", chatUserName);
        ChatClient.getInstance().markConversationAsRead(chatUserName);
        ChatClient.getInstance().addMessageListener(messageListener);
    }

    /**
     * Emits exactly one list and then completes. The list is empty when there is no conversation
     * or the message list is null.
     */
    private void loadLocalMessages(ObservableEmitter<List<EMMessage>> s) throws Exception {
        EMConversation conversation = ChatClient.getInstance().getConversation(chatUserName);
        if (conversation == null) {
            s.onNext(new ArrayList<>());
            s.onComplete();
            return;
        }
        List<EMMessage> list = ChatClient.getInstance().getAllMessages(chatUserName);
        if (list == null) {
            s.onNext(new ArrayList<>());
            s.onComplete();
            return;
        }
        // Tops up a short first page from the database. Example: 5 messages in memory and 100
        // stored gives 5 < 100, 5 < 20 and 5 > 0, so up to 20 older messages before the first id
        // are loaded. With 20 or more in memory, or none at all, nothing is loaded.
        if (list.size() < conversation.getAllMsgCount() && list.size() < pageSize && (list.size() > 0)) {
            String msgId = list.get(0).getMsgId();
            conversation.loadMoreMsgFromDB(msgId, pageSize);
        }
        // Reads the list again, so messages loaded by loadMoreMsgFromDB are part of what is
        // emitted.
        s.onNext(ChatClient.getInstance().getAllMessages(chatUserName));
        s.onComplete();
    }

    /**
     * Appends the whole list in one call. The list must not be null, because its size is logged
     * first.
     */
    private void initConversation(List<EMMessage> messages) throws Exception {
        Timber.i("initConversation: %s", messages.size());
        view.onMessagesAppended(messages);
    }

    /**
     * On failure the error is only logged, and the view gets no callback.
     */
    public void loadConversation() {
        Observable.<List<EMMessage>>create(s -> loadLocalMessages(s))
                .compose(RxSchedulers.io_main(context))
                .subscribe(list -> initConversation((List<EMMessage>) list), e -> {
                    Timber.i("initConversation error: %s", e.getLocalizedMessage());
                });
    }

    /**
     * The order matters. The pending local copy stored under userId is removed and shown as
     * received, then switched to SEND direction before sendOrSaveMessage so the stored or sent
     * copy is outgoing. Error code -2 also calls onSendRejected, but the flow continues.
     */
    private void handleSendResult(EMMessage message, ChatProxySendMessageP mChatProxySendMessageP) throws Exception {
        ChatClient.getInstance().removeMessage(userId, message.getMsgId());
        this.view.onMessageReceived(message);
        if (mChatProxySendMessageP.getError_code() == -2) {
            ChatServices.getChatService().onSendRejected();
        }
        message.setDirection(EMMessage.Direct.SEND);
        // Passes the server's no-error flag along with the message.
        ChatClient.getInstance().sendOrSaveMessage(this.chatUserName, message, mChatProxySendMessageP.isErrorNone());
        this.view.onMessageSent(message);
        List<ChatProxySendMessageB> chatProxySendMessageList = mChatProxySendMessageP.getChatProxySendMessageList();
        if (chatProxySendMessageList == null || chatProxySendMessageList.isEmpty()) {
            return;
        }
        // Only items whose content type is "text/tips" become extra messages. A null content type
        // throws here, because equals is called on it.
        for (ChatProxySendMessageB chatProxySendMessageB : chatProxySendMessageList) {
            if (chatProxySendMessageB.getContentType().equals("text/tips")) {
                EMMessage emMessage = ChatClient.getInstance()
                        .createMessage(chatUserName, null, chatProxySendMessageB);
                this.view.onMessageSent(emMessage);
            }
        }
    }

    /**
     * Maps the SDK type to a content type: VOICE gives audio/mp3, TXT gives text/plain and IMAGE
     * gives image/image. Any other type leaves it null, so no request is made and no error is
     * shown. An empty text is sent, and the response goes to handleSendResult.
     */
    public void uploadAndSend(EMMessage eMMessage) {
        String contentType = null;
        if (eMMessage.getType() == EMMessage.Type.VOICE) {
            contentType = "audio/mp3";
        } else if (eMMessage.getType() == EMMessage.Type.TXT) {
            contentType = "text/plain";
        } else if (eMMessage.getType() == EMMessage.Type.IMAGE) {
            contentType = "image/image";
        }

        if (!TextUtils.isEmpty(contentType)) {
            ChatRepository.getInstance()
                    .sendMessage(userId, "", contentType)
                    .compose(RxSchedulers.io_main(context))
                    .subscribe(c -> handleSendResult(eMMessage, c), e -> onSendError(e));
        }
    }

    /**
     * A missing image_small_url key gives a null URL. The URL is passed to onUserStatusChanged
     * with true.
     */
    private void showGiftImage(EMCustomMessageBody body) {
        String imageUrl = (String) body.getParams().get("image_small_url");
        ChatMessagePresenter.this.view.onUserStatusChanged(imageUrl, true);
    }

    /**
     * Error code -2 calls onSendRejected and continues. Error code -3 only reports the code
     * through onUnreadCountChanged and builds no messages. Example: code -2 with two items calls
     * onSendRejected once, then both items are tagged with status -2, built and passed to
     * onSendSuccess. Null results are skipped.
     */
    private void handleSendResponse(ChatSystemProxyModel model, ChatSendCallback callback, ChatProxySendMessageP response) throws Exception {
        if (response.getError_code() == -2) {
            ChatServices.getChatService().onSendRejected();
        } else if (response.getError_code() == -3) {
            view.onUnreadCountChanged(response.getError_code());
            return;
        }
        List<ChatProxySendMessageB> chatProxySendMessageList = response.getChatProxySendMessageList();
        if (chatProxySendMessageList == null || chatProxySendMessageList.isEmpty()) return;
        for (ChatProxySendMessageB chatProxySendMessageB : chatProxySendMessageList) {
            chatProxySendMessageB.setMsg_status(response.getError_code());
            EMMessage emMessage = ChatClient.getInstance().createMessage(ChatMessagePresenter.this.chatUserName, model, chatProxySendMessageB);
            if (emMessage != null) {
                callback.onSendSuccess(emMessage);
                postGiftMessage(emMessage);
            }
        }
    }

    /**
     * Sends an empty text with a model that carries the voice URI and length. Its callbacks call
     * the view directly, without mainHandler.
     */
    public void sendVoice(Uri result, int length) {
        ChatSystemProxyModel model = new ChatSystemProxyModel();
        model.setUri(result);
        model.setLength(length);
        model.setContentType("audio/mp3");
        sendMessage("", model, "audio/mp3", new ChatSendCallback() {
            @Override
            public void onSendError(int code) {
                ChatMessagePresenter.this.view.showToast("发送失败 " + code);
            }

            @Override
            public void onSendSuccess(EMMessage message) {
                if (message != null) {
                    ChatMessagePresenter.this.view.onMessageSent(message);
                }
            }
        });
    }

    private void onSendError(Throwable e) throws Exception {
        view.showToast("发送消息失败");
    }

    /**
     * Passes a null model, so createMessage gets null for it. Both callback results are posted
     * through mainHandler before they reach the view.
     */
    public void sendText(String s) {
        sendMessage(s, null, "text/plain", new ChatSendCallback() {
            private void showSendError(int code) {
                ChatMessagePresenter.this.view.showToast("发送失败 " + code);
            }

            private void showSentMessage(EMMessage message) {
                ChatMessagePresenter.this.view.onMessageSent(message);
            }

            @Override
            public void onSendError(int code) {
                ChatMessagePresenter.this.mainHandler.post(() -> showSendError(code));
            }

            @Override
            public void onSendSuccess(EMMessage message) {
                if (message != null) {
                    mainHandler.post(() -> showSentMessage(message));
                }
            }
        });
    }

    /**
     * Same as sendVoice, with the image URI and no length.
     */
    public void sendImage(Uri mUri) {
        ChatSystemProxyModel model = new ChatSystemProxyModel();
        model.setUri(mUri);
        model.setContentType("image/image");
        sendMessage("", model, "image/image", new ChatSendCallback() {

            @Override
            public void onSendError(int code) {
                ChatMessagePresenter.this.view.showToast("发送失败 " + code);
            }

            @Override
            public void onSendSuccess(EMMessage message) {
                if (message != null) {
                    ChatMessagePresenter.this.view.onMessageSent(message);
                }
            }
        });
    }

    private void showSmallImage(String imageUrl) {
        view.onUserStatusChanged(imageUrl, true);
    }

    /**
     * Only custom messages whose event is "goods/gift" pass. The literal's equals is used, so a
     * null event is ignored rather than throwing.
     */
    private void handleGiftMessage(EMMessage message) {
        if (message.getType() != EMMessage.Type.CUSTOM) {
            return;
        }
        EMCustomMessageBody body = (EMCustomMessageBody) message.getBody();
        if (!"goods/gift".equals(body.event())) {
            return;
        }
        String imageUrl = (String) body.getParams().get("image_small_url");
        mainHandler.post(() -> showSmallImage(imageUrl));
    }

    /**
     * The list is raw, and each element is cast to EMMessage. The conversation is looked up once
     * per batch and then used for every matching message.
     */
    private void onMessagesReceived(List messages) {
        EMConversation conversation = ChatClient.getInstance().getConversation(chatUserName);

        for (Object message : messages) {
            EMMessage emMessage = (EMMessage) message;

            // For Chat and ChatRoom messages the recipient is taken, and for any other type, such
            // as GroupChat, the sender.
            String from = emMessage.getChatType() == EMMessage.ChatType.Chat
                    || emMessage.getChatType() == EMMessage.ChatType.ChatRoom
                    ? emMessage.getTo()
                    : emMessage.getFrom();

            // only messages belonging to the open conversation are shown
            boolean isTheSameTarget = from.equals(chatUserName)
                    || emMessage.getTo().equals(chatUserName)
                    || emMessage.conversationId().equals(chatUserName);

            // A match on any one of the three fields is enough. Example: a message whose to equals
            // chatUserName passes even when the first field differs.
            if (!isTheSameTarget) continue;
            // Each shown message is marked read on its own before it goes to the view, and only
            // then is the gift check done.
            conversation.markMessageAsRead(emMessage.getMsgId());
            view.onMessageSent(emMessage);

            handleGiftMessage(emMessage);
        }
    }

    /**
     * Static bridge, so the anonymous listener can reach the private handler.
     */
    public static void dispatchMessages(ChatMessagePresenter c, List message) {
        c.onMessagesReceived(message);
    }

    /**
     * Only onMessageReceived acts, and the other callbacks do nothing. It is added in the
     * constructor and removed in onDestroy.
     */
    private final EMMessageListener messageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> list) {
            dispatchMessages(ChatMessagePresenter.this, list);
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> list) {
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
        }

        @Override
        public void onMessageDelivered(List<EMMessage> list) {
        }

        @Override
        public void onMessageRead(List<EMMessage> list) {
        }

        @Override
        public void onMessageRecalled(List<EMMessage> list) {
        }
    };

    /**
     * Shared send path. model may be null for text. A thrown error only shows a toast, and
     * callback is not called in that case.
     */
    public void sendMessage(String msg, ChatSystemProxyModel model, String contentType, ChatSendCallback callback) {
        ChatRepository.getInstance()
                .sendMessage(userId, msg, contentType)
                .compose(RxSchedulers.io_main(context))
                .subscribe(c -> handleSendResponse(model, callback, c), e -> onSendError(e));
    }

    @Override
    public BaseView getView() {
        return view;
    }

    @Override
    public void onDestroy() {
        // super.onDestroy runs before the listener is removed, and nothing else is released here.
        super.onDestroy();
        Timber.i("ChatMessagePresenter onDestroy");
        ChatClient.getInstance().removeMessageListener(messageListener);
    }

    /**
     * Emits exactly one list, empty when the SDK returns null or nothing, and then completes.
     */
    private void fetchRecentMessages(ObservableEmitter<List<EMMessage>> s) throws Exception {
        List<EMMessage> eMMessages = ChatClient.getInstance().loadHistoryMessages(chatUserName, pageSize);
        if (eMMessages == null || eMMessages.isEmpty()) {
            s.onNext(new ArrayList<>());
        } else {
            s.onNext(eMMessages);
        }
        s.onComplete();
    }

    public void loadRecentMessages() {
        Observable.<List<EMMessage>>create(s -> fetchRecentMessages(s))
                .compose(RxSchedulers.io_main(context))
                .subscribe(e -> showLoadedMessages((List) e), e -> onLoadError(e));
    }

    /**
     * An empty result skips onMessagesLoaded, but onRefreshComplete always runs, so the refresh
     * indicator stops either way.
     */
    private void showLoadedMessages(List e) throws Exception {
        if (!e.isEmpty()) {
            view.onMessagesLoaded(e);
        }
        view.onRefreshComplete();
    }

    /**
     * Ends the refresh even on error, so the indicator does not spin forever.
     */
    private void onLoadError(Throwable e) throws Exception {
        view.onRefreshComplete();
        Timber.i("pullLoadMoreMessage error:%s", e.getLocalizedMessage());
    }

    /**
     * Static accessors for the anonymous callbacks in subscribeUserInfo.
     */
    public static Handler getHandler(ChatMessagePresenter c) {
        return c.mainHandler;
    }

    public static ChatMessageView getChatView(ChatMessagePresenter c) {
        return c.view;
    }

    /**
     * Unlike handleGiftMessage, this check calls equals on event(), so a null event throws here.
     */
    private void postGiftMessage(EMMessage message) {
        if (message.getType() == EMMessage.Type.CUSTOM) {
            EMCustomMessageBody body = (EMCustomMessageBody) message.getBody();
            if (body.event().equals("goods/gift")) {
                mainHandler.post(() -> showGiftImage(body));
            }
        }
    }

    /**
     * The response passes checkCallbackData(result, false) first. With no error, the flags map as
     * 1 to true and anything else to false, so isFollow 1 and isBlack 0 give (true, false). Listed
     * items are shown even when the response has an error.
     */
    private void onUserInfoLoaded(ChatProxySendMessageP result) throws Exception {
        if (checkCallbackData(result, false)) {
            if (result.isErrorNone()) {
                view.onLoadingStateChanged(result.getIsFollow() == 1, result.getIsBlack() == 1);
                view.onNameChanged(result.getVideo_price_text(), result.getVoice_price_text());
            }
            List<ChatProxySendMessageB> chatProxySendMessageList = result.getChatProxySendMessageList();
            if (chatProxySendMessageList == null || chatProxySendMessageList.isEmpty()) return;

            for (ChatProxySendMessageB chatProxySendMessageB : chatProxySendMessageList) {
                EMMessage emMessage = ChatClient.getInstance().createMessage(ChatMessagePresenter.this.chatUserName, null, chatProxySendMessageB);
                view.onMessageSent(emMessage);
            }
        }
    }

    public void loadRelation() {
        // A null or empty userId sends no request. There is no error consumer, so a thrown error
        // goes to RxJava's global error handler.
        if (userId == null || TextUtils.isEmpty(userId)) {
            return;
        }
        ChatRepository.getInstance()
                .enterChat(userId)
                .compose(RxSchedulers.io_main(context))
                .subscribe(c -> onUserInfoLoaded(c));
    }

    /**
     * The parameter shadows the userId field and is the one used. Failures reported through
     * onResult are ignored, and a missing map entry does nothing.
     */
    public void subscribeUserInfo(String userId) {
        ChatUserInfoManager.getInstance().fetchUserInfoById(new String[]{userId}, new LoadCallback() {

            private void updateUserInfo(String userId, ChatUserInfo mUserInfo) {
                getChatView(ChatMessagePresenter.this).onUserInfoLoaded(userId, mUserInfo);
            }

            @Override
            public void onMapLoaded(Map<String, ChatUserInfo> v) {
                ChatUserInfo chatUserInfo = v.get(userId);
                if (chatUserInfo != null) {
                    getHandler(ChatMessagePresenter.this).post(() -> {
                        updateUserInfo(userId, chatUserInfo);
                    });
                }
            }

            @Override
            public void onResult(int code, String error) {
            }
        });
    }

}
