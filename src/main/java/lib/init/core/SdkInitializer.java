package lib.init.core;

import android.app.Application;

import com.app.model.AppConfig;
import com.app.model.RuntimeData;
import com.umeng.commonsdk.UMConfigure;

import app.auth.ShareManager;

/**
 * Starts the outside SDKs that App does not start itself: UMeng statistics (CoreFragment's page
 * events), with the key and channel App put in the engine's config, and UMeng share.
 */
public class SdkInitializer {

    public static void init(Application application) {
        AppConfig appConfig = RuntimeData.getInstance().getAppConfig();
        UMConfigure.init(application, appConfig.umengKey, appConfig.channel, UMConfigure.DEVICE_TYPE_PHONE, "");
        ShareManager.getInstance().init(application);
    }
}
