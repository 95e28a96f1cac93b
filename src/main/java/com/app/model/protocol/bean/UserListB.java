/*
 * Holds one user row from a list: profile strings, messaging ids, voice-signature data and a
 * follow flag. Identity comes from id alone. equals and hashCode both use only id, so two rows
 * with the same id are equal even when every other field differs. This lets hash sets and maps
 * drop repeats or find a row by id. Values that look numeric, such as age and voice duration, are
 * kept as strings.
 */
package com.app.model.protocol.bean;

import java.util.Objects;

public class UserListB {
    private String age;
    private String id;
    private String uid;
    private String app_id;
    private String avatar_small_url;
    private String avatar_url;
    private String birthday;
    private String city_name;
    private String emchat_id;
    private String im_password;
    private String nickname;
    private String province_name;
    private String voice_signature_duration;
    private String sex;
    private String voice_signature_url;
    /**
     * is_follow is the only int field and is 0 until set.
     */
    private int is_follow;

    public UserListB() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass() means an instance of a subclass is never equal to a plain
        // UserListB, even with the same id. This keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) return false;
        UserListB b = (UserListB) o;
        // Objects.equals counts two null ids as equal. So ids "7" and "7" match, null and null
        // match, and "7" and null do not. Rows with no id therefore all count as equal to each
        // other.
        return Objects.equals(id, b.id);
    }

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

    public String getEmchat_id() {
        return emchat_id;
    }

    public String getId() {
        return id;
    }

    public String getIm_password() {
        return im_password;
    }

    public int getIs_follow() {
        return is_follow;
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

    public String getVoice_signature_duration() {
        return voice_signature_duration;
    }

    public String getVoice_signature_url() {
        return voice_signature_url;
    }

    /**
     * Must stay in step with equals, so it hashes only id. Objects.hash wraps id in an array, so a
     * null id hashes to 31 (31 * 1 + 0), not 0.
     */
    @Override
    public int hashCode() {
        return Objects.hash(id);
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

    public void setEmchat_id(String emchat_id) {
        this.emchat_id = emchat_id;
    }

    /**
     * Changing id while the object is in a HashSet, or used as a HashMap key, changes its hash and
     * it can no longer be found there. Remove it first, set the id, then add it back.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setIm_password(String im_password) {
        this.im_password = im_password;
    }

    public void setIs_follow(int is_follow) {
        this.is_follow = is_follow;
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

    public void setVoice_signature_duration(String voice_signature_duration) {
        this.voice_signature_duration = voice_signature_duration;
    }

    public void setVoice_signature_url(String voice_signature_url) {
        this.voice_signature_url = voice_signature_url;
    }
}
