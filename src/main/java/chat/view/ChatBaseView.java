/*
 * View contract for chat screens: show and hide loading, empty and retry states, and updates to a
 * user's info.
 */
package chat.view;

import app.chat.ChatUserInfo;
import app.base.view.BaseView;

public interface ChatBaseView extends BaseView {
    void hideLoading();

    void onEmpty();

    void onRetry();

    void onUserInfoChanged(ChatUserInfo chatUserInfo);

    void showLoading();
}
