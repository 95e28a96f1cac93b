// Stand-in for the Hyphenate IM SDK's com.hyphenate.chat.EMCustomMessageBody: an event name with
// text parameters. Relay body {event, params}.
package com.hyphenate.chat;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class EMCustomMessageBody extends EMMessageBody {

    private final String event;
    private Map<String, String> params = new HashMap<>();

    public EMCustomMessageBody(String event) {
        this.event = event;
    }

    public String event() {
        return event;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    @Override
    JsonObject toRelay() {
        JsonObject o = new JsonObject();
        o.addProperty("event", event);
        JsonObject p = new JsonObject();
        for (Map.Entry<String, String> e : params.entrySet()) p.addProperty(e.getKey(), e.getValue());
        o.add("params", p);
        return o;
    }
}
