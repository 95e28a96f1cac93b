package chat.view;

import chat.entity.ChatHelperItem;
import app.base.view.BaseView;

import java.util.List;

/**
 * Receives lists of ChatHelperItem, with one callback for the first load and another for an
 * update.
 */
public interface ImageEntityView extends BaseView {
    void onImageEntitiesLoaded(List<ChatHelperItem> list);

    void onImageEntitiesUpdated(List<ChatHelperItem> list);
}
