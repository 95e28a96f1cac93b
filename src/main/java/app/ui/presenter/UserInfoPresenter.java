/*
 * Fetches a user detail without passing a user id, broadcasts it, shows it and then loads the gift
 * list. It also saves profile fields sent as a string map. Every callback first runs
 * checkCallbackData and stops silently on failure, and error responses show error_reason through
 * showTip. No callback has an error consumer, so failed requests reach RxJava's global handler.
 */
package app.ui.presenter;

import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.UserBasicInfo;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.UserGiftP;
import com.jeremyliao.liveeventbus.LiveEventBus;

import app.user.api.UserRepository;
import app.base.presenter.BasePresenter;
import app.base.view.BaseView;
import app.ui.contract.UserDetailView;
import io.reactivex.functions.Consumer;

import java.util.HashMap;

public class UserInfoPresenter extends BasePresenter {

            /**
             * Public and set only in the constructor here. Each callback reads it when its
             * response arrives.
             */
            public UserDetailView view;

            public UserInfoPresenter(UserDetailView view){
                        this.view = view;
            }

            @Override
            public BaseView getView() {
                        return view;
            }


            public void updateUserInfo() {
                        UserRepository.getInstance().getUserDetail().subscribe(new Consumer<UserDetailP>() {
                                    @Override
                                    public void accept(UserDetailP userDetailP) throws Exception {
                                                if (!checkCallbackData(userDetailP, false)) {
                                                            return;
                                                }
                                                if (userDetailP.isErrorNone()) {
                                                            // The channel is typed UserBasicInfo, so UserDetailP
                                                            // must be assignable to it for this to compile.
                                                            // Every observer of update_user_info receives the
                                                            // whole detail response, before the view is updated.
                                                            LiveEventBus.get("update_user_info", UserBasicInfo.class).post(userDetailP);
                                                            view.showUserDetail(userDetailP);
                                                            loadUserGift();
                                                } else {
                                                            view.showTip(userDetailP.getError_reason());
                                                }
                                    }
                        }).isDisposed();
            }

            public void saveUserInfo(HashMap<String, String> params) {
                        // Sends params with null as the first argument.
                        UserRepository.getInstance().updateUserInfo(null, params).subscribe(new Consumer<GeneralResultP>() {
                                    @Override
                                    public void accept(GeneralResultP generalResultP) throws Exception {
                                                if (!checkCallbackData(generalResultP, false)) {
                                                            return;
                                                }
                                                if (generalResultP.isErrorNone()) {
                                                            // The view gets back the same map it sent, not data
                                                            // from the server.
                                                            view.showSendResult(params);
                                                } else {
                                                            view.showTip(generalResultP.getError_reason());
                                                }
                                    }
                        }).isDisposed();
            }

            public void loadUserGift() {
                        UserRepository.getInstance().getUserGifts("").subscribe(new Consumer<UserGiftP>() {
                                    @Override
                                    public void accept(UserGiftP userGiftP) throws Exception {

                                                if (!checkCallbackData(userGiftP, false)) {
                                                            return;
                                                }
                                                if (userGiftP.isErrorNone()) {
                                                            view.showGiftList(userGiftP);
                                                } else {
                                                            view.showTip(userGiftP.getError_reason());
                                                }
                                    }
                        }).isDisposed();

            }
}
