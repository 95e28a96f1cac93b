package com.app.model;

public class AppChatNotice {
    public static int voice_status = 1;//铃声通知 ，1开，2关
    public static int shock_status = 0;//震动通知 ，1开，2关
    public static int new_message_status = 1;//新消息通知 ,1开，2关
    public static int message_detail_status = 0;//消息详情 ,1开，2关
    public static int cupid_status = 1;//邱比特消息 ,1开，2关
}
