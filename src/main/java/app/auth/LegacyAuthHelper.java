/*
 * Phone-number login helper that checks the device environment before it allows a login. init
 * obtains the PhoneNumberAuthHelper with an environment-check listener and starts the check. That
 * listener's result sets envAvailable, which requestLogin reads before it swaps in tokenListener
 * and asks for a token. tokenListener forwards the token or the failure to the caller's
 * AuthCallback and then detaches itself, so each requestLogin registers it again.
 */
package app.auth;

import android.content.Context;

import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;

public class LegacyAuthHelper implements AuthHelper {
    public PhoneNumberAuthHelper authHelper;
    private static final int accelerateTimeout = 2000;
    /**
     * Written only by the environment-check listener created in init; it stays false until a
     * result with code 600024 arrives, so requestLogin fails before then.
     */
    private boolean envAvailable;
    private Context context;
    private AuthCallback listener;
    /**
     * On failure, the login page is closed and the listener detached before the error reaches the
     * caller. On success, only code 600000 ends the request; any other code is ignored and the
     * listener stays registered.
     */
    private TokenResultListener tokenListener = new TokenResultListener() {
        @Override
        public void onTokenFailed(String msg) {
            authHelper.quitLoginPage();
            authHelper.setAuthListener(null);
            if (listener != null) {
                listener.onError(msg);
            }
        }

        @Override
        public void onTokenSuccess(String msg) {
            TokenRet tokenRet = TokenRet.fromJson(msg);
            try {
                switch (tokenRet.getCode()) {
                    case "600000":
                        // token received
                        if (listener != null) {
                            listener.onSuccess(tokenRet.getToken());
                        }
                        authHelper.setAuthListener(null);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void onUiClick(final String code, final Context context, final String jsonObj) {
        if ("700000".equals(code)) {
            authHelper.quitLoginPage();
        }
    }

    @Override
    public void init(Context appContext, String secretInfo) {
        // Keeps the application context rather than the passed one, so this helper does not hold
        // on to a short-lived Activity.
        context = appContext.getApplicationContext();
        // environment check listener; it is registered with the helper until requestLogin replaces it
        TokenResultListener tokenEnvAvailableListener = new TokenResultListener() {
            @Override
            public void onTokenFailed(String msg) {
                envAvailable = false;

            }

            @Override
            public void onTokenSuccess(String msg) {
                try {
                    TokenRet tokenRet = TokenRet.fromJson(msg);
                    if ("600024".equals(tokenRet.getCode())) {
                        envAvailable = true;

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // The check listener is handed over here, before checkEnvAvailable is called at the end,
        // so the check result has a receiver.
        authHelper = PhoneNumberAuthHelper.getInstance(context, tokenEnvAvailableListener);
        authHelper.getReporter().setLoggerEnable(true);
        authHelper.setAuthSDKInfo(secretInfo);
        authHelper.setUIClickListener(this::onUiClick);
        authHelper.checkEnvAvailable(PhoneNumberAuthHelper.SERVICE_TYPE_LOGIN);
    }

    @Override
    public void requestLogin(int timeout, AuthCallback listener) {
        // Fails fast through the callback instead of calling the SDK; with a null listener this is
        // a silent no-op.
        if (!envAvailable) {
            if (listener != null) {
                listener.onError("init Env Available false");
            }
            return;
        }
        this.listener = listener;
        authHelper.setAuthListener(tokenListener);
        authHelper.getLoginToken(context, timeout);

    }

    @Override
    public void updateConfig(AuthRegisterXmlConfig xml, AuthUIConfig config) {
        if (null == authHelper) {
            return;
        }
        authHelper.removeAuthRegisterXmlConfig();
        authHelper.removeAuthRegisterViewConfig();
        authHelper.addAuthRegisterXmlConfig(xml);
        authHelper.setAuthUIConfig(config);
    }

    @Override
    public void setUiConfig(AuthUIConfig config) {
        if (null == authHelper) {
            return;
        }
        authHelper.removeAuthRegisterXmlConfig();
        authHelper.removeAuthRegisterViewConfig();
        authHelper.setAuthUIConfig(config);
    }

    @Override
    public void quitLoginPage() {
    }

    public void accelerateLoginPage() {
        authHelper.accelerateLoginPage(accelerateTimeout, null);
    }

}
