package com.app.model.protocol;

/**
 * Paged reply: more pages follow while current_page < total_page.
 */
public class BaseListProtocol extends BaseProtocol {
    private int current_page;
    private int total_page;

    public int getCurrent_page() {
        return current_page;
    }

    public int getTotal_page() {
        return total_page;
    }
}
