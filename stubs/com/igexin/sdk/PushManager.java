// Stand-in for the Getui push SDK's com.igexin.sdk.PushManager. There is no push server here:
// initialising connects nowhere and no client id or message is produced by itself.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
    private static final PushManager instance = new PushManager();

    public static PushManager getInstance() {
        return instance;
    }

    public void initialize(Context context) {
    }

    public void setDebugLogger(Context context, IUserLoggerInterface logger) {
    }
}
