/*
 * Configures the application process at startup. An instance initializer registers the
 * social-platform share keys and builds the OAID callback. onCreate then starts the push service,
 * fills an AppConfig from the AppConfig2 constants and passes it to AppHub's engine, and brings up
 * chat, calls, screen metrics, logging and the X5 web core. The OAID lookup started by
 * initIdentifiers reports back through idsCallback, which registers the value with HTTPCaller as
 * the common field oaid.
 */
package com.elvofen.app.main;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.app.model.AppConfig;
import com.app.model.net.HTTPCaller;
import com.app.services.DownLoadService;
import com.igexin.sdk.IUserLoggerInterface;
import com.igexin.sdk.PushManager;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.socialize.PlatformConfig;

import app.user.api.AppHub;
import app.chat.ChatClient;
import app.base.BaseApplication;
import app.session.UserSession;
import app.util.LogUtil;
import app.util.MmkvHelper;
import app.util.OaidHelper;
import app.util.ScreenUtils;
import e.s.call.CallManager;
import lib.init.core.SdkInitializer;
import app.base.AppConfig2;
import app.navigation.UrlRouter;
import timber.log.Timber;
import io.reactivex.plugins.RxJavaPlugins;

public class App extends BaseApplication {

    private OaidHelper.OaidCallback idsCallback;

    {
        // This instance initializer runs during construction, before onCreate, so the share keys
        // are set and idsCallback is non-null by the time initIdentifiers passes it on.
        PlatformConfig.setWeixin(AppConfig2.wechatAppId, AppConfig2.wechatAppSecret); //微信 appid appsecret
        PlatformConfig.setSinaWeibo(AppConfig2.weiboAppId, AppConfig2.weiboAppKey, AppConfig2.shareSdkUrl); //新浪微博 appkey appsecret
        PlatformConfig.setQQZone(AppConfig2.qqAppId, AppConfig2.qqAppKey); // QQ和QZone appid appkey
        idsCallback = new OaidHelper.OaidCallback() {
            @Override
            public void onOaidResult(@NonNull String ids, String oaid) {
                // A null or empty oaid is never added as a common field, so no blank value is
                // registered.
                if (!TextUtils.isEmpty(oaid)) {
                    HTTPCaller.Instance().addCommonField("oaid", oaid);
                }
                LogUtil.debug("WifiGiftApp", "oaid:" + oaid);
                LogUtil.debug("WifiGiftApp", "ids:" + ids);
            }
        };
    }

    @Override
    public void logMessage(String message) {

    }

    @Override
    public void onCreate() {
        super.onCreate();
        PushManager.getInstance().initialize(this);
        PushManager.getInstance().setDebugLogger(this, new IUserLoggerInterface() {
            @Override
            public void log(String s) {
                LogUtil.info("PUSH_LOG", s);
            }
        });

        // Every field is set before initConfig below receives the object. xCode and isEncryption
        // are static, so they apply process-wide rather than to this instance.
        AppConfig appConfig = new AppConfig(this);
        appConfig.ip = AppConfig2.homeUrl;
        appConfig.setDebug(AppConfig2.DEBUG);
        AppConfig.xCode = AppConfig2.appName;
        appConfig.channel = AppConfig2.channel;
        appConfig.sdks = AppConfig2.payChannels;
        appConfig.umengKey = AppConfig2.cloudAppId;
        appConfig.service = DownLoadService.class;
        appConfig.startActivity = SplashActivity.class;
        appConfig.notificationImg = R.mipmap.icon_notify;
        appConfig.iconResourceId = R.mipmap.icon_notify;
        // This is set before the branch that reads it. Debug builds use API version 1.5 with
        // encryption off, and release builds use 3.0 with encryption on.
        LogUtil.isDebug = AppConfig2.DEBUG;
        if (LogUtil.isDebug) {
            appConfig.api_version = "1.5";
            AppConfig.isEncryption = false;
        } else {
            appConfig.api_version = "3.0";
            AppConfig.isEncryption = true;
        }
        MmkvHelper.setAppName(AppConfig2.appName);
        appConfig.appFunctionRouter = new UrlRouter();
        UserSession.init(BaseApplication.getInstance());
        AppHub.getAppEngine().initConfig(this, appConfig);
        // RxJava routes errors it cannot deliver to this handler, and the empty body discards
        // them, so they never reach the default handler, which would rethrow them.
        RxJavaPlugins.setErrorHandler(o -> {
        });
        ChatClient.initSdk(App.this, AppConfig2.DEBUG);
        ScreenUtils.init(getApplicationContext());
        Timber.plant(new Timber.DebugTree());
        // The OAID is delivered to idsCallback rather than returned here.
        initIdentifiers();
        CallManager.getInstance(this).login(AppConfig2.appSecret);
        SdkInitializer.init(this);
        initX5();
    }

    private void initX5() {
        // The callback only logs whether view initialisation finished, and nothing in startup
        // waits on it.
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
            }

            @Override
            public void onViewInitFinished(boolean b) {
                LogUtil.debug("XX", " x5內核初始化完成的回调 " + b);
            }
        };
        QbSdk.initX5Environment(getApplicationContext(), cb);
    }

    private void initIdentifiers() {
        OaidHelper oaidHelper = new OaidHelper(idsCallback);
        oaidHelper.fetchOaid(getApplicationContext());
    }
}
