// Stand-in for the Hyphenate IM SDK's com.hyphenate.push.PushListener. Never called: there is no
// vendor push here.
package com.hyphenate.push;

public interface PushListener {

    void onError(EMPushType pushType, long errorCode);
}
