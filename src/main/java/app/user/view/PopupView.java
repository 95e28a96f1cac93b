/*
 * View contract that shows a PopupP with another chat id, or a dialog for a ChatUserInfo with an
 * isNeedAlert flag.
 */
package app.user.view;

import com.app.model.protocol.PopupP;

import app.chat.ChatUserInfo;
import app.base.view.BaseView;

public interface PopupView extends BaseView {

            void showPopup(PopupP popupP, String otherChatId);

            void showDialog(ChatUserInfo chatUserInfo, boolean isNeedAlert);
}
