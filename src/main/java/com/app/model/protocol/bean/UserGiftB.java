/*
 * Extends Form with one gift entry: its id, name, large and small image URLs, an amount and a
 * count, each stored as given through a plain setter.
 */
package com.app.model.protocol.bean;

import com.app.model.form.Form;

public class UserGiftB extends Form {

    /**
     * amount and num are separate ints, both 0 until set. No code here multiplies or relates them,
     * so any total has to be worked out by the caller.
     */
    private int amount;

    private String gift_id;
    private String gift_name;
    private String image_big_url;
    private String image_small_url;
    private int num;

    public int getAmount() {
        return amount;
    }

    public String getGift_id() {
        return gift_id;
    }

    public String getGift_name() {
        return gift_name;
    }

    public String getImage_big_url() {
        return image_big_url;
    }

    public String getImage_small_url() {
        return image_small_url;
    }

    public int getNum() {
        return num;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setGift_id(String gift_id) {
        this.gift_id = gift_id;
    }

    public void setGift_name(String gift_name) {
        this.gift_name = gift_name;
    }

    public void setImage_big_url(String image_big_url) {
        this.image_big_url = image_big_url;
    }

    public void setImage_small_url(String image_small_url) {
        this.image_small_url = image_small_url;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
