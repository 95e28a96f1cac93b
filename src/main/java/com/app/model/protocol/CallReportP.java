/*
 * Response model carrying one integer balance status, read and written through its getter and
 * setter.
 */
package com.app.model.protocol;

public class CallReportP extends BaseProtocol{

    private int balance_status;

    public int getBalance_status() {
        return balance_status;
    }

    public void setBalance_status(int balance_status) {
        this.balance_status = balance_status;
    }

}
