package com.app.model;

/**
 * 
 * URL 定义
 */
public class AppActionConst {
	/** 用户详情 **/
	public static final String URL_APP_USER_DETAILS = "app://users/detail";
	
	/** 编辑用户详情 **/
	public static final String URL_APP_USER_EDIT_DETAILS = "app://users/edit_detail";
	/** 其他人用户详情 **/
	public static final String URL_APP_USER_OTHER_DETAILS = "app://users/other_detail";
	/** 我的用户相册 **/
	public static final String URL_APP_USER_ALBUMS = "app://users/albums";
	/** 移动客户端登录退出 **/
	public static final String URL_APP_USER_LOGIN_OUT = "app://users/logout";
	/** 移动客户端个人资料更新消息 **/
	public static final String URL_APP_USER_UPDATE_INFO = "app://users/update_info";
	/** 移动客户端消息设置 **/
	public static final String URL_APP_USER_MESSAGE_SETTING = "app://users/message_config";
	/** 语音签名设置 **/
	public static final String URL_APP_USER_VOICE_SIGNATURES = "app://users/voice_signatures";

	/** 用户签到提示 **/
	public static final String URL_APP_SIGN_IN_TOAST = "app://sign_in/toast?";

	//设置操作权限
	public static final String URL_APP_SET_OPERATION_PERMISSION = "app://set_operation_permission";
	//打开白名单
	public static final String URL_APP_SET_POWER_WHITE = "app://set_power_white";

    /** 跳转到用户聊天 **/
    public static final String URL_APP_TO_CHAT_USER = "app://messages/show";
}
