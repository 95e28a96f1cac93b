package app.base.form;

import com.app.model.form.Form;

/**
 * One voice or video call, handed to CallActivity. call_from: 1 this user calls, 2 incoming;
 * call_type: 1 voice, 2 video.
 */
public class CallInfo extends Form {
    public int call_from;
    public int call_type;
    public String avatar_url;
    public String nickName;
    public String user_id;
    public String emchat_id;
    public String call_token;
    public String channel_name;
    public String call_no;
}
