// Stand-in for app.pay.PayManager, the app's billing client (the payment SDKs are not available
// here). It answers unpaid: pay(..) is the inherited flow of com.app.model.PayManager, which
// records the form and returns false; no payment result ever arrives, so the tips never show.
package app.pay;

public class PayManager extends com.app.model.PayManager {
    private static PayManager instance;

    public static PayManager getInstance() {
        if (instance == null) {
            instance = new PayManager();
        }
        return instance;
    }

    @Override
    public void startProcess() {
    }

    @Override
    public void showCancelTip() {
    }

    @Override
    public void showFailTip() {
    }

    @Override
    public void showSuccessTip() {
    }
}
