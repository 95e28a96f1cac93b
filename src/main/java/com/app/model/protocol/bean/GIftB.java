/*
 * Carries an int id, a name, an amount string, a small image URL and a dynamic image URL; every
 * accessor reads or writes its field directly, with no checks.
 */
package com.app.model.protocol.bean;

import com.app.model.form.Form;

public class GIftB extends Form {
    /**
     * amount is a string, so numeric use needs parsing by the caller, and an unset amount is null
     * rather than 0.
     */
    private String amount;
    private String dynamic_image_url;
    private int id;
    private String image_small_url;
    private String name;



    public String getAmount() {
        return amount;
    }

    public String getDynamic_image_url() {
        return dynamic_image_url;
    }

    public int getId() {
        return id;
    }

    public String getImage_small_url() {
        return image_small_url;
    }

    public String getName() {
        return name;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setDynamic_image_url(String dynamic_image_url) {
        this.dynamic_image_url = dynamic_image_url;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImage_small_url(String image_small_url) {
        this.image_small_url = image_small_url;
    }

    public void setName(String name) {
        this.name = name;
    }
}
