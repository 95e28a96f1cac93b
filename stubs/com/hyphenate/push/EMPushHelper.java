// Stand-in for the Hyphenate IM SDK's com.hyphenate.push.EMPushHelper. There is no vendor push
// here: the listener is accepted and never called.
package com.hyphenate.push;

public class EMPushHelper {

    private static final EMPushHelper instance = new EMPushHelper();

    public static EMPushHelper getInstance() {
        return instance;
    }

    public void setPushListener(PushListener listener) {
    }
}
