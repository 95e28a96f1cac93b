/*
 * Adds four fields to GIftB: a large image URL, a count, a chat-message flag and a target user id,
 * each stored exactly as given.
 */
package com.app.model.protocol.bean;

public class SendGiftB extends GIftB {

    private String image_big_url;
    /**
     * num and send_chat_message are 0 until set, and nothing here limits them, so a negative count
     * is stored as it is.
     */
    private int num;
    private int send_chat_message;
    private String user_id;

    public String getImage_big_url() {
        return image_big_url;
    }

    public int getNum() {
        return num;
    }

    public int getSend_chat_message() {
        return send_chat_message;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setImage_big_url(String image_big_url) {
        this.image_big_url = image_big_url;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setSend_chat_message(int send_chat_message) {
        this.send_chat_message = send_chat_message;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
