// Stand-in for the Hyphenate IM SDK's com.hyphenate.chat.EMImageMessageBody. Relay body
// {url, thumbnail_url}; a sent image has only its local uri, which goes out as the url.
package com.hyphenate.chat;

import android.net.Uri;

import com.google.gson.JsonObject;

public class EMImageMessageBody extends EMMessageBody {

    private final Uri localUri;
    private final String remoteUrl;
    private final String thumbnailUrl;

    EMImageMessageBody(Uri localUri, String remoteUrl, String thumbnailUrl) {
        this.localUri = localUri;
        this.remoteUrl = remoteUrl;
        this.thumbnailUrl = thumbnailUrl;
    }

    public Uri getLocalUri() {
        return localUri;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    @Override
    JsonObject toRelay() {
        JsonObject o = new JsonObject();
        o.addProperty("url", remoteUrl != null ? remoteUrl : String.valueOf(localUri));
        o.addProperty("thumbnail_url", thumbnailUrl);
        return o;
    }
}
