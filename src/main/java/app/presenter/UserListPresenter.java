/*
 * Manages a paged block list for a UserListPageView, plus blocking and unblocking users.
 * loadUserList asks getBlacks with a null cursor, and loadNextPage passes the last good response
 * back as the cursor. Both show each good page through showUserList. userList is the only shared
 * state, and the block and unblock calls leave it unchanged.
 */
package app.presenter;

import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.UserListP;

import app.user.api.UserRepository;
import app.base.presenter.BasePresenter;
import app.base.view.BaseView;
import app.user.view.UserListPageView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

public class UserListPresenter extends BasePresenter {

	private UserListPageView view;

	/**
	 * Null until a good getBlacks response arrives. While it is null, loadNextPage only takes the
	 * loadMore path.
	 */
	private UserListP userList = null;

	public UserListPresenter(UserListPageView view) {
		this.view = view;
	}


	/**
	 * Reached on the main thread through loadMore. It calls showEmpty as well as the toast, both
	 * when nothing has loaded yet and when the last page was already reached.
	 */
	private void showNoMoreData() throws Exception {
		view.showToast("没有更多数据了");
		view.showEmpty();
	}

	private void loadMore() {
		Observable.empty()
				.observeOn(AndroidSchedulers.mainThread())
				.doOnComplete(this::showNoMoreData)
				.subscribe();
	}

	@Override
	public BaseView getView() {
		return view;
	}


	/**
	 * An error response, a response failing checkCallbackData, and a thrown error all end in
	 * hideLoading alone.
	 */
	public void blockUser(String uid) {
		UserRepository.getInstance().addBlack(uid).subscribe(new Consumer<GeneralResultP>() {
			@Override
			public void accept(GeneralResultP generalResultP) throws Exception {
				if (checkCallbackData(generalResultP, false) && generalResultP.isErrorNone()) {
					view.showBlockResult(generalResultP);
				}
				view.hideLoading();
			}
		}, new Consumer<Throwable>() {
			@Override
			public void accept(Throwable throwable) throws Exception {
				view.hideLoading();
			}
		}).isDisposed();
	}


	public void unblockUser(String uid) {
		UserRepository.getInstance().removeBlack(uid)
				.subscribe(new Consumer<GeneralResultP>() {
					@Override
					public void accept(GeneralResultP generalResultP) throws Exception {
						// A response failing checkCallbackData gets no message, only hideLoading.
						// An error response shows its error_reason as a toast.
						if (checkCallbackData(generalResultP, false)) {
							if (generalResultP.isErrorNone()) {
								view.showUnblockResult(generalResultP);
							} else {
								view.showToast(generalResultP.getError_reason());
							}
						}
						view.hideLoading();
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(Throwable throwable) throws Exception {
						// A thrown error calls showError alone, without hideLoading.
						view.showError();
					}
				}).isDisposed();
	}

	public void loadUserList() {
		UserRepository.getInstance().getBlacks(null)
				.subscribe(new Consumer<UserListP>() {
					@Override
					public void accept(UserListP userListP) throws Exception {
						if (checkCallbackData(userListP, false) && userListP.isErrorNone()) {
							userList = userListP;
							view.showUserList(userListP);
						}
						view.hideLoading();
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(Throwable throwable) throws Exception {
						// The throwable's message may be null and is passed on as it is.
						view.onRequestFailed(throwable.getMessage());
					}
				}).isDisposed();
	}


	public void loadNextPage() {
		// Example: current_page 1 of total_page 4 fetches the next page. 4 of 4, or no stored
		// list, shows the toast and the empty state instead.
		if (userList == null || userList.getCurrent_page() >= userList.getTotal_page()) {
			loadMore();
			return;
		}
		UserRepository.getInstance().getBlacks(userList).subscribe(new Consumer<UserListP>() {
			@Override
			public void accept(UserListP userListP) throws Exception {
				if (checkCallbackData(userListP, false) && userListP.isErrorNone()) {
					userList = userListP;
					view.showUserList(userListP);
				}
				view.hideLoading();
			}
		}, new Consumer<Throwable>() {
			@Override
			public void accept(Throwable throwable) throws Exception {
				view.hideLoading();
			}
		}).isDisposed();
	}

}
