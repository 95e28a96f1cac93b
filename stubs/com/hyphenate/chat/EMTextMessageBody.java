// Stand-in for the Hyphenate IM SDK's com.hyphenate.chat.EMTextMessageBody. Relay body {message}.
package com.hyphenate.chat;

import com.google.gson.JsonObject;

public class EMTextMessageBody extends EMMessageBody {

    private final String message;

    public EMTextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    JsonObject toRelay() {
        JsonObject o = new JsonObject();
        o.addProperty("message", message);
        return o;
    }
}
