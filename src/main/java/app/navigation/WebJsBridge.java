/*
 * Extends BaseUrlHandler with the app's handling of web-page URLs, payment, sharing, update checks
 * and routing events, and exposes a few methods to page JavaScript through @JavascriptInterface.
 * isPaid intercepts several URL schemes by launching an external activity and returning true, and
 * leaves every other URL to the base class. Context, current activity, session id and config come
 * from RuntimeData. Network calls go through RequestSender and HTTPCaller, and router events go
 * out as in-process broadcasts. Many overrides are empty or only hand off to the superclass or
 * PayManager. The lazily fetched Vibrator and the last positive unread count are kept as instance
 * state.
 */
package app.navigation;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.activity.WebActivity;
import com.app.model.RouterForm;
import com.app.model.RuntimeData;
import com.app.model.ShareB;
import com.app.model.form.Form;
import com.app.model.form.PayForm;
import com.app.model.form.WeexEventForm;
import com.app.model.net.HTTPCaller;
import com.app.model.net.NameValuePair;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.UpdateP;
import com.app.model.protocol.bean.JsB;
import com.app.model.protocol.bean.ShareCardB;

import app.user.api.DataCallback;
import app.auth.ShareManager;
import app.chat.ChatUserInfo;
import app.base.form.CallInfo;
import app.base.form.FansFollowParams;
import com.alibaba.fastjson.JSON;
import app.net.RequestSender;
import app.net.ResultCallback;
import app.util.MmkvHelper;
import app.pay.PayManager;
import app.util.AppUtils;
import app.util.BaseUtils;
import app.util.FileUtils;
import app.util.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class WebJsBridge extends BaseUrlHandler {
    private Vibrator vibrator;

    /**
     * Updated only by sendRouterBroadcast, and only with positive message counts.
     */
    private int unreadCount = 0;

    private String pendingData = "";
    private boolean pendingFlag = false;

    private String getSessionId() {
        return RuntimeData.getInstance().getSid();
    }

    @Override
    public boolean isPaid(String url) {
        // Only the exact scheme-only URL matches. It opens a fixed package's launcher activity,
        // shows a toast when that app is missing, and returns true either way.
        if (url != null && url.equals("weixin://")) {
            Intent intent = new Intent();
            ComponentName cmp = new ComponentName("com.tencent.mm",
                    "com.tencent.mm.ui.LauncherUI");
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            try {
                RuntimeData.getInstance().getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(RuntimeData.getInstance().getContext(), "未检测到微信", Toast.LENGTH_SHORT).show();
            }
            return true;
        }

        // Each scheme branch below opens the URL in an external activity, logs when none can
        // handle it, and returns true, so the base class never sees these URLs.
        if (url.startsWith("taobao://uland.taobao.com")) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                (RuntimeData.getInstance().getCurrentActivity()).startActivity(intent);
            } catch (ActivityNotFoundException e) {
                LogUtil.debug("XX", "no activity for:" + url);
            }
            return true;
        }

        if (url.startsWith("market://")) {
            int index = url.indexOf("&url");
            if (index >= 0) {
                url = url.substring(0, index);
            }
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                (RuntimeData.getInstance().getCurrentActivity()).startActivity(intent);
            } catch (ActivityNotFoundException e) {
                LogUtil.debug("XX", "no activity for:" + url);
            }
            return true;
        }

        if (url.startsWith("tmast://")) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                (RuntimeData.getInstance().getCurrentActivity()).startActivity(intent);
            } catch (ActivityNotFoundException e) {
                LogUtil.debug("XX", "no activity for:" + url);
            }
            return true;
        }

        // Unlike the scheme branches, an .apk URL goes to the installer and is then still passed
        // to the base class.
        if (url.endsWith(".apk")) {
            AppUtils.installApk(RuntimeData.getInstance().getCurrentActivity(), url);
        }

        return super.isPaid(url);
    }

    @Override
    public boolean payWithWallet(PayForm vo) {
        // Returns PayManager's result as is; isPaymentValid makes the same call.
        return PayManager.getInstance().pay(vo);
    }

    @Override
    public void openPaymentPage(String name) {
        // Only passes the name on to setNickname.
        setNickname(name);
    }

    @Override
    public void openDeepLink(String json) {
        super.openDeepLink(json);
    }

    @Override
    public void requestGeneralResult(final DataCallback<GeneralResultP> dataCallback) {
        HashMap<String, String> param = new HashMap<>();
        // The device number is sent under "imei" so the server can return a session for this
        // device.
        param.put("imei", AppUtils.getDeviceNumber(RuntimeData.getInstance().getContext()));

        RequestSender.send(new ResultCallback<GeneralResultP>() {
            @Override
            public void onSuccess(GeneralResultP bean) {
                // A non-empty sid is written both to MMKV under "sid", so later launches can read
                // it, and to RuntimeData for the running process. An empty sid leaves both stores
                // unchanged.
                if (!TextUtils.isEmpty(bean.getSid())) {
                    MmkvHelper.putString("sid", bean.getSid());
                    RuntimeData.getInstance().setSid(bean.getSid());
                }
                dataCallback.dataCallback(bean);
            }

            @Override
            public void onFailure(String s) {
                // A failed request reaches the callback as null, so callers must handle a null
                // result.
                dataCallback.dataCallback(null);
            }
        }, param);
    }

    /**
     * 关闭
     */
    @JavascriptInterface
    public void closeWebView() {
        Activity currentActivity = RuntimeData.getInstance().getCurrentActivity();
        // Closes the current page only when it is a WebActivity; other screens stay open.
        if (currentActivity != null && currentActivity instanceof WebActivity) {
            currentActivity.finish();
        }
    }

    @Override
    public void handleShareUri(Uri uri) {
        // Every value comes from a query parameter and may be null when that parameter is missing.
        String s1 = uri.getQueryParameter("title");
        String s2 = uri.getQueryParameter("description");
        String s3 = uri.getQueryParameter("image_url");
        String s4 = uri.getQueryParameter("share_url");
        String s5 = uri.getQueryParameter("platform");
        String s6 = uri.getQueryParameter("share_history_id");
        String s7 = uri.getQueryParameter("type");

        ShareCardB shareCardB = new ShareCardB();
        shareCardB.setDescription(s2);
        shareCardB.setId(s6);
        shareCardB.setTitle(s1);
        shareCardB.setImage_url(s3);
        shareCardB.setUrl(s4);
        shareCardB.setPlatform(s5);



        // Sharing goes ahead only when the card yields a share media; otherwise the call does
        // nothing.
        if (shareCardB.getSHARE_media()!=null){
            ShareManager.getInstance().shareWeb(RuntimeData.getInstance().getCurrentActivity(), shareCardB.getSHARE_media(), shareCardB);
        }

    }


    @Override
    public void setMuted(String url, boolean isRight) {
        openWebPage(WebActivity.class, url, isRight);
    }

    public String getPicturesDir() {
        // The folder is made on every call, so callers always get an existing path.
        String picturesDir = FileUtils.getRootPath(0L) + "Pictures";
        FileUtils.makeDirs(picturesDir);
        return picturesDir;
    }

    public void openPageWithForm(Class<? extends Activity> targetClass, Form param, int reqCode) {
        // Forwards reqCode as openPageForResult's last argument, and the current page is not
        // finished.
        getActivityManager().openPageForResult(targetClass, param, false, reqCode);
    }

    @Override
    public void checkForUpdate(boolean hasToast, final DataCallback<UpdateP> dataCallback) {
        Context mContext = RuntimeData.getInstance().getContext();
        List<NameValuePair> params = new ArrayList<>();
        int versionCode = AppUtils.getVersionCode(mContext);
        String verS = versionCode + "";
        // The request reports app version, channel, platform, OS version, device model and screen
        // size. "isWifi" is always sent as "true".
        params.add(new NameValuePair("versionCode", verS)); // app版本号
        String versionName = AppUtils.getVersionName(mContext);
        params.add(new NameValuePair("versionName", versionName));// app版本名
        String fr = RuntimeData.getInstance().getAppConfig().channel;
        params.add(new NameValuePair("fr", fr));   // 渠道
        String platform = "android";
        params.add(new NameValuePair("platform", platform)); // 系统
        String version = android.os.Build.VERSION.RELEASE;
        params.add(new NameValuePair("platform_version", version));// 系统version
        String code = RuntimeData.getInstance().getAppConfig().xCode;
        params.add(new NameValuePair("code", code));  // 升级应用的code
        String resolution = AppUtils.getScreenWidth(mContext) + "x" + AppUtils.getScreenHeight(mContext);
        params.add(new NameValuePair("resolution", resolution));
        // 1080*1920
        String ua = Build.MODEL; // 设备型号
        params.add(new NameValuePair("ua", ua));
        String wifi = "true";
        params.add(new NameValuePair("isWifi", wifi));
        String url = RuntimeData.getInstance().getURL("/api/soft_versions/upgrade");

        // A GET request; the parsed UpdateP, or the failure, goes straight to dataCallback.
        HTTPCaller.Instance().get(UpdateP.class, url, params, dataCallback);
    }

    public void sendRouterBroadcast(RouterForm routerForm) {
        // The broadcast manager is taken from the current activity, so an activity must be showing
        // when this runs.
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getActivityManager().getCurrentActivity2());
        Intent intent = new Intent();
        // The listeners receive a "messageRouter" event whose params map holds uid and type. "url"
        // is added only when non-empty, and "number" only when above zero.
        intent.setAction("action.weex.global.event");
        WeexEventForm weexEventForm = new WeexEventForm();
        HashMap<String, Object> map = new HashMap<>();
        weexEventForm.name = "messageRouter";
        map.put("uid", routerForm.getUid());
        map.put("type", routerForm.getType());
        if (!TextUtils.isEmpty(routerForm.getUrl())) {
            map.put("url", routerForm.getUrl());
        }
        if (routerForm.getMsgNumber() > 0) {
            unreadCount = routerForm.getMsgNumber();
            map.put("number", routerForm.getMsgNumber());
        }
        weexEventForm.params = map;
        intent.putExtra("param", weexEventForm);

        broadcastManager.sendBroadcast(intent);//发送广播
    }

    @Override
    public boolean isCallActive(String url) {
        LogUtil.debug("XX", "webView是否直接返回:" + url);
        return super.isCallActive(url);
    }

    @Override
    public boolean isPaymentValid(PayForm vo) {
        return PayManager.getInstance().pay(vo);
    }


    @Override
    public void shareItem(final ShareB shareB) {
        LogUtil.debug("XX", "分享");
    }

    public void onCallInfo(CallInfo callInfo) {
    }

    public void onChatUserInfo(ChatUserInfo user) {
    }

    public void onFansFollowParams(FansFollowParams followRouter) {
    }

    @Override
    public void rejectCall(String uid) {
    }

    @Override
    public boolean canPay(PayForm form) {
        return false;
    }

    @Override
    public void refreshBalance() {
    }

    @Override
    public void refreshUser() {
    }

    @Override
    public String getAccessToken() {
        return "<ACCESS_TOKEN>";
    }

    @Override
    public void clearAllNotifications() {
    }

    @Override
    public void setNotificationsEnabled(boolean block) {
        RuntimeData.getInstance().setLoginStatus(block);
    }

    @Override
    public void sendReadReceipt(String uid, String obj) {
        super.sendReadReceipt(uid, obj);
    }

    public void onLoadError(String s) {
    }

    public void onProgressChanged(String s) {
    }

    @JavascriptInterface
    public void saveImage(String json) {
        LogUtil.debug("XX", "JS调用saveImage:" + json);
        // Only the "base64" file type writes a file. Any other type just logs a path where nothing
        // was saved.
        JsB jsB = JSON.parseObject(json, JsB.class);
        if (jsB != null) {
            String picPath = getPicturesDir() + File.separator + "img_" + System.currentTimeMillis() + ".jpg";
            if ("base64".equals(jsB.getFile_type())) {
                // Null data or data shorter than 22 characters returns at once. The first 22
                // characters are skipped before decoding, so input of exactly 22 characters
                // decodes an empty string.
                if (jsB.getData() == null || jsB.getData().length() < 22) {
                    return;
                }
                BaseUtils.base64ToFile(jsB.getData().substring(22), picPath);
                // The media-scan broadcast lets the system index the new image.
                RuntimeData.getInstance().getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + picPath)));
            }
            LogUtil.debug("XX", "JS调用saveImage:图片路径:" + picPath);
        }
    }


    @JavascriptInterface
    public void saveImageBase64(String base64) {
        LogUtil.debug("XX", "JS调用saveImageBase64:" + base64);
        if (base64 != null && base64.length() >= 22) {
            // Uses the same 22-character cut as saveImage, but sends no media-scan broadcast.
            String picPath = getPicturesDir() + File.separator + "img_" + System.currentTimeMillis() + ".jpg";
            BaseUtils.base64ToFile(base64.substring(22), picPath);
        }
    }


    @JavascriptInterface
    public void saveMusic(String url) {
        LogUtil.debug("XX", "JS调用saveMusic:" + url);
        if (!TextUtils.isEmpty(url)) {
            String audioPath = FileUtils.getMusicPath() + File.separator + "music_" + System.currentTimeMillis() + ".mp3";
        }
    }


    /**
     * 震动
     */
    @JavascriptInterface
    public void vibrate() {
        // The service is looked up once, from the application context, and reused. The pattern
        // below waits 500 ms and vibrates 200 ms, twice, for 1.4 s in all.
        if (vibrator == null) {
            vibrator = (Vibrator) RuntimeData.getInstance().getContext().getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        }
        long[] patter = {500, 200, 500, 200};   // 停止 开启 停止 开启
        vibrator.vibrate(patter, -1);           // index = -1 表示不重复
    }
}
