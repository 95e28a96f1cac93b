/*
 * Keeps five string values in static memory and fills them from a b_2 (three fields) or a c_2 (all
 * five). It reads them back one by one or rebuilds them as a c_2. A map holds token values under
 * keys prefixed with apdidTokenCache. The class also checks whether a time recorded through h_2
 * still falls inside a validity window. h() empties the map and resets all five values to empty
 * strings.
 */
package com.alipay.apmobilesecuritysdk.e;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import core.security.sdk.module.common.util.StringUtil;

/**
 * apdid内存缓存
 *
 */
public final class i_2 {
    private static String a = "";
    private static String b = "";
    private static String c = "";
    private static String d = "";
    private static String e_108 = "";
    private static Map<String, String> f = new HashMap<>();

    public static synchronized void a() {
    }

    /**
     * Copies only a, b and c, so d and e_108 keep whatever values they already had.
     */
    public static synchronized void a(b_2 cacheApdidInfo) {
        if (cacheApdidInfo != null) {
            a = cacheApdidInfo.a;
            b = cacheApdidInfo.b;
            c = cacheApdidInfo.c;
        }
    }

    public static synchronized void a(c_2 apdidInfo) {
        if (apdidInfo != null) {
            a = apdidInfo.a;
            b = apdidInfo.b;
            d = apdidInfo.d;
            e_108 = apdidInfo.e;
            c = apdidInfo.c;
        }
    }

    public static synchronized void a(String latestDay, String today) {
        // a(String) builds the same prefixed key for its lookup, and a later call with the same
        // latestDay replaces the stored value.
        String key = "apdidTokenCache" + latestDay;
        if (f.containsKey(key)) {
            f.remove(key);
        }

        f.put(key, today);
    }

    public static synchronized String a(String token) {
        String latestToken = "";

        String key = "apdidTokenCache" + token;
        if (f.containsKey(key)) {
            latestToken = f.get(key);
            if (StringUtil.isNotBlank(latestToken)) {
                return latestToken;
            }
        }
        return "";
    }

    /**
     * 上次记录的时间是否仍在有效期内，有效期默认一天
     */
    public static synchronized boolean a(Context context, String time) {
        // The window defaults to 86400000 ms (one day). A non-negative value from h_2.a replaces
        // it, while a negative value or a thrown error keeps the default.
        long def = 86400000;
        try {
            long maxTime = h_2.a(context);
            if (maxTime >= 0) {
                def = maxTime;
            }
        } catch (Throwable e) {

        }
        try {
            long lastTime = h_2.h(context, time);
            // The difference is taken as an absolute value, so a recorded time in the future also
            // counts as valid when it is close enough. With the default window, a time recorded 23
            // hours ago returns true and one 25 hours ago returns false.
            if (Math.abs(System.currentTimeMillis() - lastTime) < def) {
                return true;
            }

        } catch (Throwable e) {
            com.alipay.apmobilesecuritysdk.c.a_2.a(e);
        }

        return false;
    }

    public static synchronized String b() {
        return a;
    }

    public static synchronized String c() {
        return b;
    }

    public static synchronized String d() {
        return d;
    }

    public static synchronized String e() {
        return e_108;
    }

    public static synchronized String f() {
        return c;
    }

    public static void b(String apdid) {
        i_2.a = apdid;
    }

    public static void c(String apdidToken) {
        i_2.b = apdidToken;
    }

    public static void e(String bizData) {
        i_2.d = bizData;
    }

    public static void f(String extra) {
        i_2.e_108 = extra;
    }

    public static void d(String clientKey) {
        i_2.c = clientKey;
    }

    public static synchronized c_2 g() {
        c_2 apdidInfo = new c_2(a, b, c, d,
                e_108);

        return apdidInfo;
    }

    public static synchronized void h() {
        f.clear();
        a = "";
        b = "";
        d = "";
        e_108 = "";
        c = "";
    }
}
