package com.app.model.protocol.bean;

/**
 * File handed over by a web page (parsed with fastjson, hence the setters); data is a data URL.
 */
public class JsB {
    private String file_type;
    private String data;

    public String getFile_type() {
        return file_type;
    }

    public void setFile_type(String file_type) {
        this.file_type = file_type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
