/*
 * Loads and uploads PerfectUserInfo data for a PerfectInfoView. loadPerfectUserInfo fetches it
 * through an Rx stream, and uploadPerfectUserInfo sends a file plus a field map through a
 * DataCallback. Each hands an error-free result to a different view method.
 */
package app.presenter;

import com.app.model.protocol.PerfectUserInfo;

import app.base.view.BaseView;
import app.base.presenter.BasePresenter;
import app.user.api.DataCallback;
import app.user.api.UserRepository;
import app.user.view.PerfectInfoView;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.HashMap;

public class PerfectUserInfoPresenter extends BasePresenter {

    private PerfectInfoView view;

    public PerfectUserInfoPresenter(PerfectInfoView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void loadPerfectUserInfo(){
        // An error-free result goes to showPerfectInfoSaved. Errors and rejected results show
        // nothing, and there is no error consumer.
        UserRepository.getInstance().getPerfectUserInfo().subscribe(new Consumer<PerfectUserInfo>() {
            @Override
            public void accept(PerfectUserInfo perfectUserInfo) throws Exception {
                if (checkCallbackData(perfectUserInfo, false)) {
                    if (perfectUserInfo.isErrorNone()) {
                        view.showPerfectInfoSaved(perfectUserInfo);
                    }
                }
            }
        }).isDisposed();
    }

    /**
     * file and map go to uploadPerfectInfo together. Success passes the returned info to
     * showPerfectInfo and an error shows error_reason. A result rejected by checkCallbackData shows
     * nothing.
     */
    public void uploadPerfectUserInfo(File file, HashMap<String, String> map) {
        DataCallback<PerfectUserInfo> callback = new DataCallback<PerfectUserInfo>() {
            @Override
            public void dataCallback(PerfectUserInfo perfectUserInfo) {
                // super.dataCallback runs first, before the result is checked.
                super.dataCallback(perfectUserInfo);
                if (checkCallbackData(perfectUserInfo, false)) {
                    if (perfectUserInfo.isErrorNone()) {
                        view.showPerfectInfo(perfectUserInfo);

                    } else {
                        // onReset runs before the error toast, so the view is reset whenever the
                        // server reports an error.
                        view.onReset();
                        view.showToast(perfectUserInfo.getError_reason());
                    }
                }
            }
        };
        UserRepository.getInstance().uploadPerfectInfo(file, map, callback);
    }


}
