// Stand-in for Umeng analytics' com.umeng.analytics.MobclickAgent: page statistics are recorded
// nowhere.
package com.umeng.analytics;

public class MobclickAgent {

    public static void onPageStart(String viewName) {
    }

    public static void onPageEnd(String viewName) {
    }
}
