// Stand-in for the Agora RTM SDK's io.agora.rtm.ResultCallback: the result of an RTM call. The
// stand-in calls it on the main thread.
package io.agora.rtm;

public interface ResultCallback<T> {

    void onSuccess(T responseInfo);

    void onFailure(ErrorInfo errorInfo);
}
