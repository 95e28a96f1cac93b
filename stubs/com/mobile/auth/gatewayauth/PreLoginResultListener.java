// Stand-in for Aliyun number auth's com.mobile.auth.gatewayauth.PreLoginResultListener (the app
// passes none).
package com.mobile.auth.gatewayauth;

public interface PreLoginResultListener {
}
