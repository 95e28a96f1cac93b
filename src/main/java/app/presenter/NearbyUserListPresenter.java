/*
 * Loads two paged user lists for a NearCityUserView, one from getVisitLookUsers and one from
 * getVisitors. Each list keeps its last page object as a cursor: cityUserListPage for
 * getVisitLookUsers and userListPage for getVisitors. A load call sends null and stores the first
 * page. A load-more call sends the stored page, and when none remains it shows a no-more-data
 * toast and showEmpty on the main thread.
 */
package app.presenter;

import com.app.model.protocol.NearCityUserListP;

import app.base.view.BaseView;
import app.base.presenter.BasePresenter;
import app.user.api.UserRepository;
import app.user.view.NearCityUserView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

public class NearbyUserListPresenter extends BasePresenter {

    private NearCityUserView view;
    /**
     * Last visitor page received; null until loadVisitors succeeds, so loadMoreVisitors shows
     * no-more-data before that.
     */
    private NearCityUserListP userListPage = null;
    /**
     * Last page from getVisitLookUsers, read and replaced by loadSeenUsers and loadMoreSeenUsers.
     */
    private NearCityUserListP cityUserListPage = null;

    public NearbyUserListPresenter(NearCityUserView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }


    public void loadSeenUsers() {
        // Passing null asks for the first page. The stored cursor is replaced only on an
        // error-free result, so a failed refresh leaves paging at the old page.
        UserRepository.getInstance().getVisitLookUsers(null).subscribe(new Consumer<NearCityUserListP>() {
            @Override
            public void accept(NearCityUserListP generalResultP1) throws Exception {
                if (checkCallbackData(generalResultP1, false)) {
                    if (generalResultP1.isErrorNone()) {
                        cityUserListPage = generalResultP1;
                        view.showNearCityUsers(generalResultP1);
                    }
                }
                view.requestDataFinish();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                view.requestDataFail();
            }
        }).isDisposed();
    }

    public void loadVisitors() {
        UserRepository.getInstance().getVisitors(null).subscribe(new Consumer<NearCityUserListP>() {
            @Override
            public void accept(NearCityUserListP generalResultP1) throws Exception {
                if (checkCallbackData(generalResultP1, false)) {
                    if (generalResultP1.isErrorNone()) {
                        userListPage = generalResultP1;
                        // Visitor pages go to showNearCityMore, both the first page and later
                        // ones.
                        view.showNearCityMore(generalResultP1);
                    }
                }
                view.requestDataFinish();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                view.requestDataFail();
            }
        }).isDisposed();
    }

    private void scheduleNoMoreData() {
        // empty() emits no items and only completes. observeOn moves that completion to the
        // Android main thread, so showNoMoreData runs there later, even when called from another
        // thread.
        Observable.empty().observeOn(AndroidSchedulers.mainThread()).doOnComplete(() -> showNoMoreData()).subscribe();
    }

    private void showNoMoreData() throws Exception {
        view.showToast("没有更多数据了");
        view.showEmpty();
    }

    /**
     * 获取列表分页
     */
    public void loadMoreSeenUsers() {
        // Example: current_page 1 of total_page 3 requests the next page, while 3 of 3, or no
        // stored page yet, goes to scheduleNoMoreData instead.
        if (cityUserListPage != null && cityUserListPage.getCurrent_page() < cityUserListPage.getTotal_page()) {
            // Like the refresh calls, a Throwable reports requestDataFail. The stored page stays
            // on failure, so a retry asks for the same page.
            UserRepository.getInstance().getVisitLookUsers(cityUserListPage).subscribe(new Consumer<NearCityUserListP>() {
                @Override
                public void accept(NearCityUserListP generalResultP1) throws Exception {
                    if (checkCallbackData(generalResultP1, false)) {
                        if (generalResultP1.isErrorNone()) {
                            cityUserListPage = generalResultP1;
                            // Later pages go to the same view method as the first page, so the
                            // view gets no separate signal that this is a follow-up page.
                            view.showNearCityUsers(generalResultP1);
                        }
                    }
                    view.requestDataFinish();
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    view.requestDataFail();
                }
            }).isDisposed();
        } else {
            scheduleNoMoreData();
        }
    }

    /**
     * 获取列表分页
     */
    public void loadMoreVisitors() {
        // Same rule for visitors: page 2 of 6 loads, 6 of 6 or no stored page shows no-more-data.
        // A Throwable reports requestDataFail.
        if (userListPage != null && userListPage.getCurrent_page() < userListPage.getTotal_page()) {
            UserRepository.getInstance().getVisitors(userListPage).subscribe(new Consumer<NearCityUserListP>() {
                @Override
                public void accept(NearCityUserListP generalResultP1) throws Exception {
                    if (checkCallbackData(generalResultP1, false)) {
                        if (generalResultP1.isErrorNone()) {
                            userListPage = generalResultP1;
                            view.showNearCityMore(generalResultP1);
                        }
                    }
                    view.requestDataFinish();
                }

            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    view.requestDataFail();
                }
            }).isDisposed();
        } else {
            scheduleNoMoreData();
        }
    }
}
