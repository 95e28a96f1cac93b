/*
 * Handles callbacks from the push SDK's intent service. Transparent payloads are decoded and
 * passed to the application's message log. A new client id is stored in RuntimeData and uploaded
 * through the push API. Command results are dispatched by action code: tag results and feedback
 * receipts go to loggers, and any other action launches the app's default activity. Notification
 * arrival and click events and online-state changes are only logged, the service pid callback does
 * nothing, and a static helper checks whether a service with a given class name is running.
 */
package com.app.msg;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import com.app.model.RuntimeData;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;

import app.user.api.AppHub;
import app.base.BaseApplication;
import app.util.LogUtil;

import java.util.List;


/**
 * 消息接收
 */
public class MsgIntentService extends GTIntentService {

    private static final String TAG = "MsgIntentService";
    private boolean enabled;

    @Override
    public void onReceiveServicePid(Context context, int pid) {

    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        byte[] payload = msg.getPayload();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();

        // The payload bytes are decoded with the platform default charset, which is UTF-8 on
        // Android, before being logged and handed to BaseApplication.logMessage.
        String data = new String(payload);
        LogUtil.info(TAG, "推送内容:" + data);
        BaseApplication.getInstance().logMessage(data);
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        LogUtil.log(" -------> clientid" + clientid);
        // A null or empty id returns early, so neither RuntimeData nor the server receives a blank
        // value; otherwise the id is stored locally first and then uploaded, both tagged with the
        // "getui" channel name.
        if (TextUtils.isEmpty(clientid)) {
            return;
        }
        // 获取客户端的推送请求标识
        RuntimeData.getInstance().setCid(clientid, "getui");

        // 上传该标识
        AppHub.getAppEngine().getPushApi().uploadClientId(clientid, "getui");

    }

    private void buildMessage(String  content,int workType) {
        Message message = Message.obtain();
        message.what = workType;
        message.obj = content;
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        LogUtil.debug(TAG, "onReceiveOnlineState -> " + online);
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        LogUtil.debug(TAG, "onReceiveCommandResult -> " + cmdMessage);

        // A matching action is cast to the concrete subclass SetTagCmdMessage or
        // FeedbackCmdMessage, so each code must arrive as that subclass.
        int action = cmdMessage.getAction();
        // 10009: 设置标签结果, 10006: 第三方回执结果
        if (action == 10009) {
            handleSetTagResult((SetTagCmdMessage) cmdMessage);
        } else if (action == 10006) {
            handleFeedbackResult((FeedbackCmdMessage) cmdMessage);
        } else {
            // 启动默认activity
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // FLAG_ACTIVITY_NEW_TASK is required because startActivity is called from a service
            // context rather than from an activity.
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launchIntent);
            LogUtil.debug(TAG, "启动应用");
        }
    }

    /**
     * Maps the SDK's string result code to a readable message and only logs it; the text starts as
     * the unknown-error message, so any code without its own case keeps that text.
     */
    private void handleSetTagResult(SetTagCmdMessage setTagCmdMsg) {
        String sn = setTagCmdMsg.getSn();
        String code = setTagCmdMsg.getCode();
        String text = "设置标签失败, 未知异常";
        // The code string is parsed to an int before the switch; for example "20003" selects the
        // duplicate-tag text, while "20007" has no case, falls to default and keeps the initial
        // text.
        switch (Integer.valueOf(code)) {
            case 0:
                text = "设置标签成功";
                break;
            case 20001:
                text = "设置标签失败, tag数量过大, 最大不能超过200个";
                break;
            case 20002:
                text = "设置标签失败, 频率过快, 两次间隔应大于1s且一天只能成功调用一次";
                break;
            case 20003:
                text = "设置标签失败, 标签重复";
                break;
            case 20004:
                text = "设置标签失败, 服务未初始化成功";
                break;
            case 20005:
                text = "设置标签失败, 未知异常";
                break;
            case 20006:
                text = "设置标签失败, tag 为空";
                break;
            case 20008:
                text = "还未登陆成功";
                break;
            case 20009:
                text = "该应用已经在黑名单中,请联系售后支持!";
                break;
            case 20010:
                text = "已存 tag 超过限制";
                break;
            default:
                break;
        }
        LogUtil.debug(TAG, "settag result sn = " + sn + ", code = " + code + ", text = " + text);
    }

    /**
     * Only logs the receipt fields; nothing is stored or forwarded.
     */
    private void handleFeedbackResult(FeedbackCmdMessage feedbackCmdMsg) {
        String appid = feedbackCmdMsg.getAppid();
        String taskid = feedbackCmdMsg.getTaskId();
        String actionid = feedbackCmdMsg.getActionId();
        String result = feedbackCmdMsg.getResult();
        long timestamp = feedbackCmdMsg.getTimeStamp();
        String cid = feedbackCmdMsg.getClientId();
        LogUtil.debug(TAG, "onReceiveCommandResult -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nactionid = " + actionid
                + "\nresult = " + result + "\ncid = " + cid + "\ntimestamp = " + timestamp);
    }

    /**
     * Logged only; no UI is shown and nothing is stored when a notification arrives or is clicked.
     */
    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();
        LogUtil.debug(TAG, "onNotificationMessageArrived -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = " + messageid
                + "\npkg = " + pkg + "\ncid = " + cid + "\ntitle = " + msg.getTitle() + "\ncontent = " + msg.getContent());
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();
        LogUtil.debug(TAG, "onNotificationMessageClicked -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = " + messageid
                + "\npkg = " + pkg + "\ncid = " + cid + "\ntitle = " + msg.getTitle() + "\ncontent = " + msg.getContent());
    }

    /**
     * Asks ActivityManager for at most 100 running services and returns true on the first whose
     * component class name exactly equals ServiceName, so a fully qualified name such as
     * "com.app.services.DownLoadService" is needed. An empty list, or no match, returns false.
     * From Android 8.0 on, getRunningServices lists only the caller's own services.
     */
    public static boolean isServiceRunning(Context context, String ServiceName) {
        ActivityManager myManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningService = myManager.getRunningServices(100);
        if (runningService.size() > 0) {
            for (int i = 0; i < runningService.size(); i++) {
                if (runningService.get(i).service.getClassName().equals(ServiceName)) {
                    LogUtil.info("MsgIntentService", "runningservice==" + runningService.get(i).service.getClassName());
                    return true;
                }
            }
            return false;
        }
        return false;
    }
}
