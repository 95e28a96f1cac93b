/*
 * Read-only message bean filled from JSON; content matches its key by name and the other two
 * fields are mapped by annotation.
 */
package com.app.model.protocol.bean;

import com.app.model.form.Form;
import com.google.gson.annotations.SerializedName;

/**
 * One message of the helper conversation; content is HTML.
 */
public class ChatSystemLittleHelperMessageB extends Form {
    private String content;
    /**
     * Gson fills this from the JSON key "created_at_text", not from the field name.
     */
    @SerializedName("created_at_text")
    private String createAtText;
    @SerializedName("avatar_small_url")
    private String avatarSmallUrl;

    public String getContent() {
        return content;
    }

    public String getCreateAtText() {
        return createAtText;
    }

    public String getAvatarSmallUrl() {
        return avatarSmallUrl;
    }
}
