// Stand-in for the Hyphenate IM SDK's com.hyphenate.chat.EMGroupManager. The IM relay has no
// groups: there is nothing to load.
package com.hyphenate.chat;

public class EMGroupManager {

    public void loadAllGroups() {
    }
}
