/*
 * Carries the details of one call message: channel and token, the caller's id, name and avatar,
 * plus a call number, type and chat id. Fields are private with plain accessors. hasEmptyValue is
 * the one check. It tells a caller whether any of five required strings is missing before the
 * message is used. call_no, call_type and emchat_id are not part of that check.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

public class RtmCallMsgB {
    private String avatar_url;
    private String call_no;
    /**
     * call_type is 0 until set, and hasEmptyValue ignores it, so a message with no type cannot be
     * told apart from one whose type is 0.
     */
    private int call_type;
    private String emchat_id;
    private String nickName;
    private String rtc_channel;
    private String rtc_token;
    private String user_id;

    public String getAvatar_url()
    {
        return this.avatar_url;
    }

    public String getCall_no()
    {
        return this.call_no;
    }

    public int getCall_type()
    {
        return this.call_type;
    }

    public String getEmchat_id()
    {
        return this.emchat_id;
    }

    public String getNickName()
    {
        return this.nickName;
    }

    public String getRtc_channel()
    {
        return this.rtc_channel;
    }

    public String getRtc_token()
    {
        return this.rtc_token;
    }

    public String getUser_id()
    {
        return this.user_id;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so a field never set counts as empty, and the
     * check stops at the first empty field. Example: every field filled but rtc_token = "" returns
     * true. A value of " " is not empty and passes.
     */
    public boolean hasEmptyValue()
    {
        if ((TextUtils.isEmpty(this.rtc_channel)) || (TextUtils.isEmpty(this.nickName)) || (TextUtils.isEmpty(this.avatar_url)) || (TextUtils.isEmpty(this.user_id)) || (TextUtils.isEmpty(this.rtc_token))) {
            return true;
        }
        return false;
    }

    public void setAvatar_url(String avatar_url)
    {
        this.avatar_url = avatar_url;
    }

    public void setCall_no(String call_no)
    {
        this.call_no = call_no;
    }

    public void setCall_type(int call_type)
    {
        this.call_type = call_type;
    }

    public void setEmchat_id(String emchat_id)
    {
        this.emchat_id = emchat_id;
    }

    public void setNickName(String nickName)
    {
        this.nickName = nickName;
    }

    public void setRtc_channel(String rtc_channel)
    {
        this.rtc_channel = rtc_channel;
    }

    public void setRtc_token(String rtc_token)
    {
        this.rtc_token = rtc_token;
    }

    public void setUser_id(String user_id)
    {
        this.user_id = user_id;
    }
}
