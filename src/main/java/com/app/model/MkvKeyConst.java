package com.app.model;

/**
 * Mmkv key用户信息
 */
public class MkvKeyConst {
    /**
     * 用户信息
     */
    public static final String KEY_USERINFO="userdetails";
    /**用户通知开关*/
    public static final String KEY_CHAT_NOTICE="chat_notice_status";
}
