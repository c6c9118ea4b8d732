package com.cybezo.model.user;

public class GroupContact extends Contact {
	protected boolean is_group_accepted;

	protected boolean is_group_admin;

	public boolean is_group_accepted() {
		return is_group_accepted;
	}

	public boolean is_group_admin() {
		return is_group_admin;
	}

	public void set_group_accepted(boolean is_group_accepted) {
		this.is_group_accepted = is_group_accepted;
	}

	public void set_group_admin(boolean is_group_admin) {
		this.is_group_admin = is_group_admin;
	}
}
