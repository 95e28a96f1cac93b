/*
 * Runs a chat screen's requests: sending gifts, loading a user's detail and gifts, following,
 * unfollowing, blocking, unblocking, removing a fan, and turning greeting results into chat
 * messages. Every public method except dismissLoading starts one repository request and reports
 * the checked response through a GiftSendView callback. Every callback but sendGift's stops
 * silently on a response that fails checkCallbackData. loadUserDetail chains into loadUserGift
 * after a good response. Greeting results pass through handleGreetResult into sendGreetMessages,
 * which hands each message to ChatClient.
 */
package app.ui.presenter;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.app.model.protocol.ChatGreetSendMessageP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.SendGiftP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.UserGiftP;
import com.app.model.protocol.bean.ChatGreetSendMessageB;
import com.app.model.protocol.bean.ChatProxySendMessageB;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import app.user.api.ChatRepository;
import app.user.api.ChatServices;
import app.user.api.GiftRepository;
import app.user.api.UserRepository;
import app.chat.ChatClient;
import app.base.presenter.BasePresenter;
import app.base.util.LifecycleUtil;
import app.base.view.BaseView;
import app.ui.contract.GiftSendView;
import io.reactivex.functions.Consumer;
import timber.log.Timber;

import java.util.List;

public class ChatPresenter extends BasePresenter {

            private GiftSendView view;

            public ChatPresenter(GiftSendView view) {

                        this.view = view;
            }

            @Override
            public BaseView getView() {
                        return view;
            }

            /**
             * Walks every greeting bean and hands each of its chat items to
             * ChatClient.createMessage under the bean's chat id, with null as the second argument.
             * Items typed text/plain are relabelled text/greet in place before that call.
             * goods/gift items with a non-empty small image URL also send that URL to
             * view.showError. Items of any other type pass unchanged.
             */
            private void sendGreetMessages(List<ChatGreetSendMessageB> beans) {

                        for (ChatGreetSendMessageB bean : beans) {
                                    final String chatID = bean.getEmChatId();

                                    final List<ChatProxySendMessageB> chats = bean.getChats();
                                    // getChats must not return null, and every item needs a
                                    // non-null content type, since equals is called on it.
                                    for (ChatProxySendMessageB chat : chats) {
                                                if (chat.getContentType().equals("text/plain")) {
                                                            chat.setContentType("text/greet");
                                                } else if (chat.getContentType().equals("goods/gift")) {
                                                            if (chat.getImageSmallUrl() != null && !TextUtils.isEmpty(chat.getImageSmallUrl())) {
                                                                        view.showError(chat.getImageSmallUrl());
                                                            }
                                                }
                                                ChatClient.getInstance().createMessage(chatID, null, chat);
                                    }
                        }
            }

            /**
             * Logs every response before checking it, so rejected and error responses appear in
             * the log too. A response failing checkCallbackData, or one carrying an error, sends
             * nothing to the chat client.
             */
            private void handleGreetResult(ChatGreetSendMessageP p) throws Exception {

                        Timber.i("getChatGreetSendMessage=%s", p);
                        if (!checkCallbackData(p, false)) {
                                    return;
                        }
                        if (p.isErrorNone()) {
                                    // The list is passed on unchecked, so a good response must
                                    // carry a non-null list.
                                    List<ChatGreetSendMessageB> list = p.getChatGreetSendMessageList();
                                    sendGreetMessages(list);
                        }
            }

            /**
             * giftNum is passed on as a string without checks. This is the only call here with an
             * error handler, and a failed request reports that the network is unavailable.
             */
            public void sendGift(int giftId, int payWay, String giftNum, String chatID) {
                        GiftRepository.getInstance().sendGift(giftId, payWay, giftNum, chatID)
                                    .subscribe(new Consumer<SendGiftP>() {
                                                @Override
                                                public void accept(SendGiftP p) throws Exception {
                                                            if (checkCallbackData(p, false)) {
                                                                        if (p.isErrorNone()) {
                                                                                    view.showSendGiftResult(p);
                                                                        } else {

                                                                                    // Both branches show error_reason as a toast. Code
                                                                                    // -2 differs only by also calling openUrl, and every
                                                                                    // other code stops at the toast.
                                                                                    int error_code = p.getError_code();
                                                                                    //错误码 -2 时还会打开商品页
                                                                                    if(error_code == -2){
                                                                                                view.showToast(p.getError_reason());
                                                                                                ChatServices.getChatService().openUrl("m/products");
                                                                                    }else{
                                                                                                view.showToast(p.getError_reason());
                                                                                    }
                                                                        }

                                                            } else {
                                                                        // A response that fails checkCallbackData still
                                                                        // shows a toast, with empty text.
                                                                        view.showToast("");
                                                            }


                                                }
                                    }, new Consumer<Throwable>() {
                                                @Override
                                                public void accept(Throwable throwable) throws Exception {
                                                            System.out.println("");
                                                            view.onNetUnavailable();
                                                }
                                    }).isDisposed();


            }

            /**
             * Despite its name, its only effect is view.showSendGiftSuccess.
             */
            public void dismissLoading() {
                        view.showSendGiftSuccess();
            }

            /**
             * A good response goes to showGiftList and an error response's reason to showTip. A
             * response failing checkCallbackData ends with no view call. loadUserDetail calls this
             * after a good detail response for the same uid.
             */
            public void loadUserGift(String uid) {
                        UserRepository.getInstance().getUserGifts(uid).subscribe(new Consumer<UserGiftP>() {
                                    @Override
                                    public void accept(UserGiftP userGiftP) throws Exception {
                                                if (!checkCallbackData(userGiftP, false)) {
                                                            return;
                                                }
                                                if (userGiftP.isErrorNone()) {
                                                            view.showGiftList(userGiftP);
                                                } else {
                                                            view.showTip(userGiftP.getError_reason());
                                                }
                                    }
                        }).isDisposed();

            }

            /**
             * On success the view gets onBlackAdded, then showTip once, after the branch. On an
             * error, showTip runs once.
             */
            public void blockUser(String uid) {
                        UserRepository.getInstance().addBlack(uid).subscribe(new Consumer<GeneralResultP>() {
                                    @Override
                                    public void accept(GeneralResultP generalResultP) throws Exception {
                                                if (!checkCallbackData(generalResultP, false)) {
                                                            return;
                                                }
                                                // A good response first calls hideTipDialog. showTip
                                                // with error_reason then runs for good and error
                                                // responses alike.
                                                if (generalResultP.isErrorNone()) {
                                                            view.hideTipDialog();
                                                }
                                                view.showTip(generalResultP.getError_reason());
                                    }
                        }).isDisposed();
            }

            /**
             * Only a good addFollow response reaches the view, through showGiftBalance. A failed
             * request has no error consumer here.
             */
            public void followUser(String uid) {
                        UserRepository.getInstance().addFollow(uid).subscribe(new Consumer<GeneralResultP>() {
                                    @Override
                                    public void accept(GeneralResultP generalResultP) throws Exception {
                                                if (checkCallbackData(generalResultP, false) && generalResultP.isErrorNone()) {
                                                            view.showGiftBalance();
                                                }
                                    }
                        }).isDisposed();
            }

            /**
             * A good removeFollow response calls showSendFailed and then shows error_reason as a
             * tip. Error responses reach the view not at all.
             */
            public void unfollowUser(String uid) {
                        UserRepository.getInstance().removeFollow(uid).subscribe(new Consumer<GeneralResultP>() {
                                    @Override
                                    public void accept(GeneralResultP generalResultP) throws Exception {
                                                if (checkCallbackData(generalResultP, false) && generalResultP.isErrorNone()) {
                                                            view.showSendFailed();
                                                            view.showTip(generalResultP.getError_reason());
                                                }
                                    }
                        }).isDisposed();
            }

            /**
             * A good removeBlack response calls showCoinLack. Once the check passes, showTip with
             * error_reason follows for good and error responses alike.
             */
            public void unblockUser(String uid) {
                        UserRepository.getInstance().removeBlack(uid).subscribe(new Consumer<GeneralResultP>() {
                                    @Override
                                    public void accept(GeneralResultP generalResultP) throws Exception {
                                                if (!checkCallbackData(generalResultP, false)) {
                                                            return;
                                                }
                                                if (generalResultP.isErrorNone()) {
                                                            view.showCoinLack();
                                                }
                                                view.showTip(generalResultP.getError_reason());
                                    }
                        }).isDisposed();
            }

            /**
             * Calls cancelFan, and only a good response reaches the view, through showGiftDetail
             * and then showTip with error_reason.
             */
            public void removeFan(String uid) {
                        UserRepository.getInstance().cancelFan(uid).subscribe(new Consumer<GeneralResultP>() {
                                    @Override
                                    public void accept(GeneralResultP generalResultP) throws Exception {
                                                if (checkCallbackData(generalResultP, false) && generalResultP.isErrorNone()) {
                                                            view.showGiftDetail();
                                                            view.showTip(generalResultP.getError_reason());
                                                }
                                    }
                        }).isDisposed();
            }

            /**
             * The Disposable from subscribe is not kept, which the CheckResult suppression covers.
             * The transformer from LifecycleUtil.bindFragment is built from the view cast to
             * RxAppCompatActivity, so a view of any other class throws ClassCastException here.
             * Failed requests go to an empty consumer and leave no sign.
             */
            @SuppressLint("CheckResult")
            public void loadChatGreetMessages(String uid) {
                        ChatRepository.getInstance().greetUsers(uid)
                                    .compose(LifecycleUtil.bindFragment((RxAppCompatActivity) view))
                                    .subscribe(p -> handleGreetResult(p), throwable -> {});
            }

            /**
             * On a good response the same uid feeds loadUserGift, which runs only after
             * showUserDetail. An error response shows its reason through showTip, and then the
             * gift list is not requested.
             */
            public void loadUserDetail(final String uid) {
                        UserRepository.getInstance().getOtherUserDetail(uid).subscribe(new Consumer<UserDetailP>() {
                                    @Override
                                    public void accept(UserDetailP userDetailP) throws Exception {
                                                if (!checkCallbackData(userDetailP, false)) {
                                                            return;
                                                }
                                                if (userDetailP.isErrorNone()) {
                                                            view.showUserDetail(userDetailP);
                                                            loadUserGift(uid);
                                                } else {
                                                            view.showTip(userDetailP.getError_reason());
                                                }
                                    }
                        }).isDisposed();
            }

}
