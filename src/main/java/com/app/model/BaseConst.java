/*
 * Holds shared string constants: page tags prefixed UMENG_, relative /api paths, a broadcast
 * action and a comma-separated chat feature list. API_VERSION, Msg_founction and mAdReportP are
 * mutable statics, so any code can replace them at runtime and every reader sees the change.
 */
package com.app.model;

import com.app.model.protocol.AdReportP;

public class BaseConst {

  public static final String UMENG_userdetails = "userdetails";
  public static final String UMENG_chatroom = "chatroom";
  public static final String UMENG_editinfo = "editinfo";
  public static final String UMENG_myaccount = "myaccount";
  public static final String UMENG_myincome = "myincome";
  public static final String UMENG_message_list = "message_list";
  public static final String UMENG_chat = "chat";
  public static final String UMENG_login = "login";
  public static final String UMENG_register = "register";
  public static final String UMENG_updateinfo = "updateinfo";
  public static final String UMENG_phone_list ="phone_list";
  public static final String UMENG_contact = "contact";
  public static final String UMENG_chatroom_online = "chatroom_online";
  public static final String UMENG_byuser_online = "byuser_online";
  public static final String UMENG_lastonline = "lastonline";
  public static final String UMENG_setting = "setting";
  public static final String UMENG_report = "report";
  public static final String UMENG_giftshop = "giftshop";

  public static final String API_USER_ACTIVE = "/api/users/active";
  public static final String API_MESSAGES = "/api/messages";
  public static final String API_NOTIFIES = "/api/notifies";
  public static final String API_CHAT_DELETE = "/api/messages/delete_chat";
  public static final String API_MESSAGE_SHOW = "/api/messages/show";
  /**
   * Same path as APIDefineConst.API_USER_BIND_PUSH_CID.
   */
  public static final String API_BIND_PUSH_CID = "/api/users/push_token";
  public static final String API_CLIENT_THEMES_UPDATE = "/api/client_themes";
  /**
   * Differs from APIDefineConst.API_SOFT_VERSIONS, which ends in upgrade instead of latest.
   */
  public static final String API_SOFT_VERSIONS = "/api/soft_versions/latest";

  /**
   * Identical to APIDefineConst.BROADCAST_ACTION_NOTIFICATION, so a receiver registered with
   * either constant matches the same broadcasts.
   */
  public static final String BROADCAST_ACTION_NOTIFICATION = "action.notification";


  /**
   * Not final and differs from APIDefineConst.API_VERSION, which is 1.0; the value sent depends on
   * which field a caller reads.
   */
  public static String API_VERSION = "1.5";

  /** 聊天功能列表 **/
  public static String Msg_founction = "msg_yf,msg_gift,msg_burn,msg_red_envelope";

  /**
   * 音频播放索引
   */
  public static final String AUDIO_PLAY_INDEX = "audio play index";
  /**
   * 广告接口数据
   */
  public static AdReportP mAdReportP;

}
