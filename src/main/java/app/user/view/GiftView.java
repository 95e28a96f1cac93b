package app.user.view;

import com.app.model.protocol.GIftP;
import com.app.model.protocol.SendGiftP;

import app.base.view.BaseView;

/**
 * View of GiftPresenter: the gift list with the coin balance, and the result of a send. Errors
 * come through BaseView.showError. The other callbacks are the gift panels' own hooks; none of them
 * needs to be written.
 */
public interface GiftView extends BaseView {
	void onGiftLoaded(GIftP data);

	void onSendGiftResult(SendGiftP data);

	default void onLoadStart() {
	}

	default void onLoadFinished() {
	}

	default void onError() {
	}

	default void onDismissed() {
	}

	default void onPageChanged(int index) {
	}

	default void onCodeResult(int code) {
	}

	default void onFinish() {
	}
}
