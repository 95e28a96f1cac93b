/*
 * Holds one voice signature record: its id, its content and a creation time that arrives already
 * formatted as text, so no date parsing happens here. All three are strings and stay null until
 * set.
 */
package com.app.model.protocol.bean;

public class VoiceSignatureB {
    private String content;
    private String created_at_text;
    private String id;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreated_at_text() {
        return created_at_text;
    }

    public void setCreated_at_text(String created_at_text) {
        this.created_at_text = created_at_text;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
