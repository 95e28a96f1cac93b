/*
 * Builds the chat list screen's data. load() reads every local chat conversation from ChatClient
 * and wraps each one as a position-1 item that carries the message to preview. fetchUserInfo then
 * looks up profiles for all those user ids, attaches them, sorts the list newest first and hands
 * it to the view. loadHelperEntries runs on its own and fetches helper entries from
 * ChatRepository, delivering them as position-2 and position-3 items through a different view
 * callback. startTime is shared between load and the profile callback, which uses it to log how
 * long the whole load took.
 */
package app.chat.list;

import android.annotation.SuppressLint;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMCustomMessageBody;
import com.hyphenate.chat.EMMessage;
import com.trello.rxlifecycle2.components.support.RxFragment;

import app.base.presenter.BasePresenter;
import app.base.view.BaseView;
import app.chat.ChatClient;
import app.chat.ChatUserInfo;
import app.chat.ChatUserInfoManager;
import chat.callback.LoadCallback;
import chat.entity.ChatHelperItem;
import chat.entity.ConversationEntity;
import chat.view.ImageEntityView;
import app.base.util.LifecycleUtil;
import app.user.api.ChatRepository;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import timber.log.Timber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@SuppressLint("CheckResult")
public class ChatListPresenter extends BasePresenter {

    private final ImageEntityView view;
    private final RxFragment fragment;
    /**
     * Set by load and read when profiles arrive, to log the elapsed milliseconds; a second load
     * before that callback overwrites it.
     */
    private long startTime = 0L;

    public ChatListPresenter(ImageEntityView view, RxFragment fragment) {
        this.view = view;
        this.fragment = fragment;
    }

    /**
     * Runs as the body of the Observable built in load. It emits exactly one list and then
     * completes. With no conversations it emits an empty list, and fetchUserInfo still runs for
     * that list and notifies the view.
     */
    private void handleLocalConversations(ObservableEmitter<List<ChatHelperItem>> emitter) throws Exception {
        List<ChatHelperItem> localConversations = new ArrayList<>();
        Map<String, EMConversation> conversations = ChatClient.getInstance().getAllConversations();
        for (Map.Entry<String, EMConversation> entry : conversations.entrySet()) {
            EMConversation data = entry.getValue();
            EMMessage emMessage = findLastMessage(data);
            ConversationEntity conversationEntity = new ConversationEntity();
            conversationEntity.setEmConversation(data);
            conversationEntity.setUserId(entry.getKey());
            conversationEntity.setLastMessage(emMessage);
            ChatHelperItem item = new ChatHelperItem();
            // Position 1 marks conversation rows; loadHelperEntries uses 2 for the entry with chat
            // data and 3 for the other helper entry.
            item.setPosition(1);
            item.setConversationEntity(conversationEntity);
            localConversations.add(item);
        }
        emitter.onNext(localConversations);
        emitter.onComplete();
    }

    /**
     * Both callback paths call onImageEntitiesUpdated and then requestDataFinish, so the view
     * always gets the list. Only the success path attaches profiles and sorts it.
     */
    private void fetchUserInfo(List<ChatHelperItem> items) {
        List<String> userIds = new ArrayList<>();
        for (ChatHelperItem item : items) {
            if (item.getConversationEntity() != null) {
                userIds.add(item.getConversationEntity().getUserId());
            }
        }
        String[] userAry = userIds.toArray(new String[0]);
        ChatUserInfoManager.getInstance().fetchUserInfoById(userAry, new LoadCallback() {

            @Override
            public void onMapLoaded(Map<String, ChatUserInfo> sparse) {
                for (ChatHelperItem item : items) {
                    if (item.getConversationEntity() != null) {
                        // An id missing from the returned map leaves the entity with a null
                        // ChatUserInfo.
                        ChatUserInfo userInfo = sparse.get(item.getConversationEntity().getUserId());
                        item.getConversationEntity().setChatUserInfo(userInfo);
                    }
                }
                // Sorts by last-message time, newest first. For example, times 100 and 200 give
                // Long.compare(200, 100) > 0, so the 200 item comes first. An item whose last
                // message is null sorts after one that has a message, because false orders before
                // true. Items without a conversation entity compare as equal to everything.
                Collections.sort(items, (o1, o2) -> {
                    if (o1.getConversationEntity() != null && o2.getConversationEntity() != null) {
                        EMMessage firstM = o1.getConversationEntity().getLastMessage();
                        EMMessage secondM = o2.getConversationEntity().getLastMessage();
                        if (firstM == null || secondM == null) {
                            return Boolean.compare(firstM == null, secondM == null);
                        } else {
                            return Long.compare(secondM.getMsgTime(), firstM.getMsgTime());
                        }
                    } else {
                        return 0;
                    }
                });
                view.onImageEntitiesUpdated(items);
                view.requestDataFinish();
                Timber.i("fetchUserInfoByUserId duration=%s", System.currentTimeMillis() - startTime);
            }

            @Override
            public void onResult(int errorCode, String reason) {
                view.onImageEntitiesUpdated(items);
                view.requestDataFinish();
            }
        });
    }

    private void handleLoadError(Throwable error) throws Exception {
        view.showError(error.getLocalizedMessage());
    }

    /**
     * Chooses the message shown as a conversation's preview. If there is no in-memory last
     * message, it searches from the latest stored messages. If the last message is a custom
     * "text/tips" event, it searches the messages before that one instead. When the search finds
     * nothing, it falls back to getLastMessage again, which may now return a message loaded by the
     * search or the tips message itself.
     */
    private EMMessage findLastMessage(EMConversation data) {
        EMMessage emMessage = data.getLastMessage();
        if (emMessage == null) {
            emMessage = findLatestVisibleMessage(null, data);
        } else if (emMessage.getType() == EMMessage.Type.CUSTOM) {
            // Custom-type messages are cast to EMCustomMessageBody to read their event name.
            EMCustomMessageBody body = (EMCustomMessageBody) emMessage.getBody();
            if ("text/tips".equals(body.event())) {
                emMessage = findLatestVisibleMessage(emMessage.getMsgId(), data);
            }
        }
        if (emMessage == null) {
            emMessage = data.getLastMessage();
        }
        return emMessage;
    }

    /**
     * Asks the conversation to load a page of 10 stored messages starting from msgId. It then
     * walks all in-memory messages from newest to oldest, skipping custom "text/tips" events, and
     * returns the first other message. It returns null if there are no messages or every one is a
     * tips event.
     */
    private EMMessage findLatestVisibleMessage(String msgId, EMConversation conversation) {
        EMMessage visibleMessage = null;
        conversation.loadMoreMsgFromDB(msgId, 10);
        List<EMMessage> emMessages = conversation.getAllMessages();
        for (int i = emMessages.size() - 1; i >= 0; i--) {
            EMMessage message = emMessages.get(i);
            if (message.getType() == EMMessage.Type.CUSTOM) {
                if (((EMCustomMessageBody) message.getBody()).event().equals("text/tips"))
                    continue;
            }
            visibleMessage = message;
            break;
        }
        return visibleMessage;
    }


    @Override
    public BaseView getView() {
        return view;
    }

    /**
     * startTime is recorded before subscribing, so the logged duration covers both the local read
     * and the profile lookup.
     */
    public void load() {
        startTime = System.currentTimeMillis();
        Observable.<List<ChatHelperItem>>create(emitter -> handleLocalConversations(emitter))
                .compose(LifecycleUtil.bindFragment(fragment))
                .subscribe(this::fetchUserInfo, this::handleLoadError);
    }


    /**
     * 加载小助手等入口信息
     */
    public void loadHelperEntries() {
        // The position-2 item is added only when the response has chat data. The position-3 item
        // is always added, so the view gets one or two entries through onImageEntitiesLoaded.
        ChatRepository.getInstance()
                .fetchSystemHelper()
                .compose(LifecycleUtil.bindFragment(fragment))
                .map(model -> {
                    List<ChatHelperItem> helpers = new ArrayList<>();
                    if (model.getChat() != null) {
                        ChatHelperItem amountItem = new ChatHelperItem();
                        amountItem.setPosition(2);
                        amountItem.setHelperData(model);
                        helpers.add(amountItem);
                    }
                    ChatHelperItem chatHelperItem = new ChatHelperItem();
                    chatHelperItem.setPosition(3);
                    helpers.add(chatHelperItem);
                    return helpers;
                })
                .subscribe(view::onImageEntitiesLoaded);
    }
}
