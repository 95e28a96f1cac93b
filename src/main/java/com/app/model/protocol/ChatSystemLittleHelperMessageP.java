/*
 * Response model for a list of helper chat messages; it extends BaseListProtocol rather than
 * BaseProtocol and adds only the chats list.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.ChatSystemLittleHelperMessageB;

import java.util.List;

public class ChatSystemLittleHelperMessageP extends BaseListProtocol {

    private List<ChatSystemLittleHelperMessageB> chats;

    public List<ChatSystemLittleHelperMessageB> getChats() {
        return chats;
    }

    public void setChats(List<ChatSystemLittleHelperMessageB> chats) {
        this.chats = chats;
    }
}
