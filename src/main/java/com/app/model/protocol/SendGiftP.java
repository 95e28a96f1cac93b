/*
 * Carries a gift-sending result: an emchat_id, the gift details as a SendGiftB, and two amounts
 * held as text.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.SendGiftB;

/**
 * 赠送礼物通知用户个人信息
 */
public class SendGiftP extends BaseProtocol{
    private String emchat_id;
    private SendGiftB gift_data;
    /**
     * Both amounts are strings, so arithmetic on the current gold value or on the total given
     * needs parsing first, and either may be null when absent.
     */
    private String gold;                //当前金币值
    private String total_amount;        //总共赠送金额

    public String getEmchat_id() {
        return emchat_id;
    }

    public void setEmchat_id(String emchat_id) {
        this.emchat_id = emchat_id;
    }

    public SendGiftB getGift_data() {
        return gift_data;
    }

    public void setGift_data(SendGiftB gift_data) {
        this.gift_data = gift_data;
    }

    public String getGold() {
        return gold;
    }

    public void setGold(String gold) {
        this.gold = gold;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(String total_amount) {
        this.total_amount = total_amount;
    }
}
