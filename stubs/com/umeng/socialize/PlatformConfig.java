// Stand-in for Umeng share's com.umeng.socialize.PlatformConfig: the platform keys are not used,
// since no share or sign-in reaches a real platform.
package com.umeng.socialize;

public class PlatformConfig {

    public static void setWeixin(String id, String secret) {
    }

    public static void setSinaWeibo(String key, String secret, String redirectUrl) {
    }

    public static void setQQZone(String id, String key) {
    }
}
