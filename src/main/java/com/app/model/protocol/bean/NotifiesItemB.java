/*
 * Carries one notification record: ids, creation time, recipient, title, body text and body JSON,
 * push type, model, action, client URL, icon and image URLs, show type, a target user id, a
 * message type, a content type and an isWebSocket flag. The class implements Serializable, and the
 * flag carries a fastjson JSONField name. toString prints the first group of fields only, leaving
 * out image_url and the fields declared after it.
 */
package com.app.model.protocol.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class NotifiesItemB implements Serializable {

    private String id;
    //创建时间
    private int created_at;
    // 收信人
    private int user_id;
    // 群发ID
    private String sid;
    // 标题
    private String title;
    //信息内容
    private String body;
    // 信息内容Json
    private String body_json;
    // 信息类型
    private String push_type;
    //操作模块
    private String model;
    // 操作名称
    private String action;
    // 连接地址
    private String client_url;
    // 图标
    private String icon_url;
    // 显示方式
    private int show_type;
    //图片
    private String image_url;


    /**
     * toUserId, messageType and content_type are plain strings with no annotations, set and
     * returned unchanged.
     */
    private String toUserId;

    private String messageType;

    private String content_type;

    public String getContent_type() {
        return content_type;
    }

    public void setContent_type(String content_type) {
        this.content_type = content_type;
    }

    /**
     * The JSONField name pins the JSON key to isWebSocket, whereas the isWebSocket and
     * setWebSocket accessor names alone describe a bean property named webSocket; the flag starts
     * false.
     */
    @JSONField(name = "isWebSocket")
    private boolean isWebSocket = false;

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public boolean isWebSocket() {
        return isWebSocket;
    }

    public void setWebSocket(boolean webSocket) {
        isWebSocket = webSocket;
    }

    public String getToUserId() {
        return toUserId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getCreated_at() {
        return created_at;
    }

    public void setCreated_at(int created_at) {
        this.created_at = created_at;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getBody_json() {
        return body_json;
    }

    public void setBody_json(String body_json) {
        this.body_json = body_json;
    }

    public String getPush_type() {
        return push_type;
    }

    public void setPush_type(String push_type) {
        this.push_type = push_type;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getClient_url() {
        return client_url;
    }

    public void setClient_url(String client_url) {
        this.client_url = client_url;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public int getShow_type() {
        return show_type;
    }

    public void setShow_type(int show_type) {
        this.show_type = show_type;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    /**
     * Output stops at show_type, so image_url, toUserId, messageType, content_type and isWebSocket
     * never appear in this text.
     */
    @Override
    public String toString() {
        return "NotifiesItemB{" +
                "id='" + id + '\'' +
                ", created_at=" + created_at +
                ", user_id=" + user_id +
                ", sid='" + sid + '\'' +
                ", title='" + title + '\'' +
                ", body='" + body + '\'' +
                ", body_json='" + body_json + '\'' +
                ", push_type='" + push_type + '\'' +
                ", model='" + model + '\'' +
                ", action='" + action + '\'' +
                ", client_url='" + client_url + '\'' +
                ", icon_url='" + icon_url + '\'' +
                ", show_type=" + show_type +
                '}';
    }
}
