// Stand-in for the Hyphenate IM SDK's com.hyphenate.chat.EMVoiceMessageBody. Relay body
// {url, length} (length in seconds); a sent voice message has only its local uri, which goes out
// as the url.
package com.hyphenate.chat;

import android.net.Uri;

import com.google.gson.JsonObject;

public class EMVoiceMessageBody extends EMMessageBody {

    private final Uri localUri;
    private String remoteUrl;
    private final int length;

    EMVoiceMessageBody(Uri localUri, String remoteUrl, int length) {
        this.localUri = localUri;
        this.remoteUrl = remoteUrl;
        this.length = length;
    }

    public EMVoiceMessageBody(Uri localUri, int length) {
        this(localUri, null, length);
    }

    public int getLength() {
        return length;
    }

    public Uri getLocalUri() {
        return localUri;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    @Override
    JsonObject toRelay() {
        JsonObject o = new JsonObject();
        o.addProperty("url", remoteUrl != null ? remoteUrl : String.valueOf(localUri));
        o.addProperty("length", length);
        return o;
    }
}
