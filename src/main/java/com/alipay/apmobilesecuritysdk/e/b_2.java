package com.alipay.apmobilesecuritysdk.e;

/**
 * 缓存的设备标识: apdid, apdidToken, clientKey
 */
public final class b_2 {
    public String a = "";
    public String b = "";
    public String c = "";
}
