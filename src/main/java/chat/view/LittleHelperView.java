/*
 * Receives each non-empty page of helper messages that LittleHelperPresenter fetches.
 */
package chat.view;

import com.app.model.protocol.bean.ChatSystemLittleHelperMessageB;
import app.base.view.BaseView;

import java.util.List;

public interface LittleHelperView extends BaseView {
    void onLittleHelperMessagesLoaded(List<ChatSystemLittleHelperMessageB> list);
}
