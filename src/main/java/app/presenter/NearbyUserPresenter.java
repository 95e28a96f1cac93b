/*
 * Presents two paged user lists to a NearCityView and offers blocking, searching and greeting.
 * cityUserListPage tracks pages from getNearbyUsers and userListPage tracks pages from
 * getHomeUsers. A refresh sends null and stores the first page. A next-page call sends the stored
 * page while current_page is below total_page, and otherwise toasts no-more-data and calls
 * showEmpty on the main thread. Paging and refresh errors end in requestDataFinish rather than a
 * failure call. Greetings run sendChatGreet, then onGreetMessageLoaded, then sendGreetMessages,
 * which hands each chat to ChatClient.
 */
package app.presenter;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.app.model.protocol.ChatGreetSendMessageP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.NearCityUserListP;
import com.app.model.protocol.bean.ChatGreetSendMessageB;
import com.app.model.protocol.bean.ChatProxySendMessageB;
import com.trello.rxlifecycle2.components.support.RxFragment;

import app.chat.ChatClient;
import app.user.api.ChatRepository;
import app.user.api.UserRepository;
import app.user.view.NearCityView;
import app.base.view.BaseView;
import app.base.util.LifecycleUtil;
import app.base.presenter.BasePresenter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import timber.log.Timber;

import java.util.List;

public class NearbyUserPresenter extends BasePresenter {
    private NearCityView view;
    /**
     * Cursor for getHomeUsers pages; null until refreshUserPage succeeds, so loadNextUserPage
     * shows no-more-data before then.
     */
    private NearCityUserListP userListPage = null;
    /**
     * Cursor for getNearbyUsers pages, set by refreshCityPage and loadNextCityPage.
     */
    private NearCityUserListP cityUserListPage = null;

    public NearbyUserPresenter(NearCityView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    /**
     * userId is sent to addBlack. The view hears of it only through showRefreshed on an
     * error-free result; nothing is shown on failure.
     */
    public void blockUser(String userId) {
        UserRepository.getInstance().addBlack(
                userId).subscribe(new Consumer<GeneralResultP>() {
            @Override
            public void accept(GeneralResultP generalResultP) throws Exception {
                if (checkCallbackData(generalResultP, false)) {
                    if (generalResultP.isErrorNone()) {
                        view.showRefreshed();
                    }
                }
            }
        }).isDisposed();
    }

    /**
     * Passes null instead of the stored page, and replaces cityUserListPage only on an error-free
     * result. requestDataFinish runs after any result, and after a Throwable too.
     */
    public void refreshCityPage() {
        UserRepository.getInstance().getNearbyUsers(null).subscribe(new Consumer<NearCityUserListP>() {
            @Override
            public void accept(NearCityUserListP generalResultP1) throws Exception {
                if (checkCallbackData(generalResultP1, false)) {
                    if (generalResultP1.isErrorNone()) {
                        cityUserListPage = generalResultP1;
                        // The first nearby page and later ones both go to showNearCityFirstPage.
                        view.showNearCityFirstPage(generalResultP1);
                    }
                }
                view.requestDataFinish();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                System.out.println("------");
                view.requestDataFinish();
            }
        }).isDisposed();
    }

    public void refreshUserPage() {
        // Same flow as refreshCityPage for getHomeUsers: null asks for the first page, the cursor
        // changes only on success, and a Throwable still calls requestDataFinish so the loading
        // state ends.
        UserRepository.getInstance().getHomeUsers(null).subscribe(new Consumer<NearCityUserListP>() {
            @Override
            public void accept(NearCityUserListP generalResultP1) throws Exception {
                if (checkCallbackData(generalResultP1, false)) {
                    if (generalResultP1.isErrorNone()) {
                        userListPage = generalResultP1;
                        view.showNearCityUsers(generalResultP1);
                    }
                }
                view.requestDataFinish();
            }
        }, throwable -> view.requestDataFinish()).isDisposed();
    }

    /**
     * Used when no next page exists, so the view still gets its toast and showEmpty without a
     * request.
     */
    private void scheduleNoMoreData() {
        // observeOn posts the completion to the Android main thread, so the toast and showEmpty
        // run there asynchronously rather than inside this call.
        Observable.empty().observeOn(AndroidSchedulers.mainThread()).doOnComplete(() -> showNoMoreData()).subscribe();
    }

    private void showNoMoreData() throws Exception {
        view.showToast("没有更多数据了");
        view.showEmpty();
    }

    /**
     * 获取列表分页
     */
    public void loadNextCityPage() {
        // Example: current_page 2 of total_page 5 fetches the next nearby page, while 5 of 5 or a
        // null cursor schedules no-more-data. A failed request keeps the cursor, so calling again
        // retries the same page.
        if (cityUserListPage != null && cityUserListPage.getCurrent_page() < cityUserListPage.getTotal_page()) {
            UserRepository.getInstance().getNearbyUsers(cityUserListPage).subscribe(new Consumer<NearCityUserListP>() {
                @Override
                public void accept(NearCityUserListP generalResultP1) throws Exception {
                    if (checkCallbackData(generalResultP1, false)) {
                        if (generalResultP1.isErrorNone()) {
                            cityUserListPage = generalResultP1;
                            view.showNearCityFirstPage(generalResultP1);
                        }
                    }
                    view.requestDataFinish();
                }
            }, throwable -> view.requestDataFinish()).isDisposed();
        } else {
            scheduleNoMoreData();
        }
    }
    /**
     * 获取列表分页
     */
    public void loadNextUserPage() {
        if (userListPage != null && userListPage.getCurrent_page() < userListPage.getTotal_page()) {
            // Same rule for home users, driven by userListPage; results go to showNearCityUsers as
            // on refresh.
            UserRepository.getInstance().getHomeUsers(userListPage).subscribe(new Consumer<NearCityUserListP>() {
                @Override
                public void accept(NearCityUserListP generalResultP1) throws Exception {
                    if (checkCallbackData(generalResultP1, false)) {
                        if (generalResultP1.isErrorNone()) {
                            userListPage = generalResultP1;
                            view.showNearCityUsers(generalResultP1);
                        }
                    }
                    view.requestDataFinish();
                }

            }, throwable -> view.requestDataFinish()).isDisposed();
        } else {
            scheduleNoMoreData();
        }
    }

    public void searchUsers(String str) {
        // Search results go to showNearCityMore and are not stored, so loadNextUserPage keeps
        // paging from the last home page, not from the search. There is no error consumer, so
        // requestDataFinish follows only a delivered result.
        UserRepository.getInstance().getHomeUsersByUid(null, str).subscribe(new Consumer<NearCityUserListP>() {
            @Override
            public void accept(NearCityUserListP generalResultP1) throws Exception {
                if (checkCallbackData(generalResultP1, false)) {
                    if (generalResultP1.isErrorNone()) {
                        view.showNearCityMore(generalResultP1);
                    }
                }
                view.requestDataFinish();
            }
        }).isDisposed();
    }

    @SuppressLint("CheckResult")
    public void sendChatGreet(String userIds) {
        // The cast requires the view to be an RxFragment, whose lifecycle bounds the request; the
        // empty consumer drops errors, so a failed greeting shows nothing.
        ChatRepository.getInstance().greetUsers(userIds)
                .compose(LifecycleUtil.bindFragment((RxFragment)view))
                .subscribe(chatGreetSendMessageP -> onGreetMessageLoaded(chatGreetSendMessageP), throwable -> {

                });
    }

    private void onGreetMessageLoaded(ChatGreetSendMessageP chatGreetSendMessageP) throws Exception {
        // The raw response is logged before any check, so rejected responses appear in the log
        // too.
        Timber.i("getChatGreetSendMessage=%s", chatGreetSendMessageP);
        // Only the chats of an accepted, error-free response are sent.
        if (checkCallbackData(chatGreetSendMessageP, false)) {
            if (chatGreetSendMessageP.isErrorNone()) {
                //去发消息
                List<ChatGreetSendMessageB> messageBSet = chatGreetSendMessageP.getChatGreetSendMessageList();
                sendGreetMessages(messageBSet);
            }
        }
    }

    private void sendGreetMessages(List<ChatGreetSendMessageB> messageBSet) {
        // Each group's chats go to its emChatId. text/plain chats are relabelled text/greet on the
        // bean before sending, and a goods/gift chat with a non-empty small image URL also passes
        // that URL to showMessage. getContentType must not be null, since equals is called on it.
        for (ChatGreetSendMessageB chatGreetSendMessageB : messageBSet) {
            String emChatId = chatGreetSendMessageB.getEmChatId();
            for (ChatProxySendMessageB message : chatGreetSendMessageB.getChats()) {
                if (message.getContentType().equals("text/plain")) {
                    message.setContentType("text/greet");
                } else if (message.getContentType().equals("goods/gift")) {
                    if (message.getImageSmallUrl() != null && !TextUtils.isEmpty(message.getImageSmallUrl())) {
                        view.showMessage(message.getImageSmallUrl());
                    }
                }
                // Every chat is sent, whatever its type, with null as the second argument.
                ChatClient.getInstance().createMessage(emChatId, null, message);

            }
        }
    }
}
