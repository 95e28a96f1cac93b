/*
 * Sends greetings to users and searches users for a NearCityListView. sendChatGreet asks
 * ChatRepository for the greeting payload. onGreetMessageLoaded unwraps it when checkCallbackData
 * accepts it and the response is error-free, and sendGreetMessages turns every chat entry into a
 * message through ChatClient. searchUsers is a separate one-shot request whose result goes
 * straight to the view.
 */
package app.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.app.model.protocol.ChatGreetSendMessageP;
import com.app.model.protocol.NearCityUserListP;
import com.app.model.protocol.bean.ChatGreetSendMessageB;
import com.app.model.protocol.bean.ChatProxySendMessageB;

import app.chat.ChatClient;
import app.user.api.ChatRepository;
import app.user.api.UserRepository;
import app.user.view.NearCityListView;
import app.base.view.BaseView;
import app.base.util.LifecycleUtil;
import app.base.presenter.BasePresenter;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

import java.util.List;

public class ChatGreetPresenter extends BasePresenter {
    private NearCityListView view;
    private NearCityUserListP userListPage = null;
    private NearCityUserListP cityUserListPage = null;

    public ChatGreetPresenter(NearCityListView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    @SuppressLint("CheckResult")
    public void sendChatGreet(String userIds) {
        // The cast means the view given to the constructor must be a Context, or this throws
        // ClassCastException; the lifecycle binding ties the request to that screen. The error
        // consumer is empty, so a failed greeting shows nothing.
        ChatRepository.getInstance().greetUsers(userIds)
                .compose(LifecycleUtil.bindFragment((Context)view))
                .subscribe(chatGreetSendMessageP -> onGreetMessageLoaded(chatGreetSendMessageP), throwable -> {

                });
    }

    private void onGreetMessageLoaded(ChatGreetSendMessageP chatGreetSendMessageP) throws Exception {
        Timber.i("getChatGreetSendMessage=%s", chatGreetSendMessageP);
        if (checkCallbackData(chatGreetSendMessageP, false)) {
            if (chatGreetSendMessageP.isErrorNone()) {
                //去发消息
                List<ChatGreetSendMessageB> messageBSet = chatGreetSendMessageP.getChatGreetSendMessageList();
                sendGreetMessages(messageBSet);
            }
        }
    }

    private void sendGreetMessages(List<ChatGreetSendMessageB> messageBSet) {
        for (ChatGreetSendMessageB chatGreetSendMessageB : messageBSet) {
            String emChatId = chatGreetSendMessageB.getEmChatId();
            for (ChatProxySendMessageB message : chatGreetSendMessageB.getChats()) {
                // All chats of a group go to its emChatId. Plain text is relabelled text/greet on
                // the bean itself before sending, and a goods/gift chat with a non-empty small
                // image URL also hands that URL to showError. Every chat is then passed to
                // createMessage, with null as the second argument.
                if (message.getContentType().equals("text/plain")) {
                    message.setContentType("text/greet");
                } else if (message.getContentType().equals("goods/gift")) {
                    if (message.getImageSmallUrl() != null && !TextUtils.isEmpty(message.getImageSmallUrl())) {
                        view.showError(message.getImageSmallUrl());
                    }
                }
                ChatClient.getInstance().createMessage(emChatId, null, message);

            }
        }
    }

    /**
     * Asks for the first page (null) of home users matching str. The result is not stored
     * anywhere, and with no error consumer, requestDataFinish runs only when a result arrives.
     */
    public void searchUsers(String str) {
        UserRepository.getInstance().getHomeUsersByUid(null, str).subscribe(new Consumer<NearCityUserListP>() {
            @Override
            public void accept(NearCityUserListP generalResultP1) throws Exception {
                if (checkCallbackData(generalResultP1, false)) {
                    if (generalResultP1.isErrorNone()) {
                        view.showNearCityList(generalResultP1);
                    }
                }
                view.requestDataFinish();
            }
        }).isDisposed();
    }
}
