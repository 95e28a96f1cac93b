package com.app.model;

public class BaseConstants {
    public static final String APP_LIVE_HOME ="app://live/home";
    /**
     * A bare word rather than a route, so it does not start with APP_.
     */
    public static final String ACTION_EIDT_PROFILE ="editProflie";
    /**
     * Prefix for the concatenated routes; since they are compile-time constants, the joined
     * strings are fixed when compiled.
     */
    public static final String APP_         = "app://";
    public static final String APP_HOME = "app://home";
    /**跳转详情页地址**/

    public static final String APP_CHAPTERS_DETAIL =APP_+"chapters/detail";
    public static final String APP_COURSES_DETAIL =APP_+"courses/detail";
    //跳转分销商界面
    public static final String APP_COURSES_DISTRIBUTION = APP_+"courses/distribution";
    /**
     * Written out in full rather than with APP_, yet it yields the same form as the concatenated
     * routes.
     */
    public static final String APP_COURSES_SEARCH = "app://courses/search";
    //跳转热销界面
    public static final String APP_COURSES_HOT = APP_+"courses/hot";
    //跳转课程购买页
    public static final String APP_COURSES_SALE_ZONE = APP_+"courses/sale_zone";
    //跳转课程直播间
    public static final String APP_COURSES_ROOM = APP_+"courses/room";
    //跳转到电子书的章节
    public static final String APP_BOOKS_CHAPTERS = APP_+"books/chapters";
    public static final String APP_BOOK_CHAPTERS_DETAIL =APP_+"book_chapters/detail";

    public static final String APP_MESSAGES_COURSE = APP_ +"messages/course";
    public static final String APP_MESSAGES_USER = APP_ +"messages/user";
    public static final String APP_TEACHERS_COURSE_DETAIL = APP_ +"teachers/course_detail";
    public static final String APP_TEACHERS_CHAPTER_DETAIL = APP_ +"teachers/chapter_detail";

    public static final String APP_USERS_LOGIN=APP_ +"users/login";
    public static final String APP_USERS_NEW=APP_ +"users/new";
    public static final String APP_USERS_LOGOUT = APP_ + "users/logout";
    public static final String APP_USERS_PROFILE = APP_  + "users/profile";
    /**
     * Also spelled out in full; it currently equals APP_ + "users/first_login_bind_phone".
     */
    public static final String APP_USERS_FIRST_LOGIN_BIND_PHONE ="app://users/first_login_bind_phone";

    public static final String APP_USER_NEWS = APP_ +"users/news";
    public static final String APP_USER_NEWS_REDDOT = APP_ +"users/news_reddot";

    public static final String APP_WALLET = APP_+"wallet";

    public static final String APP_MAIN_HOME=APP_ +"main/home";
    /**
     * The path says home_hot_room while the constant name says HOTROOM, so search by the path text
     * when matching routes.
     */
    public static final String APP_MAIN_HOME_HOTROOM=APP_ +"main/home_hot_room";


    public static final String APP_MAIN_USER=APP_ +"main/user";
    public static final String APP_MAIN_SHARE = APP_ +"main/share_history";
    public static final String APP_MAIN_CLOSE = APP_ +"main/close";
    public static final String APP_HOME_TAB_MESSAGE = APP_+"message/tab";


    public static final String APP_SHARES_SPELL_COURSE =APP_ + "shares/spell_course";
    public static final String APP_QUESTIONS_DETAIL =APP_ + "questions/detail";

    public static final String URL_M_MONEY_HISTORIES_RECHARGE ="url://km/money_histories/recharge";
    public static final String URL_M_MONEY_HISTORIES_WITHDRAW ="url://km/money_histories/withdraw";
    public static final String URL_M_PRODUCT_CHANNELS_REG_AGREEMENT="url://km/product_channels/reg_agreement";
    public static final String URL_M_MONEY_HISTORIES_PAY_CHAPTER="url://km/money_histories/pay?chapter_id=";
    public static final String URL_M_MONEY_HISTORIES_PAY_COURSE="url://km/money_histories/pay?course_id=";
    public static final String URL_M_MONEY_HISTORIES_PAY_CHAPTER_ACTIVITY_YYPE="url://km/money_histories/pay?" +
            "activity_type=2&course_id=";

    /** 更换相册 */
    public static final int CHANGE_PHOTO_ALBUM=1;
    /** 拍照上传 */
    public static final int CHANGE_PHOTO_TAKE=2;
    /**
     * 前进页面
     */
    public static final int GOTOCHATROOMREQUEST=110;
    /**正常页面的返回**/
    public static final int REQUESTCODE_NORMAL = 450;
    /**登录页面的返回**/
    public static final int REQUESTCODE_LOGIN = 451;
    /**退群之后的回调**/
    public static final int REQUESTCODE_QUITGROUP = 451;
    /**个人中心返回**/
    public static final int REQUESTCODE_PROFILE = 452;
    /**聊天返回**/
    public static final int REQUESTCODE_CHAT = 452;
    /**音频返回**/
    public static final int REQUESTCODE_PLAY = 453;
    /**评价返回**/
    public static final int REQUESTCODE_EVAlUATION = 454;
    /**
     * 显示真实号码
     */
    public static final int SHOW_PHONE = 1;
    /** 隐藏真实号码 */
    public static final int HIDE_PHONE = 2;

    // 第三方登陆授权信息
    public static final String THIRD_AUTH = "third_auth";
    // 第三方授权记录
    public static final String THIRD_AUTH_RECORD = "third_auth_record";

    /**
     * 聚焦标识
     */
    public static int FOCUS_PAGE = 555;
    /**
     * 收藏标识
     */
    public static int COLLECTION_PAGE = 556;
    /**
     * 刷新常量
     */
    public static int REFRESH = 520;
    /** 音乐下载开始 */
    public static final int DOWNLOAD_MUSIC_START = 110;
    /** 音乐下载暂停 */
    public static final int DOWNLOAD_MUSIC_PAUSE = 111;
    /** 音乐下载继续 */
    public static final int DOWNLOAD_MUSIC_COUTINUE = 112;
    /**
     * 第一次打开
     */
    public static final String FIRST_LAUNCHER = "first_launcher";

    public static final String SPMANAGER_FIRST = "spmanager_first";

    public static final String SPMANAGER_MESSAGE_FREE = "spmanager_message_free";
    // 定位信息
    public static String AddrStr = "";

    /**
     * A non-final default; code that reads it before another value is assigned gets 720, and
     * SCREEN_HEIGHT likewise 1280.
     */
    public static int SCREEN_WIDTH = 720;

    public static int SCREEN_HEIGHT = 1280;

    /**
     * No initializer, so it reads 0 until assigned, as does SCREEN_POINT_WIDTH; divide by it only
     * after it is set.
     */
    public static int SCREEN_POINT_HEIGHT;

    public static int SCREEN_POINT_WIDTH;

    //下一首
    public static int RECEIVER_NEXT = 444;
    //上一首
    public static int RECEIVER_PREV = 445;
    //播放/暂停
    public static int RECEIVER_PLAY = 446;
    //暂停
    public static int RECEIVER_PAUSED = 447;
    //点赞
    public static int RECEIVER_COLLECTION = 448;

    /**
     * Width and height caps both default to 3000 and are non-final, so any code may change them at
     * runtime.
     */
    public static int MAX_WIDTH =3000;
    public static int MAX_HEIGHT =3000;


}
