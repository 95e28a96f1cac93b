/*
 * Carries a routing target URL and a message count on top of UIDForm; msgNumber starts at 0 and
 * url at null.
 */
package com.app.model;

/**
 * 跳转表单
 * 
 */
public class RouterForm extends UIDForm {

    private int msgNumber = 0;
    public String url;

    public int getMsgNumber() {
        return msgNumber;
    }

    public String getUrl() {
        return url;
    }

    public void setMsgNumber(int msgNumber) {
        this.msgNumber = msgNumber;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
