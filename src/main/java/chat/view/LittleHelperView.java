package chat.view;

import com.app.model.protocol.bean.ChatSystemLittleHelperMessageB;
import com.app.view.BaseView;

import java.util.List;

/**
 * The single callback delivers one page of little-helper messages from the presenter.
 */
public interface LittleHelperView extends BaseView {
    void onLittleHelperMessagesLoaded(List<ChatSystemLittleHelperMessageB> list);
}
