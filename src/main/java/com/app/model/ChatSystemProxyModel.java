/*
 * Mutable holder pairing a content Uri with its content type and an int length, filled through
 * setters.
 */
package com.app.model;

import android.net.Uri;

public class ChatSystemProxyModel {
    private String contentType;
    /**
     * Primitive int, so it reads 0 until setLength is called.
     */
    private int length;
    private Uri uri;
    public String getContentType() {
        return contentType;
    }

    public int getLength() {
        return length;
    }

    public Uri getUri() {
        return uri;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

}
