/*
 * Wraps a list of NearCityB entries; the accessors are named Messages but read and write the users
 * field.
 */
package com.app.model.protocol;

import java.util.List;

public class NearCityFriendP extends BaseListProtocol {

    private List<NearCityB> users;

    public List<NearCityB> getMessages() {
        return users;
    }

    public void setMessages(List<NearCityB> users) {
        this.users = users;
    }
}
