// Stand-in for Umeng share's com.umeng.socialize.utils.ContextUtil: the application context,
// set when UMShareAPI.get(..) is first called (null before).
package com.umeng.socialize.utils;

import android.content.Context;

public class ContextUtil {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        ContextUtil.context = context;
    }
}
