package com.app.model;

public class AppWebConstant {
    public static final String URL_REPORT_INDEX           = "url://m/report/index";
    //跳转到充值页面
    public static final String URL_RECHARGE= "m/products";
    public static final String URL_BACK = "app://back";
    public static final String URL_APP_HOME = "app://home";
    /**
     * The trailing question mark lets callers append query parameters directly.
     */
    public static final String URL_APP_SHARE = "app://share?";
    //关闭游戏化webview
    public static final String URL_CLOSE_GAME_WEB = "app://close/web/game/local";
    /** 魅力等级 */
    public static final String URL_USER_WEALTH_LEVELS_CHARM = "url://m/users/charm_level";
    /** 财富等级 */
    public static final String URL_USER_WEALTH_LEVELS_WEALTH = "url://m/users/wealth_level";
}
