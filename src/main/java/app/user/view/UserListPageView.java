/*
 * View contract that UserListPresenter reports to. It covers a UserListP page, block and unblock
 * results as GeneralResultP, error and empty states, and hideLoading redeclared from a supertype.
 */
package app.user.view;

import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.UserListP;

import app.base.view.BaseView;

public interface UserListPageView extends BaseView {

            void showUserList(UserListP userList);

            void showBlockResult(GeneralResultP p);

            void showUnblockResult(GeneralResultP p);

            void showError();

            void showEmpty();

            @Override
            void hideLoading();
}
