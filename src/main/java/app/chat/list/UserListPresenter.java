/*
 * Loads paged friend, fan and follow lists for one view, and performs four follow or fan actions.
 * Each list keeps its last accepted UserListP in a field. A refresh method requests with null and
 * stores the result, and loadNext passes the stored page back to the repository. loadNext shows a
 * "no more data" tip instead when the field is null or current_page has reached total_page. Every
 * list response, accepted or not, ends with view.onFailure after any list callback, and thrown
 * errors go to onRequestFailed. No Disposable is kept; each chain's result is only queried with
 * isDisposed.
 */
package app.chat.list;

import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.UserListP;

import app.user.api.UserRepository;
import chat.view.UserListView;
import app.base.presenter.BasePresenter;
import app.base.view.BaseView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

public class UserListPresenter extends BasePresenter {

    private UserListView view;
    /**
     * Each field stays null until its refresh succeeds. While a field is null, its loadNext only
     * shows the end tip.
     */
    private UserListP friendList = null;
    private UserListP fansList = null;
    private UserListP followList = null;

    public UserListPresenter(UserListView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    /**
     * Static accessor used by the anonymous consumers.
     */
    public static UserListView getView(UserListPresenter c) {
        return c.view;
    }

    public void loadNextFansPage() {
        // Example: current_page 3 of total_page 3 stops here, while 2 of 3 sends the stored page
        // to the repository.
        if (fansList == null || fansList.getCurrent_page() >= fansList.getTotal_page()) {
            onReachEnd();
            return;
        }
        // Pairs with refreshFansList: both use getFans, fansList and onUserListAppended.
        UserRepository.getInstance().getFans(fansList).subscribe(new Consumer<UserListP>() {
            @Override
            public void accept(UserListP c) throws Exception {
                // Only an error-free response replaces fansList. A rejected one keeps the old
                // page, so a retry sends the same one.
                if (checkCallbackData(c, false)) {
                    if (c.isErrorNone()) {
                        UserListPresenter.this.fansList = c;
                        UserListPresenter.getView(UserListPresenter.this).onUserListAppended(c);
                    }
                }
                UserListPresenter.getView(UserListPresenter.this).onFailure();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable c) throws Exception {
                UserListPresenter.getView(UserListPresenter.this).onRequestFailed(c.getMessage());
            }
        }).isDisposed();
    }

    public void loadNextFollowPage() {
        if (followList == null || followList.getCurrent_page() >= followList.getTotal_page()) {
            onReachEnd();
            return;
        }
        // Pairs with refreshFollowList: both use getFollowers, followList and onUserListRefreshed.
        UserRepository.getInstance().getFollowers(followList).subscribe(new Consumer<UserListP>() {
            @Override
            public void accept(UserListP c) throws Exception {
                // Only an error-free response replaces followList, and otherwise the stored page
                // is kept.
                if (checkCallbackData(c, false)) {
                    if (c.isErrorNone()) {
                        UserListPresenter.this.followList = c;
                        UserListPresenter.getView(UserListPresenter.this).onUserListRefreshed(c);
                    }
                }
                UserListPresenter.getView(UserListPresenter.this).onFailure();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable c) throws Exception {
                UserListPresenter.getView(UserListPresenter.this).onRequestFailed(c.getMessage());
            }
        }).isDisposed();
    }

    public void loadNextFriendPage() {
        if (friendList == null || friendList.getCurrent_page() >= friendList.getTotal_page()) {
            onReachEnd();
            return;
        }
        // Pairs with refreshFriendList: both use getFriends, friendList and onUserListLoaded.
        UserRepository.getInstance().getFriends(friendList).subscribe(new Consumer<UserListP>() {
            @Override
            public void accept(UserListP c) throws Exception {
                // Only an error-free response replaces friendList, and otherwise the stored page
                // is kept.
                if (checkCallbackData(c, false)) {
                    if (c.isErrorNone()) {
                        UserListPresenter.this.friendList = c;
                        UserListPresenter.getView(UserListPresenter.this).onUserListLoaded(c);
                    }
                }
                UserListPresenter.getView(UserListPresenter.this).onFailure();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable c) throws Exception {
                UserListPresenter.getView(UserListPresenter.this).onRequestFailed(c.getMessage());
            }
        }).isDisposed();
    }

    /**
     * In the next four actions, only a successful result reaches the view. Only followUser shows
     * the error reason.
     */
    public void removeFan(String userId) {
        // On success the view gets onEmptyList. There is no error consumer, so a thrown error goes
        // to RxJava's global error handler.
        UserRepository.getInstance().cancelFan(userId).subscribe(new Consumer<GeneralResultP>() {
            @Override
            public void accept(GeneralResultP c) throws Exception {
                if (checkCallbackData(c, false)) {
                    if (c.isErrorNone()) {
                        UserListPresenter.getView(UserListPresenter.this).onEmptyList();
                    }
                }
            }
        }).isDisposed();
    }

    public void unfollowUser(String userId) {
        // On success the view gets onRetryRequested. Thrown errors are not handled here.
        UserRepository.getInstance().removeFollow(userId).subscribe(new Consumer<GeneralResultP>() {
            @Override
            public void accept(GeneralResultP c) throws Exception {
                if (checkCallbackData(c, false)) {
                    if (c.isErrorNone()) {
                        UserListPresenter.getView(UserListPresenter.this).onRetryRequested();
                    }
                }
            }
        }).isDisposed();
    }

    public void deleteFriend(String userId) {
        // On success the view gets onMoreLoaded. Thrown errors are not handled here.
        UserRepository.getInstance().removeFriend(userId).subscribe(new Consumer<GeneralResultP>() {
            @Override
            public void accept(GeneralResultP c) throws Exception {
                if (checkCallbackData(c, false)) {
                    if (c.isErrorNone()) {
                        UserListPresenter.getView(UserListPresenter.this).onMoreLoaded();
                    }
                }
            }
        }).isDisposed();
    }

    public void followUser(String userId) {
        // On success the view gets onRefreshEnd. An error response shows its error reason as a
        // tip.
        UserRepository.getInstance().addFollow(userId).subscribe(new Consumer<GeneralResultP>() {
            @Override
            public void accept(GeneralResultP c) throws Exception {
                if (checkCallbackData(c, false)) {
                    if (c.isErrorNone()) {
                        UserListPresenter.getView(UserListPresenter.this).onRefreshEnd();
                    } else {
                        UserListPresenter.getView(UserListPresenter.this).showTip(c.getError_reason());
                    }
                }
            }
        }).isDisposed();
    }

    /**
     * Each setter stores the page and returns it unchanged; the refresh methods use them.
     */
    public static UserListP setFriendList(UserListPresenter c, UserListP result) {
        c.friendList = result;
        return result;
    }

    public static UserListP setFansList(UserListPresenter c, UserListP result) {
        c.fansList = result;
        return result;
    }

    public static UserListP setFollowList(UserListPresenter c, UserListP result) {
        c.followList = result;
        return result;
    }

    /**
     * null asks for the first page. Request errors go to onRequestFailed, and only responses reach
     * onFailure.
     */
    public void refreshFansList() {
        UserRepository.getInstance().getFans(null)
                .subscribe(new Consumer<UserListP>() {
                    @Override
                    public void accept(UserListP c) throws Exception {
                        if (checkCallbackData(c, false)) {
                            if (c.isErrorNone()) {
                                // The whole stored page is replaced, so a later loadNextFansPage
                                // continues from this first page.
                                setFansList(UserListPresenter.this, c);
                                UserListPresenter.getView(UserListPresenter.this).onUserListAppended(c);
                            }
                        }
                        UserListPresenter.getView(UserListPresenter.this).onFailure();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable c) throws Exception {
                        UserListPresenter.getView(UserListPresenter.this).onRequestFailed(c.getMessage());
                    }
                })
                .isDisposed();
    }

    public void refreshFollowList() {
        UserRepository.getInstance().getFollowers(null)
                .subscribe(new Consumer<UserListP>() {
                    @Override
                    public void accept(UserListP c) throws Exception {
                        if (checkCallbackData(c, false)) {
                            if (c.isErrorNone()) {
                                // The whole stored page is replaced, so a later loadNextFollowPage
                                // continues from this first page.
                                setFollowList(UserListPresenter.this, c);
                                UserListPresenter.getView(UserListPresenter.this).onUserListRefreshed(c);
                            }
                        }
                        UserListPresenter.getView(UserListPresenter.this).onFailure();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable c) throws Exception {
                        UserListPresenter.getView(UserListPresenter.this).onRequestFailed(c.getMessage());
                    }
                })
                .isDisposed();
    }

    public void refreshFriendList() {
        UserRepository.getInstance().getFriends(null)
                .subscribe(new Consumer<UserListP>() {
                    @Override
                    public void accept(UserListP c) throws Exception {
                        if (checkCallbackData(c, false)) {
                            if (c.isErrorNone()) {
                                // The whole stored page is replaced, so a later loadNextFriendPage
                                // continues from this first page.
                                setFriendList(UserListPresenter.this, c);
                                UserListPresenter.getView(UserListPresenter.this).onUserListLoaded(c);
                            }
                        }
                        UserListPresenter.getView(UserListPresenter.this).onFailure();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable c) throws Exception {
                        UserListPresenter.getView(UserListPresenter.this).onRequestFailed(c.getMessage());
                    }
                })
                .isDisposed();
    }

    private void showNoMoreData() throws Exception {
        UserListPresenter.this.view.showTip("没有更多数据了");
    }

    /**
     * Observable.empty completes at once. observeOn moves that completion to the Android main
     * thread, so the tip is shown there whichever thread calls this.
     */
    private void onReachEnd() {
        Observable.empty().observeOn(AndroidSchedulers.mainThread())

                .doOnComplete(() -> showNoMoreData()).subscribe();
    }
}
