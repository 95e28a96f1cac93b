package com.app.model;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.app.model.net.HTTPCaller;

import app.util.MmkvHelper;

/**
 * Process-wide state: the app config, the current screen and the session id (kept under "sid"
 * so it survives a restart).
 */
public class RuntimeData {
    private static RuntimeData instance;

    public boolean isInit;
    private Context context;
    private AppConfig appConfig;
    private Activity currentActivity;
    private String sid;
    /**
     * Logged in and checked by the server in this process.
     */
    private boolean act;
    private boolean back;
    private double[] location;
    private String[] cityProvince;
    private String cid;
    private String cidChannel;

    public static RuntimeData getInstance() {
        if (instance == null) {
            instance = new RuntimeData();
        }
        return instance;
    }

    public static void setInstance(RuntimeData data) {
        instance = data;
    }

    public void init(Context context, AppConfig appConfig) {
        this.context = context.getApplicationContext();
        this.appConfig = appConfig;
        isInit = true;
    }

    public Context getContext() {
        return context;
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    public String getSid() {
        if (sid == null) {
            sid = MmkvHelper.getString("sid");
        }
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
        MmkvHelper.putString("sid", sid);
    }

    /**
     * A server path becomes a URL on the configured server; full URLs and empty values are
     * returned as they are.
     */
    public String getURL(String url) {
        if (TextUtils.isEmpty(url) || url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        return appConfig.ip + url;
    }

    /**
     * se: also append the common fields (session included), on the app's own server only (a path,
     * or an address under the config ip); other addresses are returned as they are.
     */
    public String getURL(String url, boolean se) {
        url = getURL(url);
        boolean own = url.startsWith(appConfig.ip) && url.substring(appConfig.ip.length()).matches("([/?#].*)?");
        return se && own ? url + (url.contains("?") ? "&" : "?") + getCommonFieldString() : url;
    }

    public String getCommonFieldString() {
        return HTTPCaller.Instance().getCommonFieldString();
    }

    public boolean isAct() {
        return act;
    }

    public void setAct(boolean act) {
        this.act = act;
    }

    public void setLoginStatus(boolean status) {
        act = status;
    }

    public boolean getBack() {
        return back;
    }

    /**
     * Ends the session of this process.
     */
    public void exit() {
        act = false;
        setSid("");
    }

    /**
     * Called when connectivity changes; nothing here depends on it.
     */
    public void checkNetUsable() {
    }

    public void updateLocation(double[] latLng) {
        location = latLng;
    }

    public void updateCityProvince(String[] cityProvince) {
        this.cityProvince = cityProvince;
    }

    public void setCid(String cid, String channel) {
        this.cid = cid;
        cidChannel = channel;
    }
}
