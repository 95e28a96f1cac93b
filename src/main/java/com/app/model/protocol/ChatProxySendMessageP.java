/*
 * Response model for a proxy send result: two price hint texts, follow and block flags as ints,
 * and a list of ChatProxySendMessageB entries. Fields and accessors are interleaved rather than
 * grouped, and toString prints all five fields.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.ChatProxySendMessageB;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChatProxySendMessageP extends BaseProtocol {

    private String voice_price_text;//提示
    private String video_price_text;//提示

    public int getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    /**
     * Gson maps is_follow onto isFollow; the annotation, not the field name, decides which key is
     * read.
     */
    @SerializedName("is_follow")
    private int isFollow;

    /**
     * Kept as an int like isFollow, defaulting to 0; this class gives no meaning to its values.
     */
    @SerializedName("is_black")
    private int isBlack;

    public int getIsBlack() {
        return isBlack;
    }

    public void setIsBlack(int isBlack) {
        this.isBlack = isBlack;
    }

    public String getVideo_price_text() {
        return video_price_text;
    }

    public void setVideo_price_text(String video_price_text) {
        this.video_price_text = video_price_text;
    }

    public String getVoice_price_text() {
        return voice_price_text;
    }

    public void setVoice_price_text(String voice_price_text) {
        this.voice_price_text = voice_price_text;
    }

    /**
     * Uses the same instead_send_chats key as ChatGreetSendMessageP, but parses the entries as
     * ChatProxySendMessageB.
     */
    @SerializedName("instead_send_chats")
    private List<ChatProxySendMessageB> chatProxySendMessageList;

    public List<ChatProxySendMessageB> getChatProxySendMessageList() {
        return chatProxySendMessageList;
    }

    public void setChatProxySendMessageList(List<ChatProxySendMessageB> chatProxySendMessageList) {
        this.chatProxySendMessageList = chatProxySendMessageList;
    }

    @Override
    public String toString() {
        return "ChatProxySendMessageP{" +
                "chatProxySendMessageList=" + chatProxySendMessageList +
                ", voice_price_text='" + voice_price_text + '\'' +
                ", video_price_text='" + video_price_text + '\'' +
                ", isFollow=" + isFollow +
                ", isBlack=" + isBlack +
                '}';
    }
}
