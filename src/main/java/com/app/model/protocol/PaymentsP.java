/*
 * Reply type that adds one result_url string, read-only, to BaseProtocol's fields.
 */
package com.app.model.protocol;

public class PaymentsP extends BaseProtocol {
    private String result_url;

    public String getResult_url() {
        return result_url;
    }
}
