/*
 * View contract with three callbacks that take a NearCityUserListP, plus showEmpty, showRefreshed,
 * and showMessage taking a string.
 */
package app.user.view;

import com.app.model.protocol.NearCityUserListP;

import app.base.view.BaseView;

public interface NearCityView extends BaseView {
	void showNearCityUsers(NearCityUserListP list);
	void showNearCityFirstPage(NearCityUserListP list);
	void showNearCityMore(NearCityUserListP list);
	void showEmpty();
	void showRefreshed();
	void showMessage(String message);
}
