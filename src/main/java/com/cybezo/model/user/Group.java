package com.cybezo.model.user;

import com.cybezo.model.json.JSONIgnore;

/**
 * 群组
 */
public class Group extends User {

	/**
	 * 群组成员数
	 */
	protected int user_count;

	/**
	 * 创建时间
	 */
	protected long created;

	protected long all_item_count;

	/**
	 * 群组管理员
	 */
	protected User admin_user;

	/**
	 * 是否自动接受群组邀请
	 */
	protected boolean collab_auto_accepted;

	/**
	 * 是否为当前用户所在的群
	 */
	protected boolean current_user;

	protected boolean is_visiable;

	/**
	 * 本地字段，不参与JSON解析，标识是否由协作者产生
	 */
	@JSONIgnore
	protected boolean isFromCollab;

	public int getUser_count() {
		return user_count;
	}

	public long getCreated() {
		return created;
	}

	public long getAll_item_count() {
		return all_item_count;
	}

	public User getAdmin_user() {
		return admin_user;
	}

	public boolean isCollab_auto_accepted() {
		return collab_auto_accepted;
	}

	public boolean isCurrent_user() {
		return current_user;
	}

	public boolean is_visiable() {
		return is_visiable;
	}

	public boolean isFromCollab() {
		return isFromCollab;
	}

	public void setUser_count(int user_count) {
		this.user_count = user_count;
	}

	public void setCreated(long created) {
		this.created = created;
	}

	public void setAll_item_count(long all_item_count) {
		this.all_item_count = all_item_count;
	}

	public void setAdmin_user(User admin_user) {
		this.admin_user = admin_user;
	}

	public void setCollab_auto_accepted(boolean collab_auto_accepted) {
		this.collab_auto_accepted = collab_auto_accepted;
	}

	public void setCurrent_user(boolean current_user) {
		this.current_user = current_user;
	}

	public void set_visiable(boolean is_visiable) {
		this.is_visiable = is_visiable;
	}

	public void setFromCollab(boolean isFromCollab) {
		this.isFromCollab = isFromCollab;
	}
}
