/*
 * Holds the fields of one popup payload: text, a button label, an action, links, an image and an
 * optional list of recommended users. Each field is public and also has a getter and setter, so
 * code may read or write it either way with the same effect. Nothing is checked or derived here.
 * The four string constants are popup type labels kept on the class.
 */
package com.app.model.protocol.bean;

import java.util.List;

public class PopupB {
    /**
     * These are compile-time constants, so callers that compare against them copy the value in;
     * changing one means rebuilding those callers.
     */
    public static final String TEXT_ONE_BUTTON = "text_one_button";
    public static final String NEW_USER_AWARD = "new_user_award";
    public static final String TODAY_RECOMMEND = "today_recommend";
    public static final String POSTER = "poster";

    public String desc;
    public String title;
    public String button_name;
    public String action;
    public String url;
    public String amount_type; // 礼品单位 豆 币
    public String image_url;

    /**
     * The setter stores the list reference it is given, not a copy, so changes made through
     * getUsers show in this object. It stays null when the payload carries no users.
     */
    public List<RecommendUserB> users;


    public String getAction() {
        return action;
    }

    public String getAmount_type() {
        return amount_type;
    }

    public String getButton_name() {
        return button_name;
    }

    public String getDesc() {
        return desc;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public List<RecommendUserB> getUsers() {
        return users;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setAmount_type(String amount_type) {
        this.amount_type = amount_type;
    }

    public void setButton_name(String button_name) {
        this.button_name = button_name;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUsers(List<RecommendUserB> users) {
        this.users = users;
    }
}
