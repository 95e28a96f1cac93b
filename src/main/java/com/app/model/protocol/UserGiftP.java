/*
 * Adds a list of UserGiftB entries to BaseProtocol; the field is public, so code can bypass both
 * accessors.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.UserGiftB;

import java.util.List;

public class UserGiftP extends BaseProtocol {

    public List<UserGiftB> user_gifts;

    public List<UserGiftB> getUser_gifts() {
        return user_gifts;
    }

    public void setUser_gifts(List<UserGiftB> user_gifts) {
        this.user_gifts = user_gifts;
    }

}
