/*
 * Holds one chat with another user: that user's id, the EMConversation, their profile info and the
 * latest message. equals and hashCode both use all four fields, so two entities match only when
 * every field matches.
 */
package chat.entity;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import app.chat.ChatUserInfo;

import java.util.Objects;

public class ConversationEntity {
    private String userId; //对方的用户ID
    private EMConversation emConversation; //对方会话
    private ChatUserInfo chatUserInfo; //对方信息
    private EMMessage lastMessage; //最后一条消息

    public ChatUserInfo getChatUserInfo() {
        return chatUserInfo;
    }

    public EMConversation getEmConversation() {
        return emConversation;
    }

    public EMMessage getLastMessage() {
        return lastMessage;
    }

    public String getUserId() {
        return userId;
    }

    public void setChatUserInfo(ChatUserInfo chatUserInfo) {
        this.chatUserInfo = chatUserInfo;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
        // ConversationEntity.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        ConversationEntity conversationEntity = (ConversationEntity) obj;
        // Objects.equals treats two nulls as equal, so two entities with no fields set are equal;
        // the conversation, user info and message are compared by their own equals methods.
        if (Objects.equals(this.userId, conversationEntity.userId) && Objects.equals(this.emConversation, conversationEntity.emConversation) && Objects.equals(this.chatUserInfo, conversationEntity.chatUserInfo) && Objects.equals(this.lastMessage, conversationEntity.lastMessage)) {
            return true;
        }
        return false;
    }

    public void setEmConversation(EMConversation emConversation) {
        this.emConversation = emConversation;
    }

    public void setLastMessage(EMMessage lastMessage) {
        this.lastMessage = lastMessage;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, so equal entities always have equal
        // hash codes. Every field can be changed, so changing one after the entity is placed in a
        // HashSet or used as a HashMap key leaves it filed under its old hash.
        return Objects.hash(this.userId, this.emConversation, this.chatUserInfo, this.lastMessage);
    }

    @Override
    public String toString() {
        // Nested objects print through their own toString, and a null field prints as null.
        return "ConversationEntity{userId='" + this.userId + "', emConversation=" + this.emConversation + ", chatUserInfo=" + this.chatUserInfo + ", lastMessage=" + this.lastMessage + '}';
    }
}
