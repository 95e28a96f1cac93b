/*
 * Sends report actions about one target through UserRepository.createPraise. targetId starts
 * empty, so setTargetId has to be called first. reportUser and cancelReport both go through
 * submitReport, which calls view.showContent on success and showError with the server's reason
 * otherwise.
 */
package app.ui.presenter;

import com.app.model.protocol.GeneralResultP;

import app.base.presenter.BasePresenter;
import app.base.view.BaseView;
import app.ui.contract.LoadingView;
import app.user.api.UserRepository;

import io.reactivex.functions.Consumer;

public class ReportPresenter extends BasePresenter {
    public LoadingView view;
    public String targetId = "";

    public ReportPresenter(LoadingView view) {
        this.view = view;
    }

    private void submitReport(String param, String param1, String param2) {
        UserRepository.getInstance().createPraise(param, param1, param2).subscribe(new Consumer<GeneralResultP>() {
            @Override
            public void accept(GeneralResultP result) throws Exception {
                if (checkCallbackData(result, false)) {
                    if (result.isErrorNone()) {
                        view.showContent();
                    } else {
                        view.showError(result.getError_reason());
                    }
                }
            }
        }).isDisposed();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void reportUser(String param) {
        // Sends code 3 with the target id, and param as the third argument.
        submitReport("3", this.targetId, param);
    }

    public void cancelReport() {

        // Sends code 2 with the target id and an empty third argument.
        submitReport("2", this.targetId, "");
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }
}
