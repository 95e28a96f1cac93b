/*
 * Carries one nearby user's profile as an entry in the list held by NearCityFriendP. Every field
 * is a String with no default, so each getter returns null until its setter runs. No value is
 * parsed or checked, and getters come first with setters following, one pair per field.
 */
package com.app.model.protocol;

import java.io.Serializable;

public class NearCityB extends BaseListProtocol implements Serializable {
    /**
     * A fixed serialization version number lets serialized instances still be read after
     * compatible changes to the class, such as added fields.
     */
    private static final long serialVersionUID = 1L;
    private String age;
    private String app_id;
    private String avatar_small_url;
    private String avatar_url;
    private String birthday;
    private String city_name;
    /**
     * Distance and age arrive as text, so any numeric sort or comparison must parse them first and
     * handle null or non-numeric values.
     */
    private String distance;
    private String emchat_id;
    private String id;
    private String im_password;
    private String nickname;
    private String province_name;
    /**
     * Sex is a String here, whereas UserBasicInfo keeps it as an int with -1 for unset, so values
     * moving between the two types need converting.
     */
    private String sex;
    private String uid;

    public String getAge() {
        return age;
    }

    public String getApp_id() {
        return app_id;
    }

    public String getAvatar_small_url() {
        return avatar_small_url;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCity_name() {
        return city_name;
    }

    public String getDistance() {
        return distance;
    }

    public String getEmchat_id() {
        return emchat_id;
    }

    public String getId() {
        return id;
    }

    public String getIm_password() {
        return im_password;
    }

    public String getNickname() {
        return nickname;
    }

    public String getProvince_name() {
        return province_name;
    }

    public String getSex() {
        return sex;
    }

    public String getUid() {
        return uid;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public void setAvatar_small_url(String avatar_small_url) {
        this.avatar_small_url = avatar_small_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setEmchat_id(String emchat_id) {
        this.emchat_id = emchat_id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIm_password(String im_password) {
        this.im_password = im_password;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
