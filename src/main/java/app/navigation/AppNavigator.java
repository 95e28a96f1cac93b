/*
 * Implements the AppEngine facade as a lazily created singleton that hands most work to the
 * RuntimeData singleton and its AppConfig: opening pages, sending in-process broadcasts that carry
 * a serialized Form under the "param" key, starting the configured background service, and a
 * process-wide key/value cache. RuntimeData must be set up through initConfig or initWithData
 * before the methods that read its context or config run, because they use those results directly.
 * The dataCache map is shared state: it is created by the first storeValue and emptied by
 * logoutUser, openWebView or a removing readCache. Page openings funnel into
 * startActivityForResult, which picks the starting context and intent flags from the current
 * activity and the back flag.
 */
package app.navigation;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.model.ActivityManager;
import com.app.model.AppConfig;
import com.app.model.LocationManager;
import com.app.model.RuntimeData;
import com.app.model.form.Form;
import com.app.model.net.HTTPCaller;
import com.app.model.protocol.GeneralResultP;
import com.app.services.JobIntentService;

import app.user.api.DataCallback;
import app.download.DownloadTask;
import app.user.api.AppActions;
import app.user.api.AppEngine;
import app.user.api.PushApi;
import app.user.api.state.BackStateListener;
import app.util.AppUtils;
import app.util.LogUtil;
import app.util.PreferenceStore;

import java.io.Serializable;
import java.util.HashMap;

public class AppNavigator implements AppEngine {

    private AppNavigator() {
    }

    /**
     * Public and mutable, so other code can replace or clear it; getInstance only builds a new one
     * while it is null.
     */
    public static AppNavigator instance;

    /**
     * Created on the first call and returned unchanged on every later call.
     */
    public static AppNavigator getInstance() {
        if (instance == null) {
            instance = new AppNavigator();
        }
        return instance;
    }

    private LocationManager locationManager = null;

    /**
     * Stays null until the first storeValue; readCache, openWebView and logoutUser treat null as
     * an empty cache.
     */
    private HashMap<String, Object> dataCache = null;

    /**
     * A null form adds nothing. readExtra reads the value back by the same "param" key, so the two
     * keys must stay equal.
     */
    private void putFormExtra(Form form, Intent intent) {
        if (form != null) {
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("param", form);
            intent.putExtras(mBundle);
        }
    }


    /**
     * For "a/b" the result is "a/b?" plus the common fields. For "a?x=1" it is "a?x=1&" plus the
     * fields. Null or empty input returns "" with nothing appended.
     */
    public String appendCommonParams(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        if (value.contains("?")) {
            value += "&";
        } else {
            value += "?";
        }
        value += HTTPCaller.Instance().getCommonFieldString();

        return value;
    }


    public String getUrl(String url, boolean se) {
        return RuntimeData.getInstance().getURL(url, se);
    }


    /**
     * 发送导航指令
     */
    public void sendFormBroadcast(Intent intent, Form form) {
        // setFlags replaces any flags the caller already put on the intent.
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        putFormExtra(form, intent);
        // LocalBroadcastManager delivers only to receivers registered inside this app process.
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(RuntimeData.getInstance().getContext());
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * 发送action广播
     */
    public void sendActionBroadcast(String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(RuntimeData.getInstance().getContext());
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * 启动后台服务，type=0
     */
    public void startSyncService() {
        Context context = RuntimeData.getInstance().getContext();
        Intent intent = new Intent(context, RuntimeData.getInstance().getAppConfig().service);
        // The service tells its jobs apart by the "type" extra: 0 here, 2 in startDownloadService.
        intent.putExtra("type", 0);
        context.startService(intent);
    }

    @Override
    public Context getContext2() {
        return RuntimeData.getInstance().getContext();
    }

    @Override
    public void requestGeneralResult(DataCallback<GeneralResultP> dataCallback) {
        getActions().requestGeneralResult(dataCallback);
    }

    @Override
    public void clearSession() {
        // The order is fixed: open activities are closed first, then RuntimeData is reset, and
        // last the cached "checkUpdate_doing" entry is removed through openWebView.
        LogUtil.info("appExit");
        ActivityManager.getInstance().AppExit();
        RuntimeData.getInstance().exit();
        openWebView("checkUpdate_doing");
    }

    @Override
    public void storeValue(String key, Object value) {
        if (dataCache == null) {
            dataCache = new HashMap<>();
        }
        // 缓存
        dataCache.put(key, value);
    }

    @Override
    public String getValue(String section) {
        // The section becomes a URL through RuntimeData, then the common query fields are added;
        // an empty URL yields "".
        String url = RuntimeData.getInstance().getURL(section);
        return appendCommonParams(url);
    }

    @Override
    public void openPage(Class<? extends Activity> targetClass, Form param) {
        // A flags value of -1 leaves the intent flags as startActivityForResult picked them. With
        // no form the current page is kept; otherwise the form's closeCurrentPage decides.
        if (param == null) {
            openPageForResult(targetClass, null, false, -1);
        } else {
            openPageForResult(targetClass, param, param.closeCurrentPage, -1);
        }
    }

    @Override
    public void showToast(String msg) {
        AppUtils.installApk(RuntimeData.getInstance().getCurrentActivity(), msg);
    }

    /**
     * The cast is unchecked, so a T that does not match the stored Form fails with
     * ClassCastException where the caller assigns it. Returns null when the intent has no extras.
     */
    @Override
    public <T> T readExtra(Intent intent) {
        Bundle extra = intent.getExtras();
        if (extra != null) {
            Serializable value = extra.getSerializable("param");
            return (T) value;
        }
        return null;
    }

    @Override
    public AppActions getActions() {
        return RuntimeData.getInstance().getAppConfig().appFunctionRouter;
    }

    @Override
    public void openHome(Context context, boolean isCameraOpen) {
        // Starts JobIntentService with the updateFileName action and an "isShow" extra. The intent
        // matches showDialog's, minus the "isShowToast" extra.
        Intent intent = new Intent(context, JobIntentService.class);
        intent.putExtra("isShow", isCameraOpen);
        intent.setAction(JobIntentService.updateFileName);
        context.startService(intent);
    }

    @Override
    public boolean isLoggedIn() {
        Context context = RuntimeData.getInstance().getContext();
        // Falls back to the application context of the current activity when RuntimeData holds no
        // context yet.
        if (context == null) {
            context = RuntimeData.getInstance().getCurrentActivity().getApplicationContext();
        }
        return AppUtils.isLoggedIn(context);
    }

    @Override
    public void logoutUser() {
        if (dataCache != null) {
            dataCache.clear();
        }
    }

    @Override
    public void openWebView(String section) {
        // 缓存
        if (dataCache != null) {
            // Only drops the cached value stored under section; nothing is opened.
            dataCache.remove(section);
        }
    }

    @Override
    public void startActivityForResult(Activity fromActivity, Class<? extends Activity> targetClass, Form param, boolean isFinishedPreActivity, int flags) {
        // The int is used as intent flags, not as a request code, and the page starts with
        // startActivity. Without an activity the application context is used, together with
        // NEW_TASK|CLEAR_TASK, because an activity cannot be started from a non-activity context
        // without NEW_TASK. When the back flag is set, NEW_TASK is added.
        Intent intent = new Intent();
        if (fromActivity == null) {
            fromActivity = getCurrentActivity2();
        }
        Context context;
        if (fromActivity == null) {
            context = RuntimeData.getInstance().getContext();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else if (RuntimeData.getInstance().getBack()) {
            context = fromActivity;
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            context = fromActivity;
        }
        // Any flags value of 0 or above replaces every flag added above, including NEW_TASK. The
        // form's isOpenNewTask flags are added after this step, so they always survive.
        if (flags > -1) {
            intent.setFlags(flags);
        }
        if (param != null && param.isOpenNewTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }

        intent.setClass(context, targetClass);
        putFormExtra(param, intent);
        context.startActivity(intent);

        // With no activity there is nothing to finish. Otherwise the caller's page is closed if
        // either the argument or the form's closeCurrentPage asks for it.
        if (fromActivity == null) {
            return;
        }
        if (param == null) {
            if (isFinishedPreActivity) {
                fromActivity.finish();
            }
        } else {
            if (isFinishedPreActivity || param.closeCurrentPage) {
                fromActivity.finish();
            }
        }
    }


    @Override
    public void exitApp() {
        // Only records two exit markers through AppUtils; no activity or service is stopped here.
        Context context = RuntimeData.getInstance().getContext();
        AppUtils.setExitFlag(context, true);
        AppUtils.setExitState(context, true);
    }

    @Override
    public void initConfig(Context context, AppConfig appConfig) {
        LogUtil.log("appStart");
        // RuntimeData is set up first, because the other methods of this class read its context
        // and config.
        RuntimeData.getInstance().init(context, appConfig);
        //注册网络环境变化的广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // netReceiver makes RuntimeData check again whether the network can be used each time
        // connectivity changes.
        context.registerReceiver(netReceiver, intentFilter);
        appConfig.appFunctionRouter.resetPayState();
    }

    @Override
    public void openPageForResult(Class<? extends Activity> targetClass, Form param, boolean isFinishedPreActivity, int flags) {
        startActivityForResult(null, targetClass, param, isFinishedPreActivity, flags);
    }

    /**
     * With hasDel true the entry is removed while it is read, so a second read returns null. The
     * cast to T is unchecked.
     */
    @Override
    public <T> T readCache(String section, boolean hasDel) {
        if (dataCache == null) {
            return null;
        }
        Object result;
        if (hasDel) {
            result = dataCache.remove(section);
        } else {
            result = dataCache.get(section);
        }
        if (result != null) {
            return (T) result;
        }
        return null;
    }

    @Override
    public void showDialog(Context context, boolean isShow, boolean hasToast) {
        Intent intent = new Intent(context, JobIntentService.class);
        intent.putExtra("isShow", isShow);
        intent.putExtra("isShowToast", hasToast);
        intent.setAction(JobIntentService.updateFileName);
        context.startService(intent);
    }

    @Override
    public void finishActivity(Activity activity) {
        // isInit is cleared even when there is no config. With a config, the start activity opens
        // in a fresh task and the given activity is finished.
        RuntimeData.getInstance().isInit = false;
        if (RuntimeData.getInstance().getAppConfig() != null) {
            startActivityForResult(activity, RuntimeData.getInstance().getAppConfig().startActivity, null, true, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
    }

    @Override
    public AppConfig getAppConfig2() {
        return RuntimeData.getInstance().getAppConfig();
    }

    @Override
    public Activity getCurrentActivity2() {
        return RuntimeData.getInstance().getCurrentActivity();
    }

    /**
     * 创建快捷方式
     *
     * @param pkn  上下文
     * @param ico  图标
     * @param pkn2 启动的界面类名
     */
    public void createShortcut(Context pkn, int ico, String pkn2) {
        // 如果已经创建则返回
        if (PreferenceStore.create().getBoolean("shortcut")) {
            // The preference is set before the broadcast is sent, so only one attempt is ever
            // made, even if the launcher ignores it.
            return;
        } else {
            PreferenceStore.create().putBoolean("shortcut", true);
        }
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");

        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, AppUtils.getAppName(pkn));
        shortcut.putExtra("duplicate", false); // 不允许重复创建

        Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
        shortcutIntent.setClassName(pkn, pkn2);

        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(pkn, ico));

        pkn.sendBroadcast(shortcut);
    }

    private BroadcastReceiver netReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 网络发生变化的时候，重新处理网络状态
            RuntimeData.getInstance().checkNetUsable();
        }
    };

    /**
     * The supplied RuntimeData replaces the singleton before initConfig runs, so the set-up acts
     * on that instance.
     */
    public void initWithData(Context context, AppConfig config, RuntimeData data) {
        RuntimeData.setInstance(data);
        initConfig(context, config);
    }

    public void startDownloadService(DownloadTask task) {
        Context context = RuntimeData.getInstance().getContext();
        Intent intent = new Intent(context, RuntimeData.getInstance().getAppConfig().service);
        intent.putExtra("type", 2);//下载服务是type=2
        Bundle bundle = new Bundle();
        bundle.putString("download_url", task.getUrl());
        intent.putExtras(bundle);
        // If AppUtils reports the service as running, the intent is built but never sent, and this
        // task's URL is dropped.
        if (AppUtils.isServiceRunning(context)) {
            return;
        }
        context.startService(intent);
    }

    @Override
    public PushApi getPushApi() {
        // Each call returns a new PushApi; none is kept.
        return new PushApi();
    }

    /**
     * No screen listens for the update tip's state: the changes are dropped.
     */
    @Override
    public BackStateListener getBackStateListener() {
        return isBack -> {
        };
    }
}
