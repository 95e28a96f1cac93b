// Stand-in for the Hyphenate IM SDK's com.hyphenate.EMCallBack: the result of an operation
// without a value (login, logout, a message's send status).
package com.hyphenate;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
