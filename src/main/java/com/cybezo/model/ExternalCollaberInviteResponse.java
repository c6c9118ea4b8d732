/*
 * Response to an external collaborator invitation, listing identifiers that were invalid, already
 * present, or inside a collaborating enterprise.
 */
package com.cybezo.model;

import java.util.List;

public class ExternalCollaberInviteResponse extends DataTypes.SimpleResponse {
    public List<String> identifiers_invalid;
    public List<String> identifiers_existed;
    public List<String> identifiers_inside;//属于协作企业的成员，已作为内部协作者加入

    public boolean hasExist() {
        return identifiers_existed != null && !identifiers_existed.isEmpty();
    }

    /**
     * 被邀请的邮箱或手机号是否为协作企业的成员；手机号可带"(+区号)"前缀返回
     */
    public boolean isInsideCollaber(String identifier) {
        if (identifier == null || identifiers_inside == null) {
            return false;
        }
        for (String inside : identifiers_inside) {
            // A value matches ignoring case, or by suffix right after a closing parenthesis. So
            // "(+44)123" matches "123", but "(+44)0123" does not.
            if (inside != null && (inside.equalsIgnoreCase(identifier) || inside.endsWith(")" + identifier))) {
                return true;
            }
        }
        return false;
    }
}
