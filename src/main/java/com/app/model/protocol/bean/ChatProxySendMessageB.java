/*
 * Describes one chat message: content and its type, a display type, a thumbnail URL, expiry,
 * integral, gift fields, a duration, a system type, a description and msg_status. Gson reads and
 * writes each field under the JSON key given in its @SerializedName, and content, which has none,
 * uses its own field name. The accessors copy values in and out unchanged, and toString lists
 * every field in declaration order.
 */
package com.app.model.protocol.bean;

import com.app.model.form.Form;
import com.google.gson.annotations.SerializedName;

public class ChatProxySendMessageB extends Form {

    private String content;//主要内容
    @SerializedName("content_type")
    private String contentType;
    @SerializedName("show_type")
    private int showType;//展示类型
    @SerializedName("image_small_url")
    private String imageSmallUrl;//静态图（用来展示缩略图）
    /**
     * Expiry and integral are held as strings, so any comparison of times or arithmetic on points
     * needs the caller to parse them first.
     */
    @SerializedName("expire_at")
    private String expireAt;//过期时间
    @SerializedName("integral")
    private String integral;//积分
    /**
     * giftNum and duration are primitive ints, so when the JSON omits them they read as 0 rather
     * than null.
     */
    @SerializedName("gift_num")
    private int giftNum;//礼物个数
    @SerializedName("duration")
    private int duration;//时长

    @SerializedName("type")
    private String type;//系统类型
    @SerializedName("desc")
    private String desc;
    /**
     * Stored as an int rather than a boolean, so any integer in the JSON is accepted as it is.
     */
    @SerializedName("gift_is_self")
    private int giftIsSelf;
    /**
     * Gson overwrites only the fields whose keys are present, so a payload without msg_status
     * leaves this at its starting value of 0.
     */
    @SerializedName("msg_status")
    private int msg_status = 0;//计时器状态，0初始化
    /**
     * giftAmount and giftId are strings, unlike giftNum, so the total keeps whatever formatting it
     * arrived with and needs parsing before use in sums.
     */
    @SerializedName("gift_amount")
    private String giftAmount; //赠送礼物总价
    @SerializedName("gift_id")
    private String giftId; //赠送礼物的id

    public String getContent() {
        return content;
    }

    public String getContentType() {
        return contentType;
    }

    public String getDesc() {
        return desc;
    }

    public int getDuration() {
        return duration;
    }

    public String getExpireAt() {
        return expireAt;
    }

    public String getGiftAmount() {
        return giftAmount;
    }

    public String getGiftId() {
        return giftId;
    }

    public int getGiftIsSelf() {
        return giftIsSelf;
    }

    public int getGiftNum() {
        return giftNum;
    }

    public String getImageSmallUrl() {
        return imageSmallUrl;
    }

    public String getIntegral() {
        return integral;
    }

    public int getMsg_status() {
        return msg_status;
    }

    public int getShowType() {
        return showType;
    }

    public String getType() {
        return type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setExpireAt(String expireAt) {
        this.expireAt = expireAt;
    }

    public void setGiftAmount(String giftAmount) {
        this.giftAmount = giftAmount;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public void setGiftIsSelf(int giftIsSelf) {
        this.giftIsSelf = giftIsSelf;
    }

    public void setGiftNum(int giftNum) {
        this.giftNum = giftNum;
    }

    public void setImageSmallUrl(String imageSmallUrl) {
        this.imageSmallUrl = imageSmallUrl;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public void setMsg_status(int msg_status) {
        this.msg_status = msg_status;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * String fields are wrapped in single quotes and ints are not; a null string prints as null
     * inside the quotes.
     */
    @Override
    public String toString() {
        return "ChatProxySendMessageB{" +
                "content='" + content + '\'' +
                ", contentType='" + contentType + '\'' +
                ", showType=" + showType +
                ", imageSmallUrl='" + imageSmallUrl + '\'' +
                ", expireAt='" + expireAt + '\'' +
                ", integral='" + integral + '\'' +
                ", giftNum=" + giftNum +
                ", duration=" + duration +
                ", type='" + type + '\'' +
                ", desc='" + desc + '\'' +
                ", giftIsSelf=" + giftIsSelf +
                ", msg_status=" + msg_status +
                ", giftAmount='" + giftAmount + '\'' +
                ", giftId='" + giftId + '\'' +
                '}';
    }
}
