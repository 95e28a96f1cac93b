/*
 * Response model for a chat user id and password: Gson maps the JSON keys emchat_id and
 * im_password onto emChatUserId and emChatPassword, which plain getters and setters expose.
 */
package com.app.model.protocol;

import com.google.gson.annotations.SerializedName;

public class ChatUserModelP extends BaseProtocol {


    @SerializedName("emchat_id")
    private String emChatUserId;
    @SerializedName("im_password")
    private String emChatPassword;

    public String getEmChatPassword() {
        return emChatPassword;
    }

    public String getEmChatUserId() {
        return emChatUserId;
    }

    public void setEmChatPassword(String emChatPassword) {
        this.emChatPassword = emChatPassword;
    }

    public void setEmChatUserId(String emChatUserId) {
        this.emChatUserId = emChatUserId;
    }
}
