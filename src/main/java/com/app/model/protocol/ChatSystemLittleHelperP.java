/*
 * Response model pairing a single helper chat entry with is_message_tip, which is kept as a String
 * rather than a boolean or int, so callers compare its text.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.ChatSystemLittleHelperB;

public class ChatSystemLittleHelperP extends BaseProtocol {

    private String is_message_tip;
    private ChatSystemLittleHelperB chat;

    public ChatSystemLittleHelperB getChat() {
        return chat;
    }

    public String getIs_message_tip() {
        return is_message_tip;
    }

    public void setChat(ChatSystemLittleHelperB chat) {
        this.chat = chat;
    }

    public void setIs_message_tip(String is_message_tip) {
        this.is_message_tip = is_message_tip;
    }
}
