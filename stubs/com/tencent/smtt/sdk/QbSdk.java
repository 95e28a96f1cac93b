// Stand-in for the Tencent X5 SDK entry (com.tencent.smtt.sdk.QbSdk): there is no X5 core to
// load; pages run on the system WebView, which is ready at once.
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {
    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    /** Reports ready; false says the system WebView core is the one in use, not X5's. */
    public static void initX5Environment(Context context, PreInitCallback callback) {
        callback.onCoreInitFinished();
        callback.onViewInitFinished(false);
    }
}
