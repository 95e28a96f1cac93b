package app.util;

import android.text.TextUtils;

import com.tencent.mmkv.MMKV;

import app.base.BaseApplication;

/**
 * Key/value store over MMKV, opened on first use (MMKV must be initialised first, and the first
 * reader runs inside App.onCreate). setAppName picks the store id.
 */
public final class MmkvHelper {
    private static String appName;
    private static MMKV kv;

    public static void setAppName(String name) {
        appName = name;
        kv = null;
    }

    private static MMKV kv() {
        if (kv == null) {
            MMKV.initialize(BaseApplication.getInstance());
            kv = TextUtils.isEmpty(appName) ? MMKV.defaultMMKV() : MMKV.mmkvWithID(appName);
        }
        return kv;
    }

    /**
     * "" when unset.
     */
    public static String getString(String key) {
        return kv().getString(key, "");
    }

    public static void putString(String key, String value) {
        kv().putString(key, value);
    }

    public static boolean getBoolean(String key) {
        return kv().getBoolean(key, false);
    }

    public static void putBoolean(String key, boolean value) {
        kv().putBoolean(key, value);
    }
}
