/*
 * Writes tag and message pairs to Android's Log at five levels, each guarded by the static isDebug
 * flag. The flag defaults to false, so nothing is written until it is set true. The overloads
 * without a tag use TAG.
 */
package app.util;

import android.util.Log;

/**
 * Tag + message log wrapper. Writes only while isDebug is on (App sets it from the build flag).
 */
public final class LogUtil {
    private static final String TAG = "LogUtil";
    /**
     * Public and read on every call, so changing it takes effect on the next log line.
     */
    public static boolean isDebug;

    public static void debug(String tag, String msg) {
        if (isDebug) Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        if (isDebug) Log.i(tag, msg);
    }

    public static void info(String msg) {
        info(TAG, msg);
    }

    public static void warn(String tag, String msg) {
        if (isDebug) Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        if (isDebug) Log.e(tag, msg);
    }

    public static void verbose(String tag, String msg) {
        if (isDebug) Log.v(tag, msg);
    }

    /**
     * Both log overloads forward to debug, so they write at the debug level.
     */
    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void log(String msg) {
        debug(TAG, msg);
    }
}
