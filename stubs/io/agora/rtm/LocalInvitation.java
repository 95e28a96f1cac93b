// Stand-in for the Agora RTM SDK's io.agora.rtm.LocalInvitation: a call invitation this user
// sends (made by RtmCallManager.createLocalInvitation). id is the RTM relay's, once sent.
package io.agora.rtm;

public class LocalInvitation {

    final String calleeId;
    String content = "";
    String channelId = "";
    volatile String id;

    LocalInvitation(String calleeId) {
        this.calleeId = calleeId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
