package com.cybezo.department;

import android.content.Context;

/**
 * A department's children and members whose members can be checked (the colleague picker).
 */
public class DepartmentChildrenAndMembersSelectAdapter extends DepartmentChildrenAndMembersAdapter {

    public DepartmentChildrenAndMembersSelectAdapter(Context context, boolean allowMultiple) {
        super(context, true, allowMultiple);
    }
}
