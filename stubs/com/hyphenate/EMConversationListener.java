// Stand-in for the Hyphenate IM SDK's com.hyphenate.EMConversationListener. The app only adds
// and removes it; the stand-in sends no conversation events.
package com.hyphenate;

public interface EMConversationListener {
}
