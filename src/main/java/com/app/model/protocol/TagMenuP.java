/*
 * Holds a list of stock phrases as TagMenuB items and extends Form, unlike the other protocol
 * classes here.
 */
package com.app.model.protocol;

import com.app.model.form.Form;
import com.app.model.protocol.bean.TagMenuB;

import java.util.List;

/**
 * 常用语
 */
public class TagMenuP extends Form  {

    /**
     * The field is public, so code may read or replace the list without the accessors.
     */
    public List<TagMenuB> tagMenuBS;

    public List<TagMenuB> getTagMenuBS() {
        return tagMenuBS;
    }

    public void setTagMenuBS(List<TagMenuB> tagMenuBS) {
        this.tagMenuBS = tagMenuBS;
    }
}
