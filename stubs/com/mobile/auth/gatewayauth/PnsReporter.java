// Stand-in for Aliyun number auth's com.mobile.auth.gatewayauth.PnsReporter (SDK log switch).
package com.mobile.auth.gatewayauth;

public class PnsReporter {

    public void setLoggerEnable(boolean enable) {
    }
}
