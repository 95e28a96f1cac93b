/*
 * Common contract of the two phone-number login helpers: call init once, then requestLogin reports
 * a token or an error through AuthCallback, while the other methods shape or close the login page.
 */
package app.auth;

import android.content.Context;

import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;

public interface AuthHelper {
    void init(Context context, String id);

    void requestLogin(int timeout, AuthCallback listener);

    void updateConfig(AuthRegisterXmlConfig xml, AuthUIConfig config);

    void quitLoginPage();

    void setUiConfig(AuthUIConfig config);
}
