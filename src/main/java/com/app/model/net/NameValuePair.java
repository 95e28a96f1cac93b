/*
 * Immutable name and value, both fixed at construction; nothing here rejects null.
 */
package com.app.model.net;

/**
 * One request parameter.
 */
public class NameValuePair {
    public final String name;
    public final String value;

    public NameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
