/*
 * Holds a one-row summary: a nickname, a small avatar URL, a content type, the content, a creation
 * time already formatted as text, and an unread count. Gson maps each field through its
 * @SerializedName key, except nickname, which uses its field name. The accessors pass values
 * through unchanged, and toString prints all six fields.
 */
package com.app.model.protocol.bean;

import com.app.model.form.Form;
import com.google.gson.annotations.SerializedName;

public class ChatSystemLittleHelperB extends Form {
    private String nickname;
    @SerializedName("avatar_small_url")
    private String avatarSmallUrl;
    @SerializedName("content_type")
    private String contentType;
    @SerializedName("content")
    private String content;//消息内容
    /**
     * The JSON key is created_at_text while the Java name is createAtTime; the value stays a
     * display string and no date parsing happens here.
     */
    @SerializedName("created_at_text")
    private String createAtTime;
    /**
     * A primitive int, so a response without unread_num leaves it at 0, not null.
     */
    @SerializedName("unread_num")
    private int unReadNum;

    public String getAvatarSmallUrl() {
        return avatarSmallUrl;
    }

    public String getContent() {
        return content;
    }

    public String getContentType() {
        return contentType;
    }

    public String getCreateAtTime() {
        return createAtTime;
    }

    public String getNickname() {
        return nickname;
    }

    public int getUnReadNum() {
        return unReadNum;
    }

    public void setAvatarSmallUrl(String avatarSmallUrl) {
        this.avatarSmallUrl = avatarSmallUrl;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setCreateAtTime(String createAtTime) {
        this.createAtTime = createAtTime;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setUnReadNum(int unReadNum) {
        this.unReadNum = unReadNum;
    }

    @Override
    public String toString() {
        return "ChatSystemLittleHelperB{" +
                "nickname='" + nickname + '\'' +
                ", avatarSmallUrl='" + avatarSmallUrl + '\'' +
                ", contentType='" + contentType + '\'' +
                ", content='" + content + '\'' +
                ", createAtTime='" + createAtTime + '\'' +
                ", unReadNum=" + unReadNum +
                '}';
    }
}
