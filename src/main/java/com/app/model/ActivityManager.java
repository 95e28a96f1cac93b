package com.app.model;

import android.app.Activity;

public class ActivityManager {
    private static ActivityManager instance;

    public static ActivityManager getInstance() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    /**
     * Closes every screen of the task the current screen belongs to.
     */
    public void AppExit() {
        Activity activity = RuntimeData.getInstance().getCurrentActivity();
        if (activity != null) {
            activity.finishAffinity();
        }
    }
}
