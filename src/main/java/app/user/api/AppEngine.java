/*
 * Central app contract covering configuration, the current Context and Activity, activity
 * navigation with Form payloads, dialogs and toasts, key-value storage, login and session state,
 * and access to AppActions, push registration and the back-state listener. AppHub returns
 * AppNavigator's singleton as the instance that code outside this interface uses.
 */
package app.user.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.app.model.AppConfig;
import com.app.model.form.Form;
import com.app.model.protocol.GeneralResultP;

import app.user.api.state.BackStateListener;

/**
 * App引擎
 */
public interface AppEngine {
    /**
     * 获取App配置
     */
    AppConfig getAppConfig2();

    /**
     * 初始化配置
     */
    void initConfig(Context context, AppConfig appConfig);

    /**
     * Returns the Context held by the engine, separate from the current Activity.
     */
    Context getContext2();

    /**
     * 获取当前Activity
     */
    Activity getCurrentActivity2();

    /**
     * 关闭Activity
     */
    public void finishActivity(Activity activity);

    /**
     * 显示对话框
     *
     * @param isBack  是否点击 手机返回 关闭dialog
     */
    public void showDialog(Context context, boolean show, boolean isBack);

    /**
     * 显示 toast
     */
    public void showToast(String message);

    /**
     * 关闭所有Activity
     */
    public void exitApp();

    /**
     * Opens an Activity class and passes the Form as its payload.
     */
    public void openPage(Class<? extends Activity> clazz, Form f2);


    /**
     * Like openPage but expects a result under requestCode, with withAnim choosing whether a
     * transition animation is used.
     */
    public void openPageForResult(Class<? extends Activity> clazz, Form f2, boolean withAnim, int requestCode);


    /**
     * Same as openPageForResult, except that the caller supplies the launching Activity.
     */
    public void startActivityForResult(Activity activity, Class<? extends Activity> clazz, Form f2, boolean withAnim, int requestCode);


    /**
     * 从Intent中读取
     */
    public <T> T readExtra(Intent intent);

    /**
     * 存储值
     */
    public void storeValue(String key, Object data);


    /**
     * isTemporary selects which cache the key is read from; the return type is inferred at the
     * call site.
     */
    public <T> T readCache(String key, boolean isTemporary);
    /**
     * 读取值
     */
    public String getValue(String key);

    /**
     * ChatServices casts this result to WebJsBridge, so an implementation returning another
     * AppActions type makes that cast throw ClassCastException.
     */
    public AppActions getActions();

    void requestGeneralResult(DataCallback<GeneralResultP> callback);

    void openWebView(String url);


    /**
     * 进入首页
     */
    public void openHome(Context context, boolean fromLauncher);

    /**
     * 判断是否已经登录
     */
    public boolean isLoggedIn();

    /**
     * 退出登录
     */
    public void logoutUser();

    /**
     * 清楚登录信息和状态
     */
    public void clearSession();

    /**
     * Push registration (uploads the push client id).
     */
    PushApi getPushApi();

    /**
     * Told when the update tip shows and when it is ignored (UpdateDialogs).
     */
    BackStateListener getBackStateListener();

}
