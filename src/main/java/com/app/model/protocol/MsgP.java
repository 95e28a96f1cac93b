/*
 * Holds one message record that ORMLite can store locally. Only the fields marked with
 * DatabaseField (id, created_at, title, body, user_id, icon_url, client_url) become table columns.
 * Model, action, online_token, room_id and the push fields live only on the in-memory object.
 * Getters and setters do no checks, and toString builds a one-line summary for logging.
 */
package com.app.model.protocol;

import com.j256.ormlite.field.DatabaseField;

public class MsgP extends BaseProtocol {
    /**
     * These are the two push_type values the class names. push_type starts as TRANSMISSION, so a
     * message counts as a transmission until setPush_type is called with something else.
     */
    public  static final String NOTIFICATION = "notification";
    public  static final String TRANSMISSION = "transmission";
    /**
     * Indexed, like user_id, so queries by message id or by owner can use an index. The
     * empty-string default means an unset id is stored as "" rather than null.
     */
    @DatabaseField(index = true)
    private String id = "";
    private String model = "";
    @DatabaseField
    private int created_at = 0;
    @DatabaseField //标题
    private String title = "";
    @DatabaseField //消息内容
    private String body = "";
    @DatabaseField(index = true)
    private String user_id;
    private String action = "";
    @DatabaseField
    private String icon_url = "";
    /**
     * online_token and room_id default to empty strings but are not columns. A message read back
     * through ORMLite therefore holds them as empty strings unless they are set afterwards.
     */
    private String online_token = "";
    private String room_id = "";
    @DatabaseField
    private String client_url;
    private String push_type=TRANSMISSION;
    private String push_code;
    private String app_push_id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public int getCreated_at() {
        return created_at;
    }

    public void setCreated_at(int created_at) {
        this.created_at = created_at;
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

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getOnline_token() {
        return online_token;
    }

    public void setOnline_token(String online_token) {
        this.online_token = online_token;
    }

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public String getPush_type() {
        return push_type;
    }

    public void setPush_type(String push_type) {
        this.push_type = push_type;
    }

    public String getClient_url() {
        return client_url;
    }

    public String getPush_code() {
        return push_code;
    }

    public void setPush_code(String push_code) {
        this.push_code = push_code;
    }

    public String getApp_push_id() {
        return app_push_id;
    }

    public void setApp_push_id(String app_push_id) {
        this.app_push_id = app_push_id;
    }

    public void setClient_url(String client_url) {
        this.client_url = client_url;
    }

    @Override
    public String toString() {
        return "MsgP{" +
                "id='" + id + '\'' +
                ", model='" + model + '\'' +
                ", created_at=" + created_at +
                ", title='" + title + '\'' +
                ", body='" + body + '\'' +
                ", user_id='" + user_id + '\'' +
                ", action='" + action + '\'' +
                ", icon_url='" + icon_url + '\'' +
                ", online_token='" + online_token + '\'' +
                ", room_id='" + room_id + '\'' +
                ", client_url='" + client_url + '\'' +
                ", app_push_id='" + app_push_id + '\'' +
                ", push_code='" + push_code + '\'' +
                '}';
    }
}
