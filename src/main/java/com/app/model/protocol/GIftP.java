/*
 * Response model for a gift listing: one page of GIftB gifts, a gold value kept as a String, and
 * paging counters for the current page, total pages and total entries.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.GIftB;

import java.util.List;

public class GIftP extends BaseProtocol {
    private List<GIftB> gifts;
    private String gold;
    /**
     * These paging counts are ints defaulting to 0, so a count of 0 can mean either an empty
     * result or an unset value.
     */
    private int total_page;
    private int total_entries;
    private int current_page;

    public int getCurrent_page() {
        return current_page;
    }

    public List<GIftB> getGifts() {
        return gifts;
    }

    public String getGold() {
        return gold;
    }

    public int getTotal_entries() {
        return total_entries;
    }

    public int getTotal_page() {
        return total_page;
    }

    public void setCurrent_page(int current_page) {
        this.current_page = current_page;
    }

    public void setGifts(List<GIftB> gifts) {
        this.gifts = gifts;
    }

    public void setGold(String gold) {
        this.gold = gold;
    }

    public void setTotal_entries(int total_entries) {
        this.total_entries = total_entries;
    }

    public void setTotal_page(int total_page) {
        this.total_page = total_page;
    }
}
