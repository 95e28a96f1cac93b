package app.base.view;

import com.app.model.RuntimeData;

/**
 * Callbacks a presenter makes on its screen. Only showToast must be written; the messages are
 * toasted through it, and every other callback does nothing unless the screen overrides it.
 */
public interface BaseView {
    void showToast(String msg);

    /**
     * Server messages (error_reason) go through here; by default they are toasted.
     */
    default void showTip(String msg) {
        showToast(msg);
    }

    default void showError(String msg) {
        showToast(msg);
    }

    default void showMessage(String msg) {
        showToast(msg);
    }

    default void showToastRes(int resId) {
        showToast(RuntimeData.getInstance().getContext().getString(resId));
    }

    default void showToastById(int resId) {
    }

    default void showLoading() {
    }

    default void hideLoading() {
    }

    default void hideLoadingFinish() {
    }

    default void dismissLoading() {
    }

    default void onLoadingStart() {
    }

    default void onReset() {
    }

    default void onNetworkPrompt() {
    }

    /**
     * A request came back with no result at all (see BasePresenter.checkCallbackData).
     */
    default void onNetUnavailable() {
    }

    default void onNetUnavailablePrompt() {
    }

    default void onRequestFinished() {
    }

    /**
     * A list request has answered; the screen stops its refresh and load-more indicators.
     */
    default void requestDataFinish() {
    }

    /**
     * A request failed without an answer (no network).
     */
    default void requestDataFail() {
    }

    /**
     * A request failed; message is the failure's text.
     */
    default void onRequestFailed(String message) {
    }

    /**
     * Runs after every list response, successful ones included.
     */
    default void onFailure() {
    }

    default void finishLoadMore() {
    }

    default void onRefreshComplete() {
    }

    default void onRelease() {
    }
}
