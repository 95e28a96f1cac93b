// Stand-in for the Agora RTM SDK's io.agora.rtm.RemoteInvitation: a call invitation received from
// another user through the RTM relay.
package io.agora.rtm;

public class RemoteInvitation {

    final String id;
    private final String callerId;
    private final String content;

    RemoteInvitation(String id, String callerId, String content) {
        this.id = id;
        this.callerId = callerId;
        this.content = content;
    }

    public String getCallerId() {
        return callerId;
    }

    public String getContent() {
        return content;
    }
}
