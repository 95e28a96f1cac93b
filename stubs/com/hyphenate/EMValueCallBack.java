// Stand-in for the Hyphenate IM SDK's com.hyphenate.EMValueCallBack: the result of an operation
// that yields a value.
package com.hyphenate;

public interface EMValueCallBack<T> {

    void onSuccess(T value);

    void onError(int error, String errorMsg);
}
