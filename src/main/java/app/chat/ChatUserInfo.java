/*
 * Profile of a user as the IM side sees it: the IM user id, an avatar URL, a gender, and an
 * ExtUserInfo holding the app user id, nickname, province and city. ChatClient fills one from the
 * cached app user after an IM login and passes it to ChatUserInfoManager.updateOwnInfo.
 */
package app.chat;

import com.app.model.form.Form;

public class ChatUserInfo extends Form {
    private String avatarUrl;
    /**
     * Copied from the app user's sex; it stays 0 when it is never set.
     */
    private int gender;
    /**
     * Holds the IM user id, not the app's own user id, which lives in ExtUserInfo.
     */
    private String userId;
    private ExtUserInfo extUserInfo;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public ExtUserInfo getExtUserInfo() {
        return extUserInfo;
    }

    public int getGender() {
        return gender;
    }

    public String getUserId() {
        return userId;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setExtUserInfo(ExtUserInfo extUserInfo) {
        this.extUserInfo = extUserInfo;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // Includes the nested ExtUserInfo through its own toString, or the text null when it is
        // unset.
        return "ChatUserInfo{" +
                "avatarUrl='" + avatarUrl + '\'' +
                ", gender=" + gender +
                ", userId='" + userId + '\'' +
                ", extUserInfo=" + extUserInfo +
                '}';
    }

    /**
     * Extra app-side fields that the chat screens read next to the IM id. Every field is a string,
     * and any field is null until it is set.
     */
    public static class ExtUserInfo extends Form {
        private String nickname;
        private String province_name;
        private String city_name;
        /**
         * The app user id, filled from the cached user's id rather than from the IM id.
         */
        private String id;

        public String getCity_name() {
            return city_name;
        }

        public String getId() {
            return id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getProvince_name() {
            return province_name;
        }

        public void setCity_name(String city_name) {
            this.city_name = city_name;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setProvince_name(String province_name) {
            this.province_name = province_name;
        }

        @Override
        public String toString() {
            return "ExtUserInfo{" +
                    "nickname='" + nickname + '\'' +
                    ", province_name='" + province_name + '\'' +
                    ", city_name='" + city_name + '\'' +
                    ", id='" + id + '\'' +
                    '}';
        }
    }
}
