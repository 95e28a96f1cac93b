/*
 * Adds a list of UserListB entries to BaseListProtocol, stored and returned by reference without
 * copying.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.UserListB;

import java.util.List;

public class UserListP extends BaseListProtocol {
	private List<UserListB> users;

	public List<UserListB> getUsers() {
		return users;
	}

	public void setUsers(List<UserListB> users) {
		this.users = users;
	}
}
