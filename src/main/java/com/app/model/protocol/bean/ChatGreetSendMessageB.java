/*
 * Groups a user id and an emchat id with a list of ChatProxySendMessageB entries. Gson's
 * @SerializedName keys map each field to its snake_case JSON name, such as user_id, emchat_id and
 * chats.
 */
package com.app.model.protocol.bean;

import com.app.model.form.Form;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChatGreetSendMessageB extends Form {
    @SerializedName("user_id")
    private String userId;
    @SerializedName("emchat_id")
    private String emChatId;

    /**
     * The list is stored and returned as the same reference, so changes made through getChats are
     * seen by this object; it stays null until set or read from JSON.
     */
    @SerializedName("chats")
    private List<ChatProxySendMessageB> chats;

    public List<ChatProxySendMessageB> getChats() {
        return chats;
    }

    public String getEmChatId() {
        return emChatId;
    }

    public String getUserId() {
        return userId;
    }

    public void setChats(List<ChatProxySendMessageB> chats) {
        this.chats = chats;
    }

    public void setEmChatId(String emChatId) {
        this.emChatId = emChatId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "ChatGreetSendMessageB{" +
                "userId='" + userId + '\'' +
                ", emChatId='" + emChatId + '\'' +
                ", chats=" + chats +
                '}';
    }
}
