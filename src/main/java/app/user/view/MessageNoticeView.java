/*
 * View contract that receives a MessageNoticeP response and notice counts given as a string key
 * with an int value.
 */
package app.user.view;

import com.app.model.protocol.MessageNoticeP;

import app.base.view.BaseView;

public interface MessageNoticeView extends BaseView {
	void showMessageNotice(MessageNoticeP messageNoticeP);
	void showNoticeCount(String key,int value);
}
