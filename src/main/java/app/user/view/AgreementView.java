/*
 * View contract with one callback that receives an AgreementP response.
 */
package app.user.view;

import com.app.model.protocol.AgreementP;

import app.base.view.BaseView;

public interface AgreementView extends BaseView {
	void showAgreement(AgreementP u);
}
