package com.app.model;

import android.app.Activity;
import android.content.Context;

import app.user.api.AppActions;

/**
 * The app's settings, filled by App.onCreate and handed to the engine.
 */
public class AppConfig {
    /**
     * Identifier of the app: update-check "code" and notification channel id.
     */
    public static String xCode;
    public static boolean isEncryption;

    /**
     * Server base URL.
     */
    public String ip;
    /**
     * Distribution channel ("fr" of the update check).
     */
    public String channel;
    public String sdks;
    public String umengKey;
    public String api_version;
    public AppActions appFunctionRouter;
    /**
     * Download service; startActivity is the screen a restart opens.
     */
    public Class<?> service;
    public Class<? extends Activity> startActivity;
    public int notificationImg = -1;
    public int iconResourceId = -1;
    private boolean debug;

    public AppConfig(Context context) {
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }
}
