/*
 * Drives a PopupView: it sends greetings whose messages go through ChatClient, loads one user's
 * chat profile for a dialog, and fetches a popup by code. The greeting path runs
 * sendChatGreetings, then onChatGreetLoaded once checkCallbackData accepts an error-free response,
 * then sendChatMessages for every returned chat. The other two calls are independent one-shot
 * requests.
 */
package app.presenter;

import android.annotation.SuppressLint;

import com.app.model.protocol.ChatGreetSendMessageP;
import com.app.model.protocol.PopupP;
import com.app.model.protocol.bean.ChatGreetSendMessageB;
import com.app.model.protocol.bean.ChatProxySendMessageB;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import app.chat.ChatClient;
import app.chat.ChatUserInfo;
import app.chat.ChatUserInfoManager;
import chat.callback.LoadCallback;
import app.user.api.ChatRepository;
import app.user.api.UserRepository;
import app.user.view.PopupView;
import app.base.view.BaseView;
import app.base.util.LifecycleUtil;
import app.base.presenter.BasePresenter;

import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.Map;

public class ChatPresenter extends BasePresenter {
    private PopupView view;

    public ChatPresenter(PopupView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    @SuppressLint("CheckResult")
    public void sendChatGreetings(String... userId) {
        // The cast requires the view to be an RxAppCompatActivity, whose lifecycle bounds the
        // request; the empty error consumer drops failures, so nothing is shown for them.
        ChatRepository.getInstance().greetUsers(userId)
                .compose(LifecycleUtil.bindFragment((RxAppCompatActivity)view))
                .subscribe(chatGreetSendMessageP -> onChatGreetLoaded(chatGreetSendMessageP), throwable -> {

                });
    }

    private void onChatGreetLoaded(ChatGreetSendMessageP chatGreetSendMessageP) throws Exception {
        if (checkCallbackData(chatGreetSendMessageP, false)) {
            if (chatGreetSendMessageP.isErrorNone()) {
                List<ChatGreetSendMessageB> messageBSet = chatGreetSendMessageP.getChatGreetSendMessageList();
                sendChatMessages(messageBSet);
            }
        }
    }

    private void sendChatMessages(List<ChatGreetSendMessageB> messageBSet) {
        // No content type is rewritten here: each chat is sent through createMessage to its
        // group's emChatId as received.
        for (ChatGreetSendMessageB chatGreetSendMessageB : messageBSet) {
            String emChatId = chatGreetSendMessageB.getEmChatId();
            for (ChatProxySendMessageB message : chatGreetSendMessageB.getChats()) {
                String cType = message.getContentType();
                message.setContentType(cType);
                ChatClient.getInstance().createMessage(emChatId, null, message);

            }
        }
    }

    public void loadChatSession(final String userId, final boolean isRefresh) {
        // Wraps the single id in an array for fetchUserInfoById. onResult is ignored, so an error
        // code shows nothing. onMapLoaded shows the dialog only when the map has an entry for this
        // exact userId, and forwards isRefresh untouched.
        ChatUserInfoManager.getInstance().fetchUserInfoById(new String[]{userId}, new LoadCallback() {
            @Override
            public void onResult(int errorNo, String message) {

            }

            @Override
            public void onMapLoaded(Map<String, ChatUserInfo> result) {
                ChatUserInfo chatUserInfo = result.get(userId);
                if (chatUserInfo != null) {
                    view.showDialog(chatUserInfo, isRefresh);
                }
            }
        });
    }

    public void showPopup(final String code){
        // code goes to getPopup and is handed back to showPopup, so the view knows which popup the
        // response belongs to.
        UserRepository.getInstance().getPopup(code).subscribe(new Consumer<PopupP>() {
            @Override
            public void accept(PopupP generalResultP1) throws Exception {
                if(checkCallbackData(generalResultP1,false)){
                    if(generalResultP1.isErrorNone()){
                        view.showPopup(generalResultP1,code);
                    }
                }
            }
        }).isDisposed();
    }
}
