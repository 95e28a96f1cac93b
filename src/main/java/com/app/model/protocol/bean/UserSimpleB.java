/*
 * Models one friend entry: identity and profile, contact details, tracking ids, friend-relation
 * settings and two interface flags (checked and deleted). equals and hashCode use only id, so
 * lists and sets treat entries with the same id as the same person. getShowName picks the label to
 * display, trying the note, then the nickname, then the mobile. Two relation fields are public as
 * well as having accessors, so they can be changed either way.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

import com.app.model.form.Form;

import java.util.Objects;

/**
 * 好友信息
 */

public class UserSimpleB extends Form {

    private String id;
    /**
     * sex is an int here and is 0 until set.
     */
    private int sex;
    private String avatar_small_url;
    private String nickname;
    private String avatar_url;

    private String mobile;
    private String address;


    //是否已删除
    private boolean delete;


    //标记是否选择 还是直接从上一个界面跳转过来
    private boolean isChecked = false;

    /**
     * -1 lies outside the listed role codes 0 and 1, so it marks an entry with no role set. Test
     * for it before treating the value as a role.
     */
    private int defaultType = -1;//职务默认类型 0群主 1管理员

    //轨迹服务相关id
    private long track_service_id;
    private String track_trid;
    private long track_terminal_id;

    //好友更多设置信息
    public int is_no_dominate;//是否主导迁移 0.否 1.是
    public int is_on_line_remind;//是否短信提醒1.是 0.否
    //紧急联系人
    private int emergency_contact_status;//邀请结果 0.等待对方验证 1.已对接成功 2.未结对 3.邀请我的等待我验证
    private String last_at_text;//最后活动日期 几分钟前 几小时前 几天前 几月前 几年前
    private String remind_user_id;//个人首页收到短信提醒

    private String friend_note;//好友备注
    private String friend_remark;//好友对我的备注
    private String friend_status_text;//好友关系
    /**
     * friend_status and friend_status_text are set separately, and nothing here keeps the text in
     * line with the code.
     */
    private int friend_status;//好友关系,0.不是好友1.好友2.黑名单3.屏蔽
    private String web_key;

    public long getTrack_service_id() {
        return track_service_id;
    }

    public void setTrack_service_id(long track_service_id) {
        this.track_service_id = track_service_id;
    }

    public String getTrack_trid() {
        return track_trid;
    }

    public void setTrack_trid(String track_trid) {
        this.track_trid = track_trid;
    }

    public long getTrack_terminal_id() {
        return track_terminal_id;
    }

    public void setTrack_terminal_id(long track_terminal_id) {
        this.track_terminal_id = track_terminal_id;
    }

    public int getFriend_status() {
        return friend_status;
    }

    public void setFriend_status(int friend_status) {
        this.friend_status = friend_status;
    }

    public String getFriend_status_text() {
        return friend_status_text;
    }

    public void setFriend_status_text(String friend_status_text) {
        this.friend_status_text = friend_status_text;
    }

    public String getWeb_key() {
        return web_key;
    }

    public void setWeb_key(String web_key) {
        this.web_key = web_key;
    }

    public int getIs_no_dominate() {
        return is_no_dominate;
    }

    public void setIs_no_dominate(int is_no_dominate) {
        this.is_no_dominate = is_no_dominate;
    }

    public int getEmergency_contact_status() {
        return emergency_contact_status;
    }


    public int getIs_on_line_remind() {
        return is_on_line_remind;
    }

    public void setIs_on_line_remind(int is_on_line_remind) {
        this.is_on_line_remind = is_on_line_remind;
    }

    public void setEmergency_contact_status(int emergency_contact_status) {
        this.emergency_contact_status = emergency_contact_status;
    }

    public String getLast_at_text() {
        return last_at_text;
    }

    public void setLast_at_text(String last_at_text) {
        this.last_at_text = last_at_text;
    }

    public String getRemind_user_id() {
        return remind_user_id;
    }

    public void setRemind_user_id(String remind_user_id) {
        this.remind_user_id = remind_user_id;
    }

    public boolean isDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    public UserSimpleB() {
    }

    /**
     * Sets only the id, which is all equals and hashCode need. For example, list.contains(new
     * UserSimpleB("12")) finds a fully filled entry whose id is "12".
     */
    public UserSimpleB(String id) {
        this.id = id;
    }

    public int getDefaultType() {
        return defaultType;
    }

    public void setDefaultType(int defaultType) {
        this.defaultType = defaultType;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }


    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getAvatar_small_url() {
        return avatar_small_url;
    }

    /**
     * Falls back in order: friend_note if not empty, else nickname if not empty, else mobile even
     * when it is empty. Example: note "", nickname "Amy" gives "Amy". If note and nickname are
     * both null, the mobile is returned, and it may itself be null, so check the result before
     * showing it.
     */
    public String getShowName() {
        String name = friend_note;
        if (TextUtils.isEmpty(name)) {
            if (!TextUtils.isEmpty(nickname)) {
                name = nickname;
            } else {
                name = mobile;
            }
        }
        return name;
    }

    public void setAvatar_small_url(String avatar_small_url) {
        this.avatar_small_url = avatar_small_url;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getFriend_note() {
        return friend_note;
    }

    public void setFriend_note(String friend_note) {
        this.friend_note = friend_note;
    }

    public String getFriend_remark() {
        return friend_remark;
    }

    public void setFriend_remark(String friend_remark) {
        this.friend_remark = friend_remark;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof accepts subclasses, so a subclass instance with the same id also counts as
        // equal. UserListB uses a stricter class test instead.
        if (!(o instanceof UserSimpleB)) return false;
        UserSimpleB b = (UserSimpleB) o;
        // Two entries whose ids are both null are equal.
        return Objects.equals(id, b.id);
    }

    @Override
    public int hashCode() {
        // Objects.hashCode gives 0 for a null id. Changing id while the entry is in a hash-based
        // set, or used as a map key, makes it impossible to find there.
        return Objects.hashCode(id);
    }
}
