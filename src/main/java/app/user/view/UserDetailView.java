/*
 * View contract with one callback that receives a UserDetailP response.
 */
package app.user.view;

import com.app.model.protocol.UserDetailP;

import app.base.view.BaseView;

public interface UserDetailView extends BaseView {

            void showUserDetail(UserDetailP user);
}
