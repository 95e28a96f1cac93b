package com.app.model.form;

import e.b.a.l.b_2;

import java.io.Serializable;

public abstract class Form implements Serializable {

    /**
     * A fixed serialVersionUID keeps already-serialized forms readable after compatible changes to
     * subclasses.
     */
    private static final long serialVersionUID = -8382548723582459523L;

    @b_2(serialize = false)
    public boolean closeCurrentPage = false;

    @b_2(serialize = false)
    public boolean isOpenNewTask = false;

}
