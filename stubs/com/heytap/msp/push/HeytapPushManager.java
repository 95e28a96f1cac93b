// Stand-in for the Heytap (OPPO) push SDK's com.heytap.msp.push.HeytapPushManager: initialising
// registers with no push service and does nothing else.
package com.heytap.msp.push;

import android.content.Context;

public class HeytapPushManager {

    public static void init(Context context, boolean debug) {
    }
}
