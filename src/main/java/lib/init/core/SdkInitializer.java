package lib.init.core;

import android.app.Application;

import com.app.model.AppConfig;
import com.app.model.RuntimeData;
import com.umeng.commonsdk.UMConfigure;

/**
 * Starts the outside SDK that App does not start itself: UMeng statistics (CoreFragment's page
 * events), with the key and channel App put in the engine's config.
 */
public class SdkInitializer {

    public static void init(Application application) {
        AppConfig appConfig = RuntimeData.getInstance().getAppConfig();
        UMConfigure.init(application, appConfig.umengKey, appConfig.channel, UMConfigure.DEVICE_TYPE_PHONE, "");
    }
}
