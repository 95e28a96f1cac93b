// Stand-in for the Getui push SDK's com.igexin.sdk.message.GTTransmitMessage (a pass-through
// message). Built by the stand-in GTIntentService; with no push server there is no app id, task id
// or message id (null).
package com.igexin.sdk.message;

public class GTTransmitMessage {
    private final String pkgName;
    private final String clientId;
    private final byte[] payload;

    public GTTransmitMessage(String pkgName, String clientId, byte[] payload) {
        this.pkgName = pkgName;
        this.clientId = clientId;
        this.payload = payload;
    }

    public String getAppid() {
        return null;
    }

    public String getTaskId() {
        return null;
    }

    public String getMessageId() {
        return null;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getClientId() {
        return clientId;
    }

    public byte[] getPayload() {
        return payload;
    }
}
