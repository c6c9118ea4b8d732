/*
 * Department and member list whose contact rows are built selectable, with allowMultiple passed on
 * to the contact delegate.
 */
package com.cybezo.department;

import android.content.Context;

public class DepartmentChildrenAndMembersSelectAdapter extends DepartmentChildrenAndMembersAdapter {

    public DepartmentChildrenAndMembersSelectAdapter(Context context, boolean allowMultiple) {
        super(context, true, allowMultiple);
    }
}
