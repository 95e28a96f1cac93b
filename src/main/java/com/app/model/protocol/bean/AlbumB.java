/*
 * Carries an int id, a praise count, four image URL strings, an owning user id and two flags,
 * isAdd and isTitle, that the shown code only stores and returns. Each getter and setter reads or
 * writes its field directly, with no checks or conversion, so null URLs and zero counts pass
 * through unchanged.
 */
package com.app.model.protocol.bean;

import com.app.model.form.Form;

public class AlbumB extends Form {
    private int id;

    private int praised_num;
    private String image_url;
    private String image_big_url;
    private String image_small_url;
    private String image_60x60_url;

    private int user_id;

    /**
     * The flag getters are named isAdd and isTitle while the setters are setAdd and setTitle, so
     * bean-style introspection sees properties named add and title rather than the field names.
     */
    private boolean isAdd;

    private boolean isTitle;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPraised_num() {
        return praised_num;
    }

    public void setPraised_num(int praised_num) {
        this.praised_num = praised_num;
    }

    public String getImage_big_url() {
        return image_big_url;
    }

    public void setImage_big_url(String image_big_url) {
        this.image_big_url = image_big_url;
    }

    public String getImage_small_url() {
        return image_small_url;
    }

    public void setImage_small_url(String image_small_url) {
        this.image_small_url = image_small_url;
    }

    public String getImage_60x60_url() {
        return image_60x60_url;
    }

    public void setImage_60x60_url(String image_60x60_url) {
        this.image_60x60_url = image_60x60_url;
    }

    public boolean isTitle() {
        return isTitle;
    }

    public void setTitle(boolean title) {
        isTitle = title;
    }

    public boolean isAdd() {
        return isAdd;
    }

    public void setAdd(boolean add) {
        isAdd = add;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }
}
