/*
 * Refreshes the current user's basic info through UserRepository.refreshCurrentUser and shows it
 * on a UserBasicInfoView. Error-free results go to showUserBasicInfo, server errors become a
 * toast, and results rejected by checkCallbackData show nothing.
 */
package app.presenter;

import com.app.model.protocol.UserBasicInfo;

import app.base.view.BaseView;
import app.base.presenter.BasePresenter;
import app.user.api.DataCallback;
import app.user.api.UserRepository;
import app.user.view.UserBasicInfoView;

public class UserInfoPresenter extends BasePresenter {
    private UserBasicInfoView view;

    public UserInfoPresenter(UserBasicInfoView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void loadUserBasicInfo() {

        DataCallback<UserBasicInfo> callback = new DataCallback<UserBasicInfo>() {
            @Override
            public void dataCallback(UserBasicInfo basicInfo) {
                // super.dataCallback runs before the check, whatever the result.
                super.dataCallback(basicInfo);
                if (checkCallbackData(basicInfo, false)) {
                    if (basicInfo.isErrorNone()) {
                        view.showUserBasicInfo(basicInfo);
                    } else {
                        view.showToast(basicInfo.getError_reason());
                    }
                }
            }
        };
        UserRepository.getInstance().refreshCurrentUser(callback);
    }
}
