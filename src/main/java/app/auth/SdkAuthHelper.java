/*
 * Phone-number login helper that requests a token without first checking the environment. init
 * registers tokenListener with the PhoneNumberAuthHelper right away. requestLogin only records the
 * caller's AuthCallback before asking for a token, so the result reaches whichever callback was
 * stored last. Success with code 600000, or any failure, detaches the listener.
 */
package app.auth;

import android.content.Context;

import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;

import java.util.Objects;

public class SdkAuthHelper implements AuthHelper {
    public PhoneNumberAuthHelper authHelper;
    private Context context;
    private AuthCallback listener;

    private void onUiClick(String code, Context context, String jsonObj) {
        if ("700000".equals(code)) {
            authHelper.quitLoginPage();
        }
    }

    /**
     * On failure, the login page closes before the error is reported. On success, codes other than
     * 600000 are ignored and the request stays open.
     */
    private final TokenResultListener tokenListener = new TokenResultListener() {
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
            // Exceptions thrown while switching on the code, including any from the caller's
            // onSuccess, are caught and printed rather than passed on to the SDK.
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

    @Override
    public void init(Context appContext, String secretInfo) {
        context = appContext.getApplicationContext();
        authHelper = PhoneNumberAuthHelper.getInstance(context, tokenListener);
        authHelper.getReporter().setLoggerEnable(true);
        authHelper.setAuthSDKInfo(secretInfo);
        authHelper.setUIClickListener(this::onUiClick);
    }

    @Override
    public void requestLogin(int timeout, AuthCallback listener) {
        // Each check throws NullPointerException with its message, so calling before init or with
        // a null callback fails here instead of inside the SDK.
        Objects.requireNonNull(context, "please first init");
        Objects.requireNonNull(authHelper, "PhoneNumberAuthHelper is null");
        Objects.requireNonNull(listener, "OnThirdLoginListener can not set null");
        this.listener = listener;
        authHelper.getLoginToken(context, timeout);

    }

    @Override
    public void updateConfig(AuthRegisterXmlConfig xml, AuthUIConfig config) {
        Objects.requireNonNull(authHelper, "PhoneNumberAuthHelper is null please first init");
        // Clearing both the registered XML and view configs first means only the given XML layout
        // remains, not those left from earlier calls.
        authHelper.removeAuthRegisterXmlConfig();
        authHelper.removeAuthRegisterViewConfig();
        authHelper.addAuthRegisterXmlConfig(xml);
        authHelper.setAuthUIConfig(config);
    }

    @Override
    public void quitLoginPage() {
        if (authHelper != null) {
            authHelper.quitLoginPage();
        }
    }


    @Override
    public void setUiConfig(AuthUIConfig config) {
        Objects.requireNonNull(authHelper, "PhoneNumberAuthHelper is null please first init");
        // Unlike updateConfig, no XML layout is added back, so the page is built from the UI
        // config alone.
        authHelper.removeAuthRegisterXmlConfig();
        authHelper.removeAuthRegisterViewConfig();
        authHelper.setAuthUIConfig(config);
    }

}
