/*
 * View contract for a refreshable, paged user list: refresh start and end, UserListP pages that
 * are loaded, refreshed or appended, and the empty and retry states.
 */
package chat.view;

import com.app.model.protocol.UserListP;
import app.base.view.BaseView;

public interface UserListView extends BaseView {
    /**
     * Redeclares the BaseView callback so that it appears here with this interface's own members.
     */
    @Override
    void onRequestFinished();

    void onEmptyList();

    void onMoreLoaded();

    void onRefreshEnd();

    void onRefreshStart();

    void onRetryRequested();

    void onUserListAppended(UserListP userList);

    void onUserListLoaded(UserListP userList);

    void onUserListRefreshed(UserListP userList);
}
