package app.rtc.call.state;

import io.agora.rtm.RemoteInvitation;

/**
 * The last incoming call invitation: CallManager stores it when it arrives, the answering
 * CallActivity takes it to accept or refuse.
 */
public class RemoteInvitationHolder {
    public static RemoteInvitation remoteInvitation;
}
