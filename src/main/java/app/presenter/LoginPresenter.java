/*
 * Logs a user in by password, token code or third-party auth, and sends SMS codes, reporting to a
 * UserDetailView. The three logins use DataCallback and share one rule: an error-free UserDetailP
 * goes to showUserDetail, and an error shows its error_reason. sendSms instead uses an Rx stream
 * bound to the activity lifecycle.
 */
package app.presenter;

import android.util.Log;

import com.app.model.protocol.SmsP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.ThirdAuthB;

import com.trello.rxlifecycle2.android.ActivityEvent;
import app.base.view.BaseView;
import app.net.RequestSender;
import app.base.presenter.BasePresenter;
import app.user.api.DataCallback;
import app.user.api.UserRepository;
import app.user.view.UserDetailView;

public class LoginPresenter extends BasePresenter {
    private UserDetailView view;

    public LoginPresenter(UserDetailView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void sendSms(String phone) {
        // RequestSender.send wraps the repository call, and bindUntilEvent(DESTROY) stops delivery
        // once the activity is destroyed; there is no error consumer.
        RequestSender.send(UserRepository.getInstance().sendSmsCode(phone))
                .compose(getLifecycleProvider().bindUntilEvent(ActivityEvent.DESTROY)).subscribe(result -> handleSmsResult(result)).isDisposed();
    }

    public void loginByPassword(String phone, String password) {
        UserRepository.getInstance().loginWithPassword(phone, password, new DataCallback<UserDetailP>(){
            @Override
            public void dataCallback(UserDetailP result) {
                // super.dataCallback runs before the result is checked. Unlike the code and
                // third-party logins, this path never calls requestDataFinish.
                super.dataCallback(result);
                if (checkCallbackData(result,false)){
                    if (result.isErrorNone()){
                        view.showUserDetail(result);
                    }else {
                        view.showToast(result.getError_reason());
                    }
                }
            }
        });
    }

    public void loginByCode(String code) {
        UserRepository.getInstance().loginWithToken(code, new DataCallback<UserDetailP>() {
            @Override
            public void dataCallback(UserDetailP result) {
                if (checkCallbackData(result, false)) {
                    if (result.isErrorNone()) {
                        view.showUserDetail(result);
                    } else {
                        view.showToast(result.getError_reason());
                    }
                }
                // Runs after every delivered result, accepted or not, so the view can end its
                // loading state.
                view.requestDataFinish();
            }
        });
    }



    private void handleSmsResult(SmsP smsP) throws Exception {
        if (checkCallbackData(smsP, false)) {
            if (smsP.isErrorNone()) {
                // The toast text on an error-free response comes from its error_reason field; an
                // error response shows nothing.
                view.showToast(smsP.getError_reason());
            }
        }
    }

    public  void  loginByThirdAuth(ThirdAuthB thirdAuthB) {
        UserRepository.getInstance().loginThird(thirdAuthB, new DataCallback<UserDetailP>() {
            @Override
            public void dataCallback(UserDetailP userDetailP) {
                if(checkCallbackData(userDetailP,false)){
                    if(userDetailP.isErrorNone()){
                        view.showUserDetail(userDetailP);
                    }else {
                        // A server error and a rejected result are both logged under the
                        // ThirdAuthB tag, and requestDataFinish follows either way.
                        Log.d("ThirdAuthB","loginfaild");
                        view.showToast(userDetailP.getError_reason());
                    }
                }else {
                    Log.d("ThirdAuthB","UserDetailP==null");
                }
                view.requestDataFinish();
            }
        });
    }
}
