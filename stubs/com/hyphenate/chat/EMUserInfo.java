// Stand-in for the Hyphenate IM SDK's com.hyphenate.chat.EMUserInfo: a user's public IM profile
// (on the relay: user, avatar_url, gender, ext).
package com.hyphenate.chat;

public class EMUserInfo {

    /** The profile fields; the lower-case name is the relay's field name. */
    public enum EMUserInfoType { NICKNAME, AVATAR_URL, GENDER, EXT }

    private String userId;
    private String avatarUrl;
    private String ext;
    int gender;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }
}
