/*
 * Holds one address-book contact: identity, login details, avatar key, contact data, IP and city,
 * plus flags for group, frequent use and forbidden state. It serves the bookmark interfaces by
 * reporting its id as the item id, the user bookmark type, and the frequent-use flag as the marked
 * state. Equality uses the id and whether each object is a Department or a Group.
 */
package com.cybezo.model.user;

import com.cybezo.model.bookmark.BookMarkType;
import com.cybezo.model.bookmark.IBookMarkBean;
import com.cybezo.model.bookmark.IBookMarkForbiddenBean;

import java.io.Serializable;

/**
 * 新版通讯录，基础通讯录
 */
public class User implements IBookMarkBean, IBookMarkForbiddenBean,
		Serializable {

	private static final long serialVersionUID = 4415328547557176141L;
	protected long id;
	protected String name;
	/**
	 * Starts at -100 rather than 0, so an enterprise id never set by a setter or copy can be told
	 * apart from zero.
	 */
	protected long enterprise_id = -100;

	protected boolean is_group;
	protected String login;
	protected String profile_pic_key;
	protected String name_first_letter;
	protected String login_type;
	protected String email;
	protected String phone;
	private int folder_count;
	private boolean is_frequently_used;
	/**
	 * 用户的IP地址，一般群组与协作者会有这个字段
	 */
	public String ip;
	/**
	 * 用户所在城市，一般群组与协作者会有这个字段
	 */
	public String city;
	public String hightlight_name;//高亮显示用
	private boolean is_forbidden;

    public User(){}

	/**
	 * copy构造方法
	 * @param user
     */
    public User(User user){
		// Copies field by field, so the new object shares the source's String references; because
		// strings are immutable, later setter calls on either object do not affect the other.
		this.id = user.id;
		this.name = user.name;
		this.enterprise_id = user.enterprise_id;
		this.is_group = user.is_group;
		this.login = user.login;
		this.profile_pic_key = user.profile_pic_key;
		this.name_first_letter = user.name_first_letter;
		this.login_type = user.login_type;
		this.email = user.email;
		this.phone = user.phone;
		this.folder_count = user.folder_count;
		this.is_frequently_used = user.is_frequently_used;
		this.ip = user.ip;
		this.city = user.city;
		this.is_forbidden = user.is_forbidden;
	}

	public boolean isLoginByEmail() {
		// Calling equals on the literal keeps a null login_type from throwing; null simply yields
		// false here and in isLoginByPhone.
		return "email".equals(login_type);
	}

	public boolean isLoginByPhone() {
		return "phone".equals(login_type);
	}

	public boolean isGuestUser() {
		// An id of 0 marks a guest, which is also the value of a freshly constructed User whose id
		// was never set.
		return id == 0;
	}

	/**
	 * For example, a plain User with id 5 does not equal a Group with id 5, because the Group
	 * checks differ; two plain Users with id 5 are equal whatever their other fields hold.
	 */
	@Override
	public boolean equals(Object o) {
		// a department or a group is not the colleague (nor the group or department) of the same id
		return o instanceof User && ((User) o).id == id && (o instanceof com.cybezo.model.department.Department) == (this instanceof com.cybezo.model.department.Department)
				&& (o instanceof Group) == (this instanceof Group);
	}

	@Override
	public int hashCode() {
		// Folds the 64-bit id into 32 bits the same way Long.hashCode does; since equal objects
		// share an id, they always get equal hash codes.
		return (int) (id ^ (id >>> 32));
	}

	@Override
	public long getItemId() {
		return id;
	}

	@Override
	public BookMarkType getBookMarkType() {
		return BookMarkType.user;
	}

	@Override
	public void setMarked(boolean bo) {
		// Writes the same flag that set_frequently_used and is_frequently_used use, so bookmarking
		// a contact marks it as frequently used.
		is_frequently_used = bo;
	}

	@Override
	public boolean isForbidden() {
		return is_forbidden;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public long getEnterprise_id() {
		return enterprise_id;
	}

	public boolean is_group() {
		return is_group;
	}

	public String getLogin() {
		return login;
	}

	public String getProfile_pic_key() {
		return profile_pic_key;
	}

	public String getName_first_letter() {
		return name_first_letter;
	}

	public String getLogin_type() {
		return login_type;
	}

	public String getEmail() {
		return email;
	}

	public String getPhone() {
		return phone;
	}

	public int getFolder_count() {
		return folder_count;
	}

	public boolean is_frequently_used() {
		return is_frequently_used;
	}

	public String getIp() {
		return ip;
	}

	public String getCity() {
		return city;
	}

	public boolean is_forbidden() {
		return is_forbidden;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setEnterprise_id(long enterprise_id) {
		this.enterprise_id = enterprise_id;
	}

	public void set_group(boolean is_group) {
		this.is_group = is_group;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public void setProfile_pic_key(String profile_pic_key) {
		this.profile_pic_key = profile_pic_key;
	}

	public void setName_first_letter(String name_first_letter) {
		this.name_first_letter = name_first_letter;
	}

	public void setLogin_type(String login_type) {
		this.login_type = login_type;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setFolder_count(int folder_count) {
		this.folder_count = folder_count;
	}

	public void set_frequently_used(boolean is_frequently_used) {
		this.is_frequently_used = is_frequently_used;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void set_forbidden(boolean is_forbidden) {
		this.is_forbidden = is_forbidden;
	}

}
