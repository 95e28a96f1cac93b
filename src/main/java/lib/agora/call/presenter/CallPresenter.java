/*
 * Wraps two CallRepository calls for the call screen. createCall's reply is sorted into success, a
 * low balance (error_code -2) or an error text. Each status report's balance_status is passed on
 * to the view.
 */
package lib.agora.call.presenter;

import com.app.model.protocol.CallReportP;
import com.app.model.protocol.CallRequestP;

import app.base.presenter.BasePresenter;
import app.base.view.BaseView;
import app.user.api.CallRepository;
import lib.agora.call.view.CallView;

/**
 * Creates a call on the server and reports its status (start, on, off, refuse) with the seconds
 * talked.
 */
public class CallPresenter extends BasePresenter {

    private CallView view;

    public CallPresenter(CallView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void requestCall(String userId, int callType) {
        // callType is sent as text, e.g. 2 as "2"; a failed request shows the throwable's message.
        CallRepository.getInstance().createCall(userId, String.valueOf(callType))
                .subscribe(p -> onCallCreated(p), throwable -> view.onErrorMessage(throwable.getMessage()));
    }

    private void onCallCreated(CallRequestP p) {
        // A reply that checkCallbackData rejects never reaches the view.
        if (!checkCallbackData(p, false)) {
            return;
        }
        if (p.isErrorNone()) {
            view.onCallRequest(p);
        } else if (p.getError_code() == -2) {
            view.showInsufficientBalanceDialog();
        } else {
            view.onErrorMessage(p.getError_reason());
        }
    }

    public void updateCallStatus(String callNo, String status, int time) {
        // Report failures are swallowed, so the view hears only of successful reports.
        CallRepository.getInstance().reportCall(callNo, status, time)
                .subscribe(p -> onStatusReported(p), throwable -> {
                });
    }

    private void onStatusReported(CallReportP p) {
        // balance_status is passed on only when the report carries no error.
        if (checkCallbackData(p, false) && p.isErrorNone()) {
            view.onMoneyStateChanged(p.getBalance_status());
        }
    }
}
