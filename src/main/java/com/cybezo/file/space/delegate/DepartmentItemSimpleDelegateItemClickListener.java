/*
 * Click listener for one department row. It stores the department and its position at bind time,
 * then passes them with the clicked view to the owning delegate's onItemClick.
 */
package com.cybezo.file.space.delegate;

import android.view.View;

import com.cybezo.model.department.Department;

class DepartmentItemSimpleDelegateItemClickListener implements View.OnClickListener {
    final DepartmentItemSimpleDelegate owner;
    final Department department;
    final int position;


    DepartmentItemSimpleDelegateItemClickListener(DepartmentItemSimpleDelegate owner, Department department, int position) {
        this.owner = owner;
        this.department = department;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        owner.onItemClick(v, department, position);
    }
}
