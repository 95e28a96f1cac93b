// Stand-in for the Getui push SDK's com.igexin.sdk.message.SetTagCmdMessage (set-tag result).
// Never built by the stand-ins.
package com.igexin.sdk.message;

public class SetTagCmdMessage extends GTCmdMessage {
    private String sn;
    private String code;

    public String getSn() {
        return sn;
    }

    public String getCode() {
        return code;
    }
}
