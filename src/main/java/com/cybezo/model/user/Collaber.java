/*
 * Represents one collaborator on a shared item, which is one of a department, a group or a
 * contact, along with its role and acceptance flags. The constructor fills one holder field, and
 * the identity, enterprise and permission helpers read whichever holder is set, checking
 * department, then group, then contact. Equality combines the collaboration id with that holder's
 * id.
 */
package com.cybezo.model.user;

import com.cybezo.model.department.Department;

import java.io.Serializable;

public class Collaber implements Serializable, Cloneable {
    public Contact user;
    public Group group;
    public Department department;
    public boolean current_user;
    public String final_role;
    public boolean direct_role;
    public boolean accepted;
    public long collab_id;
    public String final_real_role;
    public String unaccepted_role;
    public boolean able_to_invite;
    public boolean is_group;
    public boolean is_editable;
    public boolean same_enterprise_with_owner;
    public boolean is_system_created;
    public long accepted_at;
    public boolean quit_collab_allowed;//是否能退出协作文件夹

    public Collaber() {
    }

    /**
     * The first matching type wins, in the order department, group, contact. For any other User
     * all three holders stay null and only final_role is set.
     */
    public Collaber(User user, String role) {
        this.final_role = role;
        if (user instanceof Department) {
            this.department = (Department) user;
        } else if (user instanceof Group) {
            this.group = (Group) user;
        } else if (user instanceof Contact) {
            this.user = (Contact) user;
        }
    }

    @Override
    public Collaber clone() throws CloneNotSupportedException {
        super.clone();
        // Builds the copy field by field; user, group and department are shared references, not
        // copied.
        Collaber dest = new Collaber();
        dest.user = user;
        dest.group = group;
        dest.department = department;
        dest.current_user = current_user;
        dest.final_role = final_role;
        dest.direct_role = direct_role;
        dest.accepted = accepted;
        dest.collab_id = collab_id;
        dest.final_real_role = final_real_role;
        dest.unaccepted_role = unaccepted_role;
        dest.able_to_invite = able_to_invite;
        dest.accepted_at = accepted_at;
        dest.is_editable = is_editable;
        dest.is_group = is_group;
        dest.quit_collab_allowed = quit_collab_allowed;
        return dest;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Collaber) {
            // Two entries match only if both collab_id and the holder id agree, so the same
            // contact in two collaborations is unequal.
            return collab_id == ((Collaber) obj).collab_id && getUserID() == ((Collaber) obj).getUserID();
        } else {
            return false;
        }
    }

    public boolean isDepartment() {
        return department != null;
    }

    public boolean isGroup() {
        return group != null;
    }

    /**
     * Needs one holder set: with none, the last line calls getId on a null user. A department
     * reports its group id.
     */
    public long getUserID() {
        if (isDepartment()) {
            return department.getGroup_id();
        } else if (isGroup()) {
            return group.getId();
        }
        return user.getId();
    }

    public String getInviterString() {
        // For holder id 42 and final_role "viewer" this yields "42:viewer".
        return getUserID() + ":" + final_role;
    }

    public long getEnterprise_id() {
        if (isDepartment()) {
            return department.getEnterprise_id();
        } else if (isGroup()) {
            return group.getEnterprise_id();
        } else {
            // With no holder at all this falls back to 0 instead of failing, unlike getUserID.
            return user != null ? user.getEnterprise_id() : 0;
        }
    }

    /**
     * With no holder set this is true only for an enterprise id of 0.
     */
    public boolean isInsideCollaber(long mEnterpriseID) {
        return getEnterprise_id() == mEnterpriseID;
    }

    public boolean shouldEditRole() {
        return is_editable;
    }

    /**
     * Entries that are editable but not direct can have their role edited but cannot be removed.
     */
    public boolean shouldRemoveCollaber() {
        return is_editable && direct_role;
    }


    /**
     * Leaving also needs a direct role, so quit_collab_allowed alone is not enough.
     */
    public boolean shouldExitCollabFolder() {
        return quit_collab_allowed && direct_role;
    }
}
