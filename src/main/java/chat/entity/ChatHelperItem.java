/*
 * List item for a helper feed. It holds either a conversation or helper data, together with the
 * number the adapter reads as its view type.
 */
package chat.entity;

import com.app.model.protocol.ChatSystemLittleHelperP;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class ChatHelperItem implements MultiItemEntity {
    /**
     * View-type codes. An item takes one of them through setPosition, because getItemType returns
     * the position field.
     */
    public static final int ITEM_TYPE_ACTION = 3;
    public static final int ITEM_TYPE_IMAGE = 2;
    public static final int ITEM_TYPE_TEXT = 1;
    private ConversationEntity conversationEntity;
    private ChatSystemLittleHelperP helperData;
    private int position;

    // item type used by the list adapter
    @Override
    public int getItemType() {
        // Returns the position field, so the value passed to setPosition (e.g. ITEM_TYPE_IMAGE, 2)
        // is the value getItemType() reports.
        return this.position;
    }

    public ChatSystemLittleHelperP getHelperData() {
        return this.helperData;
    }

    /**
     * Returns the same field as getItemType, so it gives back the view type, not an index in the
     * list.
     */
    public int getPosition() {
        return this.position;
    }

    public ConversationEntity getConversationEntity() {
        return this.conversationEntity;
    }

    public void setHelperData(ChatSystemLittleHelperP helperData) {
        this.helperData = helperData;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setConversationEntity(ConversationEntity conversationEntity) {
        this.conversationEntity = conversationEntity;
    }
}
