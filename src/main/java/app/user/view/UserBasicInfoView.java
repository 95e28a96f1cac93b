/*
 * View contract with one callback that receives a UserBasicInfo object.
 */
package app.user.view;

import com.app.model.protocol.UserBasicInfo;

import app.base.view.BaseView;

public interface UserBasicInfoView extends BaseView {
			void showUserBasicInfo(UserBasicInfo userBasicInfo);
}
