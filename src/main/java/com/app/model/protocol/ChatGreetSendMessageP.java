/*
 * Response model for a greeting send result: an integral value and an expiry kept as Strings, plus
 * a list of ChatGreetSendMessageB entries, with toString printing all three.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.ChatGreetSendMessageB;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChatGreetSendMessageP extends BaseProtocol {

    private String integral;
    @SerializedName("expire_at")
    private String expireAt; //过期时间


    /**
     * Gson fills this from the instead_send_chats key; renaming the Java field keeps the mapping,
     * but changing the annotation value leaves the list null.
     */
    @SerializedName("instead_send_chats")
    private List<ChatGreetSendMessageB> chatGreetSendMessageList;

    public List<ChatGreetSendMessageB> getChatGreetSendMessageList() {
        return chatGreetSendMessageList;
    }

    public String getExpireAt() {
        return expireAt;
    }

    public String getIntegral() {
        return integral;
    }

    public void setChatGreetSendMessageList(List<ChatGreetSendMessageB> chatGreetSendMessageList) {
        this.chatGreetSendMessageList = chatGreetSendMessageList;
    }

    public void setExpireAt(String expireAt) {
        this.expireAt = expireAt;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    @Override
    public String toString() {
        return "ChatGreetSendMessageP{" +
                "integral='" + integral + '\'' +
                ", expireAt='" + expireAt + '\'' +
                ", chatGreetSendMessageList=" + chatGreetSendMessageList +
                '}';
    }
}
