/*
 * Drives three paged user lists (friends, fans and follows), plus unfollowing and friend removal,
 * and reports to a UserListView. Each refresh method calls its repository with a null cursor and
 * stores the good response. Each load-more method passes that stored response back as the cursor,
 * or runs showNoMoreData when nothing is stored or the stored page has reached the total.
 * Responses that fail checkCallbackData or carry an error change no state, but the refresh and
 * load-more callbacks still call hideLoading. Fans report through onUserListAppended, follows
 * through onUserListRefreshed and friends through onUserListLoaded.
 */
package app.presenter;

import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.UserListP;

import app.user.api.UserRepository;
import chat.view.UserListView;
import app.base.presenter.BasePresenter;
import app.base.view.BaseView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

/**
 * Keeps one paging cursor per list: friendList for getFriends, fansList for getFans, followList for
 * getFollowers. Each refresh resets only its own cursor.
 */
public class UserFollowPresenter extends BasePresenter {
    /**
     * Stays null until refreshFriends gets a good response, because loadMoreFriends returns before
     * requesting while it is null.
     */
    private UserListP friendList = null;

    /**
     * Set only by good getFans responses. While it is null, loadMoreFans sends no request.
     */
    private UserListP fansList = null;

    /**
     * Set only by good getFollowers responses. While it is null, loadMoreFollows sends no request.
     */
    private UserListP followList = null;

    private UserListView view;

    public UserFollowPresenter(UserListView view) {
        this.view = view;
    }

    /**
     * Completes an empty Observable observed on the Android main thread, so showNoMoreData runs
     * there as the completion action. Nothing is loaded despite the name.
     */
    private void loadMoreOrFinish() {
        Observable.empty()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(this::showNoMoreData)
                .subscribe();
    }

    /**
     * Reached only through loadMoreOrFinish's completion action, so the toast is shown from the
     * main thread.
     */
    private void showNoMoreData() throws Exception {
        view.showToast("没有更多数据了");
    }

    @Override
    public BaseView getView() {
        return view;
    }


    /**
     * A good removeFollow response calls onRefreshStart. A response that fails checkCallbackData
     * or carries an error makes no view call. No error consumer is given, so a failed request goes
     * to RxJava's global error handler.
     */
    public void unfollowUser(String uid) {

        UserRepository.getInstance().removeFollow(uid).subscribe(new Consumer<GeneralResultP>() {
            @Override
            public void accept(GeneralResultP generalResultP) throws Exception {
                        if(!checkCallbackData(generalResultP,false)){
                                    return;
                        }
                        if(generalResultP.isErrorNone()){
                                    view.onRefreshStart();
                        }

            }
        }).isDisposed();

    }


    /**
     * Same shape as unfollowUser, but success is signalled with onMoreLoaded. friendList is not
     * touched, so the next loadMoreFriends still uses the old cursor.
     */
    public void deleteFriend(String uid) {

        UserRepository.getInstance().removeFriend(uid).subscribe(new Consumer<GeneralResultP>() {
            @Override
            public void accept(GeneralResultP generalResultP) throws Exception {
                        if(!checkCallbackData(generalResultP,false)){
                                    return;
                        }
                        if(generalResultP.isErrorNone()){
                            view.onMoreLoaded();
                        }

            }
        }).isDisposed();

    }

    /**
     * Passing null starts getFans from the first page. The result replaces fansList and uses
     * onUserListAppended, the same callback as later pages.
     */
    public void refreshFans() {

        UserRepository.getInstance().getFans(null).subscribe(new Consumer<UserListP>() {
            @Override
            public void accept(UserListP userListP) throws Exception {
                if (checkCallbackData(userListP, false) && userListP.isErrorNone()) {
                    fansList = userListP;

                    view.onUserListAppended(userListP);
                }
                // Runs after the check either way, so an error response still ends the loading
                // state.
                view.hideLoading();
            }
        }).isDisposed();
    }


    /**
     * getFollowers from the first page. A failed request prints a line and calls hideLoading.
     */
    public void refreshFollows() {

        UserRepository.getInstance().getFollowers(null).subscribe(new Consumer<UserListP>() {
            @Override
            public void accept(UserListP userListP) throws Exception {
                if (checkCallbackData(userListP, false) && userListP.isErrorNone()) {
                    followList = userListP;
                    view.onUserListRefreshed(userListP);
                }
                view.hideLoading();

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                System.out.println("------");
                view.hideLoading();
            }
        }).isDisposed();

    }

    /**
     * getFriends from the first page. The result replaces friendList.
     */
    public void refreshFriends() {

        UserRepository.getInstance().getFriends(null).subscribe(new Consumer<UserListP>() {
            @Override
            public void accept(UserListP userListP) throws Exception {
                if (checkCallbackData(userListP, false) && userListP.isErrorNone()) {
                    friendList = userListP;
                    view.onUserListLoaded(userListP);
                }
                view.hideLoading();
            }
        }).isDisposed();

    }

    public void loadMoreFans() {
        // Example: with current_page 3 and total_page 3 the test is true, so only the toast runs.
        // With 2 of 3 the request goes out using fansList as the cursor. The >= also stops on a
        // page number above the total.
        if (fansList == null || fansList.getCurrent_page() >= fansList.getTotal_page()) {
            loadMoreOrFinish();
            return;
        }


        // fansList is replaced only by a good response, so a failed page can be asked for again
        // with the same cursor.
        UserRepository.getInstance().getFans(fansList).subscribe(new Consumer<UserListP>() {
            @Override
            public void accept(UserListP userListP) throws Exception {
                if (checkCallbackData(userListP, false) && userListP.isErrorNone()) {
                    fansList = userListP;
                    view.onUserListAppended(userListP);
                }
                view.hideLoading();
            }
        }).isDisposed();


    }


    /**
     * Pages arrive through onUserListRefreshed, the same callback refreshFollows uses, so the view
     * gets both through one method.
     */
    public void loadMoreFollows() {
        // Same rule as for fans, applied to followList.
        if (followList == null || followList.getCurrent_page() >= followList.getTotal_page()) {
            loadMoreOrFinish();
            return;
        }


        UserRepository.getInstance().getFollowers(followList).subscribe(new Consumer<UserListP>() {
            @Override
            public void accept(UserListP userListP) throws Exception {
                if (checkCallbackData(userListP, false) && userListP.isErrorNone()) {
                    followList = userListP;
                    view.onUserListRefreshed(userListP);
                }
                view.hideLoading();
            }
        }).isDisposed();


    }


    /**
     * Pages arrive through onUserListLoaded, the same callback refreshFriends uses.
     */
    public void loadMoreFriends() {
        // Same rule as for fans, applied to friendList.
        if (friendList == null || friendList.getCurrent_page() >= friendList.getTotal_page()) {
            loadMoreOrFinish();
            return;
        }


        UserRepository.getInstance().getFriends(friendList).subscribe(new Consumer<UserListP>() {
            @Override
            public void accept(UserListP userListP) throws Exception {
                if (checkCallbackData(userListP, false) && userListP.isErrorNone()) {
                    // Only a good response advances friendList. hideLoading still runs either way.
                    friendList = userListP;
                    view.onUserListLoaded(userListP);
                }
                view.hideLoading();
            }
        }).isDisposed();


    }

}
