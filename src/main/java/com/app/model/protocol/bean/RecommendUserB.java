package com.app.model.protocol.bean;

import com.app.model.form.Form;

public class RecommendUserB extends Form {
    private String id;
    private String avatar_small_url;
    /**
     * Local selection state, not in the JSON: every recommended user starts selected.
     */
    private boolean hasSelect = true;

    public String getId() {
        return id;
    }

    public String getAvatar_small_url() {
        return avatar_small_url;
    }

    public boolean isHasSelect() {
        return hasSelect;
    }

    public void setHasSelect(boolean hasSelect) {
        this.hasSelect = hasSelect;
    }
}
