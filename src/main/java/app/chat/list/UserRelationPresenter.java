/*
 * Sends follow, unfollow, block and unblock requests for one user and reports each outcome to a
 * ChatBaseView. It also clears a local conversation and loads a chat profile. Each response first
 * passes checkCallbackData(…, false), and only error-free responses trigger the success callback.
 * Only follow and unfollow show the error reason.
 */
package app.chat.list;

import com.app.model.protocol.GeneralResultP;

import app.user.api.UserRepository;
import app.chat.ChatClient;
import app.chat.ChatUserInfo;
import app.chat.ChatUserInfoManager;
import chat.callback.LoadCallback;
import chat.view.ChatBaseView;
import app.base.presenter.BasePresenter;
import app.base.view.BaseView;

import io.reactivex.functions.Consumer;

import java.util.Map;

public class UserRelationPresenter extends BasePresenter {

    private ChatBaseView view;

    public UserRelationPresenter(ChatBaseView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    /**
     * On success the view gets showLoading, and an error response shows its reason as a toast.
     */
    public void unfollowUser(String userId) {
        UserRepository.getInstance().removeFollow(userId).subscribe(c -> {
            if (checkCallbackData(c, false)) {
                if (c.isErrorNone()) {
                    getView(UserRelationPresenter.this).showLoading();
                } else {
                    getView(UserRelationPresenter.this).showToast(c.getError_reason());
                }
            }
        }).isDisposed();
    }

    private void onUnblocked(GeneralResultP result) throws Exception {
        if (checkCallbackData(result, false)) {
            if (result.isErrorNone()) {
                view.onEmpty();
            }
        }
    }

    public static ChatBaseView getView(UserRelationPresenter c) {
        return c.view;
    }

    /**
     * On success the view gets hideLoading, and an error response shows its reason as a toast.
     */
    public void followUser(String userId) {
        UserRepository.getInstance().addFollow(userId).subscribe(new Consumer<GeneralResultP>() {
            @Override
            public void accept(GeneralResultP c) throws Exception {
                if (checkCallbackData(c, false)) {
                    if (c.isErrorNone()) {
                        UserRelationPresenter.getView(UserRelationPresenter.this).hideLoading();
                    } else {
                        UserRelationPresenter.getView(UserRelationPresenter.this).showToast(c.getError_reason());
                    }
                }
            }
        }).isDisposed();
    }

    /**
     * isBlocked is the current state. true sends removeBlack and then calls onEmpty; false sends
     * addBlack and then calls onRetry. Neither branch shows a failure.
     */
    public void updateBlock(boolean isBlocked, String userId) {
        if (isBlocked) {
            UserRepository.getInstance().removeBlack(userId).subscribe(c -> onUnblocked(c)).isDisposed();
        } else {
            UserRepository.getInstance().addBlack(userId).subscribe(new Consumer<GeneralResultP>() {
                @Override
                public void accept(GeneralResultP c) throws Exception {
                    if (checkCallbackData(c, false)) {
                        if (c.isErrorNone()) {
                            UserRelationPresenter.getView(UserRelationPresenter.this).onRetry();
                        }
                    }
                }
            }).isDisposed();
        }
    }

    /**
     * Clears only the local messages through ChatClient, and sends no server request.
     */
    public void deleteLocalConversation(String chatUserName) {
        ChatClient.getInstance().clearConversationMessages(chatUserName);
    }

    public void loadUserInfo(String userId) {
        // Any onResult call shows the same failure toast whatever the code. A map without this
        // userId produces no callback.
        ChatUserInfoManager.getInstance().fetchUserInfoById(new String[]{userId}, new LoadCallback() {
            @Override
            public void onResult(int code, String error) {
                UserRelationPresenter.getView(UserRelationPresenter.this).showToast("获取环信用户资料失败");
            }

            @Override
            public void onMapLoaded(Map<String, ChatUserInfo> v) {
                ChatUserInfo chatUserInfo = v.get(userId);
                if (chatUserInfo != null) {
                    UserRelationPresenter.getView(UserRelationPresenter.this).onUserInfoChanged(chatUserInfo);
                }
            }
        });
    }
}
