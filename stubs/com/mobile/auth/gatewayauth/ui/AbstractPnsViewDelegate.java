// Stand-in for Aliyun number auth's com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate (binds
// the custom login page layout, which the stand-in never shows).
package com.mobile.auth.gatewayauth.ui;

import android.view.View;

public abstract class AbstractPnsViewDelegate {

    public abstract void onViewCreated(View view);
}
