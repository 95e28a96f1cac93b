package com.app.model.protocol.bean;

import com.app.model.form.Form;

/**
 * A province or a city; id "-1" is the "any" row the picker adds.
 */
public class ProvincesB extends Form {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The text the picker shows.
     */
    @Override
    public String toString() {
        return name;
    }
}
