package com.app.model.protocol;

import com.app.model.form.Form;

/**
 * Common part of every server reply. error 0 means success; error_code tells failures apart
 * (-2 not enough coins, -3 voice signature required, -1 local failure); error_reason is the
 * server's message, shown on success too.
 */
public class BaseProtocol extends Form {
    private int error;
    private int error_code;
    private String error_reason;
    private String sid;

    public boolean isErrorNone() {
        return error == 0;
    }

    public int getError() {
        return error;
    }

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public String getError_reason() {
        return error_reason;
    }

    public String getSid() {
        return sid;
    }
}
