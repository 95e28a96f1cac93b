package com.app.model.protocol.bean;

import com.app.model.form.Form;

/**
 * An industry or an occupation; key is what the occupations of an industry are asked by.
 */
public class IndustriesB extends Form {
    private String id;
    private String name;
    private String key;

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

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * The text the picker shows.
     */
    @Override
    public String toString() {
        return name;
    }
}
