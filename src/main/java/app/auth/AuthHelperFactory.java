/*
 * Process-wide holder that picks one AuthHelper implementation when it is first created and hands
 * out that same helper afterwards. It also supplies fresh AuthUIConfig builders.
 */
package app.auth;

import com.mobile.auth.gatewayauth.AuthUIConfig;

public class AuthHelperFactory {
    private static volatile AuthHelperFactory instance;

    private AuthHelper helper;
    private static final Object lock = new Object();

    private AuthHelperFactory(boolean isSdk) {
        initHelper(isSdk);
    }

    private void initHelper(boolean isSdk) {
        if (isSdk) {
            helper = new SdkAuthHelper();

        } else {
            helper = new LegacyAuthHelper();
        }
    }

    /**
     * Uses double-checked locking on the volatile instance, so isSdk matters only on the very
     * first call; getInstance(true) followed by getInstance(false) still yields the SdkAuthHelper.
     */
    public static AuthHelperFactory getInstance(boolean isSdk) {
        if (null == instance) {
            synchronized (lock) {
                if (null == instance) {
                    instance = new AuthHelperFactory(isSdk);
                }
            }
        }
        return instance;
    }

    public AuthUIConfig.Builder createUiConfigBuilder() {
        return new AuthUIConfig.Builder();
    }

    public AuthHelper getHelper() {
        return helper;
    }


}
