/*
 * View contract with two callbacks that take a NearCityUserListP, and showEmpty, which takes no
 * argument.
 */
package app.user.view;

import com.app.model.protocol.NearCityUserListP;

import app.base.view.BaseView;

public interface NearCityUserView extends BaseView {
	void showNearCityUsers(NearCityUserListP list);

	void showNearCityMore(NearCityUserListP list);

	void showEmpty();
}
