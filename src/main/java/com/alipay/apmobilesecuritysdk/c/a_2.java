/*
 * Logs a Throwable as a warning under tag apsecurity, with an empty message.
 */
package com.alipay.apmobilesecuritysdk.c;

import android.util.Log;

/**
 * 错误记录
 */
public final class a_2 {
    public static void a(Throwable e) {
        Log.w("apsecurity", "", e);
    }
}
