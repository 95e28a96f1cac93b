/*
 * Holds relative server endpoint paths as string constants, grouped loosely by feature, along with
 * broadcast action names for notification and music playback controls. Paths carry no host, so
 * callers must join them to a base address. Prefixes vary between /api, /kapi, /eapi and /m, and a
 * few paths appear under more than one constant, so editing one constant leaves its twins
 * unchanged.
 */
package com.app.model;

public class APIDefineConst {
	/**
	 * BaseConst declares its own API_VERSION as 1.5, so the value a request sends depends on which
	 * class its caller reads.
	 */
	public static final String API_VERSION = "1.0";
	
	public static final String API_USER_DETAILS = "/api/users/detail";
	/**
	 * Same action as API_PUSH_NOTIFY_CLICK but under the /kapi prefix instead of /api.
	 */
	public static final String API_PUSH_CLICK = "/kapi/push/click";
	public static final String API_SOFTWARE_INIT = "/kapi/software/init";
	public static final String API_USER_UPDATE_INFO = "/api/users/update";
	public static final String API_USER_LOGIN = "/api/users/login";
	public static final String API_USER_LOGINOUT = "/api/users/logout";
	public static final String API_USER_ALBUM = "/api/albums";
	public static final String API_USER_CLIENT_STATUS = "/api/users/client_status";
	public static final String API_PUSH_NOTIFY_CLICK = "/api/push/click";
	public static final String API_APP_GET_MOBILE_VERIFY_CODE = "/api/users/send_auth";
	
	public static final String API_USER_BIND_PUSH_CID = "/api/users/push_token";
	public static final String API_BIND_MOBILE_V2 = "/api/users/bind_mobile_v2";
	/**
	 * Ends in upgrade, whereas BaseConst.API_SOFT_VERSIONS points at /api/soft_versions/latest.
	 */
	public static final String API_SOFT_VERSIONS = "/api/soft_versions/upgrade";

	public static final String API_USERS_MOBILE_AUTO_LOGIN = "/api/users/mobile_auto_login";
    /**
     * Identical path to API_USER_THIRD_LOGIN; API_USERS_THIRD_AUTH is a separate /eapi endpoint.
     */
    public static final String API_THIRD_LOGIN = "/api/users/third_login";
    public static final String API_USERS_THIRD_AUTH = "/eapi/users/third_auth";
    public static final String API_SHATES_DETAIL = "/api/shares/detail";
    public static final String API_SHATES_RESULT = "/api/shares/result";

	public static final String API_AD_SHOW = "/eapi/report/show";
	public static final String API_AD_CLICK = "/eapi/report/click";
	public static final String API_AD_FINISH = "/eapi/report/finish";
	public static final String API_DEVICE_OAID_UPDATE = "/api/devices/update";
    public static final String API_SOFTS_SOCKET_SERVER = "/api/websocket/end_point";
	public static final String API_APP_ACTIVES = "/api/devices/active";
    public static final String API_USER_THIRD_LOGIN = "/api/users/third_login";
    public static final String API_USER_BASIC = "/api/users/basic_info";
    /**
     * These two /m paths differ from API_AGREEMENT and API_PRIVACY, which sit under
     * /m/product_channels.
     */
    public static final String API_REGIST_AGREEMENT = "/m/agreement/user_agreement";
    public static final String API_REGIST_PRIVACY_AGREEMENT = "/m/agreement/privacy_policies";

    /**
     * Same path as API_ID_CARDS_UPLOAD below.
     */
    public static final String API_ID_CARD_AUTHS = "/api/id_card_auths";

	public static final String API_GET_CATEGORIES = "/eapi/get_categories/index";

	public static final String API_GET_ARTICLES_LIST = "/eapi/get_articles/index";
	public static final String API_GET_ARTICLES_RECEIVE  = "/eapi/get_articles/receive";
	public static final String API_GET_ARTICLES_COUNT_DOWN = "/eapi/get_articles/count_down";

	public static final String API_AGREEMENT                        ="/m/product_channels/reg_agreement";
	public static final String API_PRIVACY ="/m/product_channels/privacy_agreement";
	/**
	 * Mixes a hyphenated segment with the underscores used elsewhere, so the exact spelling
	 * matters when it is matched against server routes.
	 */
	public static final String API_READ_NEWS_WITH_GOLD ="/eapi/watch-information/information_down";

	// 广播Action
	public static final String BROADCAST_ACTION_NOTIFICATION = "action.notification";
	//音乐收藏Action
	public static final String BROADCAST_ACTION_MUSIC_COLLECTION = "action.music.collection";
	//音乐下一曲Action
	public static final String BROADCAST_ACTION_MUSIC_NEXT = "action.music.next";
	//音乐上一曲Action
	public static final String BROADCAST_ACTION_MUSIC_PREVIOUS = "action.music.previous";
	//音乐播放/暂停Action
	public static final String BROADCAST_ACTION_MUSIC_PLAY = "action.music.play";
	public static final String BROADCAST_ACTION_MUSIC_NOTIFICATION = "action.music.notification";


    public static final String API_SYS_NOTIFY_CHATS = "/api/chats";
    /**
     * Shares its path with API_ID_CARD_AUTHS, so changing only one of the two splits callers
     * between different endpoints.
     */
    public static final String API_ID_CARDS_UPLOAD = "/api/id_card_auths";

	//获取频道房间
	public static final String API_REMOTE_CONTROL_CHANNEL = "/api/materials/channel_room";
	//获取菜单
	public static final String API_REMOTE_CONTROL_MENUS = "/api/materials/menus";
	//上传录音资源
	public static final String API_REMOTE_CONTROL_UPLOAD_FILE = "/api/materials/add";
	//获取录音资源列表
	public static final String API_REMOTE_CONTROL_RECODER_LIST = "/api/materials/list";
	//设置权限
	public static final String API_REMOTE_CONTROL_SETTING = "/api/materials/set_power";
	//删除录音文件
	public static final String API_REMOTE_CONTROL_DELETE_FILE = "/api/materials/delete";

}
