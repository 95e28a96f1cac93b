/*
 * Response model for a call request: four strings, call_no, channel_name, channel_key and
 * receiver_channel_key, each with a plain getter and setter and no checks.
 */
package com.app.model.protocol;

/**
 * 邀请返回的数据Protocol.<br/>
 */

public class CallRequestP extends BaseProtocol {

    private String call_no;
    private String receiver_channel_key;
    private String channel_name;
    private String channel_key;

    public String getCall_no() {
        return call_no;
    }

    public String getChannel_key() {
        return channel_key;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public String getReceiver_channel_key() {
        return receiver_channel_key;
    }

    public void setCall_no(String call_no) {
        this.call_no = call_no;
    }

    public void setChannel_key(String channel_key) {
        this.channel_key = channel_key;
    }

    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
    }

    public void setReceiver_channel_key(String receiver_channel_key) {
        this.receiver_channel_key = receiver_channel_key;
    }
}
