// Stand-in for Aliyun number auth's com.mobile.auth.gatewayauth.TokenResultListener; both
// arguments are TokenRet JSON.
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
