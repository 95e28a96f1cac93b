/*
 * Callbacks for a chat message screen: loaded and appended message lists, single sent or received
 * messages, the unread count, and name, info and status changes for a given user id.
 */
package chat.view;

import com.hyphenate.chat.EMMessage;

import app.chat.ChatUserInfo;
import app.base.view.BaseView;

import java.util.List;

public interface ChatMessageView extends BaseView {
    /**
     * Reports the loading flag and the hasMore flag together in one call.
     */
    void onLoadingStateChanged(boolean loading, boolean hasMore);

    void onMessageReceived(EMMessage message);

    void onMessageSent(EMMessage message);

    void onMessagesAppended(List<EMMessage> list);

    void onMessagesLoaded(List<EMMessage> list);

    void onNameChanged(String userId, String name);

    void onUnreadCountChanged(int count);

    void onUserInfoLoaded(String userId, ChatUserInfo chatUserInfo);

    void onUserStatusChanged(String userId, boolean status);
}
