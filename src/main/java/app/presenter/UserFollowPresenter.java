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
 * Keeps one paging cursor per list: userList for getFriends, secondList for getFans, thirdList for
 * getFollowers. Each refresh resets only its own cursor.
 */
public class UserFollowPresenter extends BasePresenter {
    private UserListP userList = null;

    private UserListP secondList = null;

    private UserListP thirdList = null;

    private UserListView view;

    public UserFollowPresenter(UserListView view) {
        this.view = view;
    }

    /**
     * Runs when a list has no further page. It only toasts, and no empty state is shown.
     */
    private void loadMoreOrFinish() {
        Observable.empty()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(this::showNoMoreData)
                .subscribe();
    }

    private void showNoMoreData() throws Exception {
        view.showToast("没有更多数据了");
    }

    @Override
    public BaseView getView() {
        return view;
    }


    /**
     * Calls removeFollow. On success the view only gets onRefreshStart. Errors and rejected
     * responses are silent.
     */
    public void updateFavorite(String uid) {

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
     * Calls removeFriend. On success the view gets onMoreLoaded. Errors are silent.
     */
    public void unfollowUser(String uid) {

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
     * Passing null starts getFans from the first page. The result replaces secondList and uses
     * onUserListAppended, the same callback as later pages.
     */
    public void refreshFollowers() {

        UserRepository.getInstance().getFans(null).subscribe(new Consumer<UserListP>() {
            @Override
            public void accept(UserListP userListP) throws Exception {
                if (checkCallbackData(userListP, false) && userListP.isErrorNone()) {
                    secondList = userListP;

                    view.onUserListAppended(userListP);
                }
                view.hideLoading();
            }
        }).isDisposed();
    }


    /**
     * getFollowers from the first page. A failed request prints a line and calls hideLoading.
     */
    public void refreshBlocked() {

        UserRepository.getInstance().getFollowers(null).subscribe(new Consumer<UserListP>() {
            @Override
            public void accept(UserListP userListP) throws Exception {
                if (checkCallbackData(userListP, false) && userListP.isErrorNone()) {
                    thirdList = userListP;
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
     * getFriends from the first page. The result replaces userList.
     */
    public void refreshVisitors() {

        UserRepository.getInstance().getFriends(null).subscribe(new Consumer<UserListP>() {
            @Override
            public void accept(UserListP userListP) throws Exception {
                if (checkCallbackData(userListP, false) && userListP.isErrorNone()) {
                    userList = userListP;
                    view.onUserListLoaded(userListP);
                }
                view.hideLoading();
            }
        }).isDisposed();

    }

    public void loadMoreFollowers() {
        // Stops with a toast when no fans page has loaded, or current_page has reached total_page
        // (for example 4 of 4). At 2 of 4 the next page is requested.
        if (secondList == null || secondList.getCurrent_page() >= secondList.getTotal_page()) {
            loadMoreOrFinish();
            return;
        }


        UserRepository.getInstance().getFans(secondList).subscribe(new Consumer<UserListP>() {
            @Override
            public void accept(UserListP userListP) throws Exception {
                if (checkCallbackData(userListP, false) && userListP.isErrorNone()) {
                    // The cursor moves only on a good response, so a failed page is retried on the
                    // next call.
                    secondList = userListP;
                    view.onUserListAppended(userListP);
                }
                view.hideLoading();
            }
        }).isDisposed();


    }


    public void loadMoreBlocked() {
        // Same rule as for fans, applied to thirdList.
        if (thirdList == null || thirdList.getCurrent_page() >= thirdList.getTotal_page()) {
            loadMoreOrFinish();
            return;
        }


        UserRepository.getInstance().getFollowers(thirdList).subscribe(new Consumer<UserListP>() {
            @Override
            public void accept(UserListP userListP) throws Exception {
                if (checkCallbackData(userListP, false) && userListP.isErrorNone()) {
                    thirdList = userListP;
                    view.onUserListRefreshed(userListP);
                }
                view.hideLoading();
            }
        }).isDisposed();


    }


    public void loadMoreVisitors() {
        // Same rule as for fans, applied to userList.
        if (userList == null || userList.getCurrent_page() >= userList.getTotal_page()) {
            loadMoreOrFinish();
            return;
        }


        UserRepository.getInstance().getFriends(userList).subscribe(new Consumer<UserListP>() {
            @Override
            public void accept(UserListP userListP) throws Exception {
                if (checkCallbackData(userListP, false) && userListP.isErrorNone()) {
                    // Only a good response advances userList. hideLoading still runs either way.
                    userList = userListP;
                    view.onUserListLoaded(userListP);
                }
                view.hideLoading();
            }
        }).isDisposed();


    }

}
