/*
 * Pairs a tag name with an int selected marker; both are stored as given, and toString prints
 * selected before name.
 */
package com.app.model.protocol.bean;

import com.app.model.form.Form;

public class EditDetailTagB extends Form {
    private String name;
    /**
     * An int rather than a boolean, so it reads 0 until set.
     */
    private int selected;

    public String getName() {
        return name;
    }

    public int getSelected() {
        return selected;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    @Override
    public String toString() {
        return "EditDetailTagB{" +
                "selected=" + selected +
                ", name='" + name + '\'' +
                '}';
    }
}
