package com.cybezo.model.user;

import android.text.TextUtils;

import com.zenverel.annotation.Entity;
import com.cybezo.model.department.Department;

@Entity
public class UserDetail extends ContactDetail {
    private static final long serialVersionUID = -3861409104926289875L;
    protected boolean department_visible;
    protected boolean delete_allowed;

    protected boolean is_deleted;

    protected Department root_department;

    public void updateByContact(Contact contact) {
        updateByContact(contact, true);
    }

    public void updateByContact(Contact contact, boolean force) {
        if (contact == null) {
            return;
        }
        if (force || !TextUtils.isEmpty(contact.getName())) {
            setName(contact.getName());
        }
        if (force || !TextUtils.isEmpty(contact.getLogin())) {
            setLogin(contact.getLogin());
        }
        if (force || !TextUtils.isEmpty(contact.getPhone())) {
            setPhone(contact.getPhone());
        }
        if (force || !TextUtils.isEmpty(contact.getSpace_total())) {
            setSpace_total(contact.getSpace_total());
        }
        if (force || !TextUtils.isEmpty(contact.getSpace_used())) {
            setSpace_used(contact.getSpace_used());
        }
        if (force || contact.getEnterprise_id() > 0) {
            setEnterprise_id(contact.getEnterprise_id());
        }
        if (force || !TextUtils.isEmpty(contact.getName_first_letter())) {
            setName_first_letter(contact.getName_first_letter());
        }
        if (force || !TextUtils.isEmpty(contact.getProfile_pic_key())) {
            setProfile_pic_key(contact.getProfile_pic_key());
        }
        if (force || !TextUtils.isEmpty(contact.getCompany_name())) {
            setCompany_name(contact.getCompany_name());
        }

        set_active(contact.is_active());
        setTrash_period(contact.getTrash_period());

        if (force || contact.is_phone_public()) {
            set_phone_public(contact.is_phone_public());
        }
    }


    public boolean isDepartment_visible() {
        return department_visible;
    }

    public Department getRoot_department() {
        return root_department;
    }

    public boolean isDelete_allowed() {
        return delete_allowed;
    }

    public boolean is_deleted() {
        return is_deleted;
    }

    public void setDepartment_visible(boolean department_visible) {
        this.department_visible = department_visible;
    }

    public void setRoot_department(Department root_department) {
        this.root_department = root_department;
    }

    public void setDelete_allowed(boolean delete_allowed) {
        this.delete_allowed = delete_allowed;
    }

    public void set_deleted(boolean is_deleted) {
        this.is_deleted = is_deleted;
    }

}
