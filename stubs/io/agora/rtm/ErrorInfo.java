// Stand-in for the Agora RTM SDK's io.agora.rtm.ErrorInfo: why an RTM call failed (here the RTM
// relay's error text).
package io.agora.rtm;

public class ErrorInfo {

    private final String description;

    ErrorInfo(String description) {
        this.description = description;
    }

    public String getErrorDescription() {
        return description;
    }
}
