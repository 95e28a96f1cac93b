/*
 * Writes, reads and clears encrypted string values in the private preference file
 * openapi_file_pri. Each key gets the openApi prefix, and each value is encrypted with
 * CipherUtil's default key. Every method is synchronized on the class, so a write, a read and a
 * clear do not interleave.
 */
package com.alipay.apmobilesecuritysdk.e;

import android.content.Context;
import android.content.SharedPreferences;

import core.security.sdk.module.common.storage.PreferenceStore;
import core.security.sdk.module.common.util.StringUtil;
import core.security.sdk.module.common.util.crypto.CipherUtil;

/**
 * 保存文件sp
 *
 */
public final class g_2 {

    /**
     * Any Throwable is swallowed, so a failed encryption or write gives the caller no signal.
     */
    public static synchronized void a(Context ctx, final String key, final String value) {
        try {
            SharedPreferences.Editor localEditor = ctx.getSharedPreferences("openapi_file_pri", 0).edit();
            String str = CipherUtil.defaultKey();

            if (localEditor != null) {
                localEditor.putString("openApi" + key, CipherUtil.encrypt(str, value));
                localEditor.commit();
            }
        } catch (Throwable localThrowable) {
        }
    }

    public static synchronized String a(Context ctx, String key) {
        // Returns empty when nothing is stored and also when decryption gives a blank result, so
        // callers cannot tell the two cases apart.
        String origin = PreferenceStore.getString(ctx, "openapi_file_pri", "openApi" + key, "");
        if (StringUtil.isBlank(origin)) {
            return "";
        } else {
            String result = CipherUtil.decrypt(CipherUtil.defaultKey(), origin);
            if (StringUtil.isBlank(result)) {
                return "";
            } else {
                return result;
            }
        }
    }

    public static synchronized void a() {
    }

    public static synchronized void a(Context ctx) {
        SharedPreferences.Editor localEditor = ctx.getSharedPreferences("openapi_file_pri", 0).edit();
        if (localEditor != null) {
            localEditor.clear();
            localEditor.commit();
        }
    }

}
