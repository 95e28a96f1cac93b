/*
 * Holds NearCityUserListB entries in users, which stays null until setUsers runs; this list is its
 * only addition to BaseListProtocol.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.NearCityUserListB;

import java.util.List;

/**
 * 附近同城用户列表
 */
public class NearCityUserListP extends BaseListProtocol{

    private List<NearCityUserListB> users;

    public List<NearCityUserListB> getUsers() {
        return users;
    }

    public void setUsers(List<NearCityUserListB> users) {
        this.users = users;
    }
}
