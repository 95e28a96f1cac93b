/*
 * A fastjson JSONObject whose "status" entry is put as 0 at construction and replaced by
 * setStatus.
 */
package com.app.model;

import com.alibaba.fastjson.JSONObject;

public class WeexCallbackDataB extends JSONObject {

    public final int STATUS_SUCCESS = 0;
    public final int STATUS_ERROR = -1;

    private int status = STATUS_SUCCESS;

    public WeexCallbackDataB() {
        super();
        put("status", status);
    }

    /**
     * Updates both the field and the map entry.
     */
    public void setStatus(int s) {
        status = s;
        put("status", status);
    }
}
