/*
 * Holds five string values, set through the constructor or the one-letter setters, with getters
 * that return an empty string in place of a null field via StringUtil.nullToEmpty.
 */
package com.alipay.apmobilesecuritysdk.e;

import core.security.sdk.module.common.util.StringUtil;

public final class f_2 {
    private String a = "";
    private String b = "";
    private String c = "";
    private String d = "";
    private String e_108 = "";

    public f_2() {
    }

    /**
     * Assigns the arguments as given, so a null passed here is stored as null and reads back as
     * empty from the matching getter.
     */
    public f_2(String apdid, String apdidToken, String clientKey, String bizData, String extra) {
        this.a = apdid;
        this.b = apdidToken;
        this.c = clientKey;
        this.d = bizData;
        this.e_108 = extra;
    }

    public final String a() {
        return StringUtil.nullToEmpty(a);
    }

    public final void a(String str) {
        a = str;
    }

    public final String b() {
        return StringUtil.nullToEmpty(b);
    }

    public final void b(String str) {
        b = str;
    }

    public final String c() {
        return StringUtil.nullToEmpty(c);
    }

    public final void c(String str) {
        c = str;
    }

    public final String d() {
        return StringUtil.nullToEmpty(d);
    }

    public final void d(String str) {
        d = str;
    }

    public final String e() {
        return StringUtil.nullToEmpty(e_108);
    }

    public final void e(String str) {
        e_108 = str;
    }
}
