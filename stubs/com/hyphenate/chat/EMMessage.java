// Stand-in for the Hyphenate IM SDK's com.hyphenate.chat.EMMessage: one chat message with its
// body and ext attributes. On the IM relay a message is {from, to, type, body, ext, chat_type}:
// type txt|image|voice|custom, body {message} | {url, thumbnail_url} | {url, length} |
// {event, params}, ext the attributes. Image and voice files are not uploaded (the relay has no
// file store): the sender's local uri goes out as the url.
package com.hyphenate.chat;

import relay.Relay;

import android.net.Uri;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.hyphenate.EMCallBack;
import com.hyphenate.exceptions.HyphenateException;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class EMMessage {

    /**
     * No CMD type here, unlike the Hyphenate SDK, whose EMMessage.Type also has CMD for command
     * messages.
     */
    public enum Type { TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CUSTOM }

    public enum Direct { SEND, RECEIVE }

    public enum Status { CREATE, INPROGRESS, SUCCESS, FAIL }

    /**
     * No GroupChat here, unlike the Hyphenate SDK, whose ChatType also has GroupChat.
     */
    public enum ChatType { Chat, ChatRoom }

    private static final AtomicLong localIds = new AtomicLong();

    private final Type type;
    private EMMessageBody body;
    private Direct direct = Direct.SEND;
    private volatile Status status = Status.CREATE;
    private ChatType chatType = ChatType.Chat;
    String from;
    private String to;
    private String msgId = "local-" + localIds.incrementAndGet();
    private long msgTime = System.currentTimeMillis();
    private final Map<String, Object> attributes = new LinkedHashMap<>();
    private boolean listened;
    volatile boolean unread;
    volatile EMCallBack statusCallback;

    private EMMessage(Type type) {
        this.type = type;
        this.from = EMClient.getInstance().currentUser;
    }

    public static EMMessage createSendMessage(Type type) {
        return new EMMessage(type);
    }

    public static EMMessage createTxtSendMessage(String content, String to) {
        EMMessage m = new EMMessage(Type.TXT);
        m.body = new EMTextMessageBody(content);
        m.to = to;
        return m;
    }

    /**
     * sendOriginalImage is ignored in this stub, while the Hyphenate SDK uses it to choose between
     * sending the full image and a compressed one.
     */
    public static EMMessage createImageSendMessage(Uri imageUri, boolean sendOriginalImage, String to) {
        EMMessage m = new EMMessage(Type.IMAGE);
        m.body = new EMImageMessageBody(imageUri, null, null);
        m.to = to;
        return m;
    }

    public static EMMessage createVoiceSendMessage(Uri voiceUri, int length, String to) {
        EMMessage m = new EMMessage(Type.VOICE);
        m.body = new EMVoiceMessageBody(voiceUri, null, length);
        m.to = to;
        return m;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public void setBody(EMMessageBody body) {
        this.body = body;
    }

    public Type getType() {
        return type;
    }

    public Direct direct() {
        return direct;
    }

    public void setDirection(Direct direct) {
        this.direct = direct;
    }

    public Status status() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getMsgId() {
        return msgId;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    /** The peer: the sender of a received message, the receiver of a sent one. */
    public String getUserName() {
        return direct == Direct.RECEIVE ? from : to;
    }

    public String conversationId() {
        return getUserName();
    }

    public String getStringAttribute(String key) throws HyphenateException {
        Object value = attributes.get(key);
        if (value == null) throw new HyphenateException("attribute " + key + " not found");
        return value.toString();
    }

    /**
     * Only int and String attributes can be set in this stub; the Hyphenate SDK's setAttribute
     * also takes boolean, long and other value types.
     */
    public void setAttribute(String key, int value) {
        attributes.put(key, value);
    }

    public void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public boolean isListened() {
        return listened;
    }

    public void setListened(boolean listened) {
        this.listened = listened;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setMessageStatusCallback(EMCallBack callback) {
        this.statusCallback = callback;
    }

    JsonObject toRelay() {
        JsonObject o = new JsonObject();
        o.addProperty("from", from);
        o.addProperty("to", to);
        o.addProperty("type", type.name().toLowerCase());
        o.addProperty("chat_type", chatType == ChatType.ChatRoom ? "chatroom" : "chat");
        o.add("body", body.toRelay());
        JsonObject ext = new JsonObject();
        for (Map.Entry<String, Object> e : attributes.entrySet()) {
            ext.add(e.getKey(), e.getValue() instanceof Integer ? new JsonPrimitive((Integer) e.getValue()) : new JsonPrimitive(e.getValue().toString()));
        }
        o.add("ext", ext);
        return o;
    }

    /** A message fetched from the relay, received and unread; null for a type with no body here. */
    static EMMessage fromRelay(JsonObject o) {
        JsonObject b = o.has("body") ? o.getAsJsonObject("body") : new JsonObject();
        EMMessage m;
        switch (String.valueOf(Relay.str(o, "type"))) {
            case "txt":
                m = new EMMessage(Type.TXT);
                m.body = new EMTextMessageBody(Relay.str(b, "message"));
                break;
            case "image":
                m = new EMMessage(Type.IMAGE);
                String url = Relay.str(b, "url");
                m.body = new EMImageMessageBody(url == null ? null : Uri.parse(url), url, Relay.str(b, "thumbnail_url"));
                break;
            case "voice":
                m = new EMMessage(Type.VOICE);
                String voice = Relay.str(b, "url");
                m.body = new EMVoiceMessageBody(voice == null ? null : Uri.parse(voice), voice, b.has("length") ? b.get("length").getAsInt() : 0);
                break;
            case "custom":
                m = new EMMessage(Type.CUSTOM);
                EMCustomMessageBody custom = new EMCustomMessageBody(Relay.str(b, "event"));
                Map<String, String> params = new LinkedHashMap<>();
                if (b.has("params")) {
                    for (Map.Entry<String, JsonElement> e : b.getAsJsonObject("params").entrySet()) params.put(e.getKey(), e.getValue().getAsString());
                }
                custom.setParams(params);
                m.body = custom;
                break;
            default:
                return null;
        }
        m.from = Relay.str(o, "from");
        m.to = Relay.str(o, "to");
        m.msgId = Relay.str(o, "msg_id");
        m.msgTime = o.get("time").getAsLong();
        m.chatType = "chatroom".equals(Relay.str(o, "chat_type")) ? ChatType.ChatRoom : ChatType.Chat;
        m.direct = Direct.RECEIVE;
        m.status = Status.SUCCESS;
        m.unread = true;
        if (o.has("ext") && o.get("ext").isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : o.getAsJsonObject("ext").entrySet()) {
                JsonElement v = e.getValue();
                if (v.isJsonPrimitive()) m.attributes.put(e.getKey(), v.getAsJsonPrimitive().isNumber() ? (Object) v.getAsInt() : v.getAsString());
            }
        }
        return m;
    }
}
