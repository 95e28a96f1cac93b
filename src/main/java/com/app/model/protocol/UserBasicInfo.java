/*
 * Holds one user's profile: identity ids, display name, birthday and place, several avatar values,
 * contact and messaging fields, balance figures and social counts. Almost every value is a String
 * with no default, so getters return null until set; only sex, age and height are ints. The class
 * does no validation or conversion. PerfectUserInfo extends it to add a list of random nicknames.
 */
package com.app.model.protocol;

/**
 * 个人用户信息
 */
public class UserBasicInfo extends BaseProtocol {
    private String agora_rtm_token;

    /**
     * id and uid are separate fields with no link enforced here, so code comparing users must pick
     * one of them consistently.
     */
    private String id;
    private String uid;
    private String app_id;
    private String nickname;
    private String birthday;
    private String city_name;
    private String province_name;
    /**
     * The four avatar fields hold different variants (default, small, big and a file value). Each
     * is set on its own, so one may be null while another is filled.
     */
    private String avatar_url;
    private String avatar_small_url;
    private String avatar_big_url;
    private String avatar_file;
    private String mobile;
    /**
     * gold and integral are strings, so balance arithmetic needs parsing and must cope with null.
     */
    private String gold;

    private String im_password;
    private String emchat_id;
    private String emchat_avatar_not_webp_url;
    private String integral;
    /**
     * The follow, friend and fan counts are also text. Parse them before comparing, because string
     * order puts "10" before "9".
     */
    private String follow_num;  //关注数
    private String friend_num;     //好友数
    private String fans_num;     //粉丝数

    /**
     * -1 marks sex as not yet chosen, so a new object differs from one explicitly set to 0. A
     * check for female must test for 0, not for any value below 1.
     */
    private int sex = -1;      //-1初始化：未设置，0：女， 1：男
    /**
     * age and height default to 0, so, unlike sex, an unset value cannot be told apart from a real
     * zero.
     */
    private int age;
    private int height; //身高

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getAgora_rtm_token() {
        return agora_rtm_token;
    }

    public void setAgora_rtm_token(String agora_rtm_token) {
        this.agora_rtm_token = agora_rtm_token;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getEmchat_avatar_not_webp_url() {
        return emchat_avatar_not_webp_url;
    }

    public void setEmchat_avatar_not_webp_url(String emchat_avatar_not_webp_url) {
        this.emchat_avatar_not_webp_url = emchat_avatar_not_webp_url;
    }

    public String getEmchat_id() {
        return emchat_id;
    }

    public void setEmchat_id(String emchat_id) {
        this.emchat_id = emchat_id;
    }

    public String getGold() {
        return gold;
    }

    public void setGold(String gold) {
        this.gold = gold;
    }

    public String getAvatar_big_url() {
        return avatar_big_url;
    }

    public void setAvatar_big_url(String avatar_big_url) {
        this.avatar_big_url = avatar_big_url;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getAvatar_file() {
        return avatar_file;
    }

    public void setAvatar_file(String avatar_file) {
        this.avatar_file = avatar_file;
    }

    public String getAvatar_small_url() {
        return avatar_small_url;
    }

    public void setAvatar_small_url(String avatar_small_url) {
        this.avatar_small_url = avatar_small_url;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getIm_password() {
        return im_password;
    }

    public void setIm_password(String im_password) {
        this.im_password = im_password;
    }

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public String getProvince_name() {
        return province_name;
    }

    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * Returns the raw code, which is -1, 0 or 1 by the field's comment; setSex stores any int
     * without checking that range.
     */
    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getFans_num() {
        return fans_num;
    }

    public void setFans_num(String fans_num) {
        this.fans_num = fans_num;
    }

    public String getFollow_num() {
        return follow_num;
    }

    public void setFollow_num(String follow_num) {
        this.follow_num = follow_num;
    }

    public String getFriend_num() {
        return friend_num;
    }

    public void setFriend_num(String friend_num) {
        this.friend_num = friend_num;
    }
}
