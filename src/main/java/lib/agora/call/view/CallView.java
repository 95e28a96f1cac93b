package lib.agora.call.view;

import com.app.model.protocol.CallRequestP;

import app.base.view.BaseView;

/**
 * View of CallPresenter (the call screen).
 */
public interface CallView extends BaseView {
    /**
     * The server created the call: call number, channel and the two channel keys.
     */
    void onCallRequest(CallRequestP callRequest);

    /**
     * Too few coins to start the call (error_code -2).
     */
    void showInsufficientBalanceDialog();

    void onErrorMessage(String error);

    /**
     * balance_status of a status report: 2 the balance is running out, 3 the call must end, any
     * other value enough.
     */
    void onMoneyStateChanged(int state);

    void onCallTimeout();
}
