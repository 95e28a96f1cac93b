/*
 * Reads long values from the apdid_time_settings preferences file, opened with mode 0
 * (MODE_PRIVATE). Each method returns the stored value or its default.
 */
package com.alipay.apmobilesecuritysdk.e;

import android.content.Context;

/**
 * 设备标识缓存的时间设置
 */
public final class h_2 {
    private static final String FILE = "apdid_time_settings";

    /**
     * 缓存有效期(毫秒), 未设置时为-1
     */
    public static long a(Context context) {
        return context.getSharedPreferences(FILE, 0).getLong("valid_time", -1);
    }

    /**
     * key上次记录的时间(毫秒), 未记录时为0
     */
    public static long h(Context context, String key) {
        return context.getSharedPreferences(FILE, 0).getLong(key, 0);
    }
}
