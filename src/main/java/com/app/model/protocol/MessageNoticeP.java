/*
 * Response model for notification settings, with five int status fields, each behind its own
 * getter and setter with no range checks.
 */
package com.app.model.protocol;

public class MessageNoticeP extends BaseProtocol {

    private int new_message_status;//新消息通知
    /**
     * Like the other status fields, an int that defaults to 0 when never set; this class does not
     * define what each number means.
     */
    private int cupid_status;
    private int shock_status;//是否震动
    private int message_detail_status;//消息内容
    /**
     * Same shape as the other statuses: a bare int with no mapping annotation, read from a JSON
     * key of the same name.
     */
    private int voice_status;

    public int getCupid_status() {
        return cupid_status;
    }

    public int getMessage_detail_status() {
        return message_detail_status;
    }

    public int getNew_message_status() {
        return new_message_status;
    }

    public int getShock_status() {
        return shock_status;
    }

    public int getVoice_status() {
        return voice_status;
    }

    public void setCupid_status(int cupid_status) {
        this.cupid_status = cupid_status;
    }

    public void setMessage_detail_status(int message_detail_status) {
        this.message_detail_status = message_detail_status;
    }

    public void setNew_message_status(int new_message_status) {
        this.new_message_status = new_message_status;
    }

    public void setShock_status(int shock_status) {
        this.shock_status = shock_status;
    }

    public void setVoice_status(int voice_status) {
        this.voice_status = voice_status;
    }
}
