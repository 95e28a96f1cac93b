package com.app.model;

import com.app.model.form.Form;

/**
 * Form carrying a user id and a type.
 */
public class UIDForm extends Form {
    private String uid;
    private int type;

    public String getUid() {
        return uid;
    }

    public int getType() {
        return type;
    }
}
