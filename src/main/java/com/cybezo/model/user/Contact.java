package com.cybezo.model.user;

import com.zenverel.annotation.Entity;
import com.cybezo.ext.utils.CalUtils;
import com.cybezo.model.department.Department;

import java.util.List;

@Entity
public class Contact extends User {
    private static final long serialVersionUID = 5732310836727695126L;

    private String space_total;
    private String space_used;
    private boolean is_active;
    protected int user_count;
    public String company_name;
    private String current_user_type;
    private boolean is_phone_public = true;
    protected boolean is_frequently_used_user;
    private String full_name_pinyin;
    protected List<Department> departments;
    private int trash_period;
    private volatile int hashCode = 0;

    public Contact() {
    }

    public Contact(User user) {
        super(user);
    }

    public Contact(Long uid) {
        this.id = uid;
    }

    public Contact(Long uid, String name) {
        this.id = uid;
        this.name = name;
    }

    public String getSpace_total() {
        return space_total == null ? "0" : space_total;
    }

    public boolean isPersonal_user() {
        //检查个人空间的enid是否为-100
        if (enterprise_id == -100) {
            return current_user_type != null && "personal_user".equals(current_user_type);
        } else {
            return enterprise_id <= 0;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Contact) {
            Contact other = (Contact) o;
            return other.is_group == is_group && id == other.id;
        }
        return false;
    }

    @Override
    public int hashCode() {
        if (hashCode == 0) {
            int result = 17;
            result = 31 * result + CalUtils.hash(id);
            result = 31 * result + CalUtils.hash(is_group);
            return hashCode = result;
        } else {
            return hashCode;
        }
    }

    public static Contact atEveryOne(String text) {
        return new Contact(0L, text);
    }

    public String getSpace_used() {
        return space_used;
    }

    public boolean is_active() {
        return is_active;
    }

    public int getUser_count() {
        return user_count;
    }

    public int getTrash_period() {
        return trash_period;
    }

    public String getCompany_name() {
        return company_name;
    }

    public String getCurrent_user_type() {
        return current_user_type;
    }

    public boolean is_phone_public() {
        return is_phone_public;
    }

    public boolean is_frequently_used_user() {
        return is_frequently_used_user;
    }

    public String getFull_name_pinyin() {
        return full_name_pinyin;
    }

    public void setSpace_total(String space_total) {
        this.space_total = space_total;
    }

    public void setSpace_used(String space_used) {
        this.space_used = space_used;
    }

    public void set_active(boolean is_active) {
        this.is_active = is_active;
    }

    public void setUser_count(int user_count) {
        this.user_count = user_count;
    }

    public void setTrash_period(int trash_period) {
        this.trash_period = trash_period;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public void setCurrent_user_type(String current_user_type) {
        this.current_user_type = current_user_type;
    }

    public void set_phone_public(boolean is_phone_public) {
        this.is_phone_public = is_phone_public;
    }

    public void set_frequently_used_user(boolean is_frequently_used_user) {
        this.is_frequently_used_user = is_frequently_used_user;
    }

    public void setFull_name_pinyin(String full_name_pinyin) {
        this.full_name_pinyin = full_name_pinyin;
    }

    public void setDepartments(List<Department> departments) {
        this.departments = departments;
    }

    public List<Department> getDepartments() {
        return departments;
    }
}
