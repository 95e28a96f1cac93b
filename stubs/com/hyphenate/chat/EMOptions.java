// Stand-in for the Hyphenate IM SDK's com.hyphenate.chat.EMOptions. The stand-in client has no
// invitations, chat rooms, attachment transfer or push, so the options are taken and not kept.
package com.hyphenate.chat;

import com.hyphenate.push.EMPushConfig;

public class EMOptions {

    public void allowChatroomOwnerLeave(boolean allow) {
    }

    public void setAcceptInvitationAlways(boolean value) {
    }

    public void setAutoTransferMessageAttachments(boolean value) {
    }

    public void setAutoDownloadThumbnail(boolean value) {
    }

    public void setPushConfig(EMPushConfig config) {
    }
}
