/*
 * View contract whose two callbacks, showPerfectInfo and showPerfectInfoSaved, each receive a
 * PerfectUserInfo bean.
 */
package app.user.view;

import com.app.model.protocol.PerfectUserInfo;

import app.base.view.BaseView;

public interface PerfectInfoView extends BaseView {
            void showPerfectInfo(PerfectUserInfo bean);
            void showPerfectInfoSaved(PerfectUserInfo bean);
}
