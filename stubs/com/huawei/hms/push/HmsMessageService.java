// Stand-in for Huawei HMS push's com.huawei.hms.push.HmsMessageService, the base of the app's HMS
// service. There is no HMS Core here, so no token is ever issued to onNewToken.
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HmsMessageService extends Service {

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
