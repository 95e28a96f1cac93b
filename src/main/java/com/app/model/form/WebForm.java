/*
 * Holds one URL string, which is set and read through plain accessors.
 */
package com.app.model.form;

/**
 * The page WebActivity opens.
 */
public class WebForm extends Form {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
