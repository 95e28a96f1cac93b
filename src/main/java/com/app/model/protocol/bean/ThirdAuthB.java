/*
 * Holds the result of a third-party sign-in: an access token, app id, open id and uid, plus the
 * profile name, gender and icon URL. third_name records which provider supplied the data. Nothing
 * here checks that it matches the other fields or that any field is set.
 */
package com.app.model.protocol.bean;

public class ThirdAuthB {
    /**
     * Every field starts null, and each getter returns null until its setter has been called, so
     * callers must expect missing values from a provider.
     */
    private String access_token;
    private String appid;
    private String gender;
    private String iconurl;
    private String name;
    private String openid;
    private String third_name; //qq wx sina
    private String uid;

    public String getAccess_token() {
        return access_token;
    }

    public String getAppid() {
        return appid;
    }

    public String getGender() {
        return gender;
    }

    public String getIconurl() {
        return iconurl;
    }

    public String getName() {
        return name;
    }

    public String getOpenid() {
        return openid;
    }

    public String getThird_name() {
        return third_name;
    }

    public String getUid() {
        return uid;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setIconurl(String iconurl) {
        this.iconurl = iconurl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setThird_name(String third_name) {
        this.third_name = third_name;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
