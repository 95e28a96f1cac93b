/*
 * Fetches the device agreement from UserRepository and sends the outcome to AgreementView. An
 * error-free response shows the agreement, a server error shows its error_reason as a toast, and a
 * Throwable from the stream calls requestDataFail.
 */
package app.presenter;

import com.app.model.protocol.AgreementP;

import app.base.view.BaseView;
import app.base.presenter.BasePresenter;
import app.user.api.UserRepository;
import app.user.view.AgreementView;

import io.reactivex.functions.Consumer;

public class AgreementPresenter extends BasePresenter {

    private AgreementView view;
    private int pageIndex=1;

    public AgreementPresenter(AgreementView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void loadAgreement() {
        UserRepository.getInstance().getDeviceAgreement()
                .subscribe(new Consumer<AgreementP>() {
                    @Override
                    public void accept(AgreementP agreement) {
                        // A response rejected by checkCallbackData reaches the view not at all, so
                        // no toast or failure call follows it; only the error consumer below calls
                        // requestDataFail.
                        if (checkCallbackData(agreement,false)) {
                            if (agreement.isErrorNone()) {
                                view.showAgreement(agreement);
                            } else {
                                view.showToast(agreement.getError_reason());
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.requestDataFail();
                    }
                }).isDisposed();
    }
}
