/*
 * Holds one user entry: string ids, age, nickname, sex, a friend note, many avatar URL variants,
 * an int height, income text, an about-me text, occupation, three creation-time fields, distance,
 * and city and province names. Every accessor stores or returns its field unchanged, with no
 * validation or conversion, so values such as age and distance stay strings. It does not extend
 * Form.
 */
package com.app.model.protocol.bean;

public class NearCityUserListB {

    /**
     * id and uid are separate strings with no link kept between them, so setting one leaves the
     * other as it was.
     */
    private String id;
    private String uid;
    /**
     * Held as a string, so sorting or comparing by age needs parsing first, and an unset age is
     * null rather than 0.
     */
    private String age;
    private String nickname;
    /**
     * Another independent identifier, stored and returned exactly as given.
     */
    private String emchat_id;
    private String sex;
    /**
     * The avatar fields cover several sizes (small, 60x60, 100x100, big and the plain avatar_url)
     * in both a default and a not_webp form; each is set on its own, so code that picks one
     * variant must handle it being null even when the others are filled.
     */
    private String avatar_small_url;
    private String friend_note;
    private String avatar_60x60_not_webp_url;
    private String avatar_60x60_url;
    private String avatar_url;
    private String avatar_not_webp_url;
    private String avatar_small_not_webp_url;
    private String avatar_100x100_url;
    private String avatar_100x100_not_webp_url;
    private String avatar_big_not_webp_url;
    private String avatar_big_url;
    /**
     * height is the only int field in the class, so it reads 0 when unset, while every other field
     * reads null.
     */
    private int height;
    private String income_text;
    private String about_me;
    private String occupation_name;
    /**
     * created_at, created_at_text and created_at_time are kept side by side with no conversion
     * between them, so each must be set separately and may disagree.
     */
    private String created_at;
    private String created_at_text;
    /**
     * A string, so it keeps whatever units or formatting it was given and needs parsing before any
     * numeric comparison.
     */
    private String distance;

    /**
     * City and province are separate strings; code that shows a full location must join them
     * itself and handle either being null.
     */
    private String city_name;

    private String created_at_time;

    private String province_name;

    public String getCreated_at_time() {
        return created_at_time;
    }

    public String getProvince_name() {
        return province_name;
    }

    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }

    public void setCreated_at_time(String created_at_time) {
        this.created_at_time = created_at_time;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getCreated_at_text() {
        return created_at_text;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setCreated_at_text(String created_at_text) {
        this.created_at_text = created_at_text;
    }

    public String getOccupation_name() {
        return occupation_name;
    }

    public void setOccupation_name(String occupation_name) {
        this.occupation_name = occupation_name;
    }

    public String getAbout_me() {
        return about_me;
    }

    public void setAbout_me(String about_me) {
        this.about_me = about_me;
    }

    public String getIncome_text() {
        return income_text;
    }

    public void setIncome_text(String income_text) {
        this.income_text = income_text;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getEmchat_id() {
        return emchat_id;
    }

    public void setEmchat_id(String emchat_id) {
        this.emchat_id = emchat_id;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAvatar_small_url() {
        return avatar_small_url;
    }

    public void setAvatar_small_url(String avatar_small_url) {
        this.avatar_small_url = avatar_small_url;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAvatar_60x60_not_webp_url() {
        return avatar_60x60_not_webp_url;
    }

    public void setAvatar_60x60_not_webp_url(String avatar_60x60_not_webp_url) {
        this.avatar_60x60_not_webp_url = avatar_60x60_not_webp_url;
    }

    public String getAvatar_60x60_url() {
        return avatar_60x60_url;
    }

    public void setAvatar_60x60_url(String avatar_60x60_url) {
        this.avatar_60x60_url = avatar_60x60_url;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getAvatar_not_webp_url() {
        return avatar_not_webp_url;
    }

    public void setAvatar_not_webp_url(String avatar_not_webp_url) {
        this.avatar_not_webp_url = avatar_not_webp_url;
    }

    public String getAvatar_small_not_webp_url() {
        return avatar_small_not_webp_url;
    }

    public void setAvatar_small_not_webp_url(String avatar_small_not_webp_url) {
        this.avatar_small_not_webp_url = avatar_small_not_webp_url;
    }

    public String getAvatar_100x100_url() {
        return avatar_100x100_url;
    }

    public void setAvatar_100x100_url(String avatar_100x100_url) {
        this.avatar_100x100_url = avatar_100x100_url;
    }

    public String getAvatar_100x100_not_webp_url() {
        return avatar_100x100_not_webp_url;
    }

    public void setAvatar_100x100_not_webp_url(String avatar_100x100_not_webp_url) {
        this.avatar_100x100_not_webp_url = avatar_100x100_not_webp_url;
    }

    public String getAvatar_big_not_webp_url() {
        return avatar_big_not_webp_url;
    }

    public void setAvatar_big_not_webp_url(String avatar_big_not_webp_url) {
        this.avatar_big_not_webp_url = avatar_big_not_webp_url;
    }

    public String getAvatar_big_url() {
        return avatar_big_url;
    }

    public void setAvatar_big_url(String avatar_big_url) {
        this.avatar_big_url = avatar_big_url;
    }

    public String getFriend_note() {
        return friend_note;
    }

    public void setFriend_note(String friend_note) {
        this.friend_note = friend_note;
    }
}
