// Stand-in for the Getui push SDK's com.igexin.sdk.message.GTCmdMessage (a command result). The
// stand-in service delivers no command results, so none is ever built.
package com.igexin.sdk.message;

public class GTCmdMessage {
    private int action;

    public int getAction() {
        return action;
    }
}
