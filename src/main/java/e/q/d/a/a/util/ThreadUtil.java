/*
 * Tells whether the caller runs on Android's main looper, and posts Runnables to that looper's
 * queue to run later.
 */
package e.q.d.a.a.util;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtil {
    public static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    public static void runOnMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

}
