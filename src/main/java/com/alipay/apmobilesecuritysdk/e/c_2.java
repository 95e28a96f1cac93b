/*
 * Holds five string fields, all set by the constructor in order: apdid into a, through extra into
 * e.
 */
package com.alipay.apmobilesecuritysdk.e;

/**
 * 设备标识信息
 */
public final class c_2 {
    public String a;
    public String b;
    public String c;
    public String d;
    public String e;

    public c_2(String apdid, String apdidToken, String clientKey, String bizData, String extra) {
        this.a = apdid;
        this.b = apdidToken;
        this.c = clientKey;
        this.d = bizData;
        this.e = extra;
    }
}
