/*
 * View contract that receives either a NearCityUserListP list or an error string.
 */
package app.user.view;

import com.app.model.protocol.NearCityUserListP;

import app.base.view.BaseView;

public interface NearCityListView extends BaseView {
	void showNearCityList(NearCityUserListP list);
	void showError(String error);
}
