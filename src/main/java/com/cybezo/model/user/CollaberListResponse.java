/*
 * Collaborator list response, split into accepted and unaccepted entries, plus a final_role
 * string. findSelf scans the accepted entries first, then the unaccepted ones, and returns the
 * first entry flagged current_user, or null.
 */
package com.cybezo.model.user;

import com.cybezo.model.DataTypes;
import com.cybezo.model.department.Department;

import java.util.Arrays;
import java.util.List;

public class CollaberListResponse extends DataTypes.SimpleResponse {
    public List<Collaber> accepted_collabs;
    public List<Collaber> unaccepted_collabs;
    public String final_role;

    public Collaber findSelf() {
        for (List<Collaber> collabers : Arrays.asList(accepted_collabs, unaccepted_collabs)) {
            if (collabers == null) {
                continue;
            }
            for (Collaber collaber : collabers) {
                if (collaber != null && collaber.current_user) {
                    return collaber;
                }
            }
        }
        return null;
    }

    /**
     * Reads only the given list, not this response's fields. A Department matches only department
     * entries by id, a Group only group entries, and any other user only plain user entries, so
     * equal ids of different kinds never match. Returns the first hit, or null for null input or
     * no match.
     */
    public Collaber findMatchCollaber(List<Collaber> collabers, User user) {
        if (collabers == null || user == null) {
            return null;
        }
        for (Collaber collaber : collabers) {
            if (collaber == null) {
                continue;
            }
            if (user instanceof Department) {
                if (collaber.isDepartment() && collaber.department.getId() == user.getId()) {
                    return collaber;
                }
            } else if (user instanceof Group) {
                if (collaber.isGroup() && collaber.group.getId() == user.getId()) {
                    return collaber;
                }
            } else if (!collaber.isDepartment() && !collaber.isGroup() && collaber.user != null
                    && collaber.user.getId() == user.getId()) {
                return collaber;
            }
        }
        return null;
    }
}
