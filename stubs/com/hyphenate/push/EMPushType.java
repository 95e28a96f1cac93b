// Stand-in for the Hyphenate IM SDK's com.hyphenate.push.EMPushType. There is no vendor push
// here, so no push type ever reports an error.
package com.hyphenate.push;

public enum EMPushType {
}
