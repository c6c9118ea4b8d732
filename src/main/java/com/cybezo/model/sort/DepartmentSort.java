/*
 * Orders departments by getOrder, largest first, then falls back to the base Sort set up for name
 * ascending. Null departments and null names count as an empty name.
 */
package com.cybezo.model.sort;

import com.cybezo.model.department.Department;

public class DepartmentSort extends Sort<Department> {

    public DepartmentSort() {
        super(Type.name, Order.asc);
    }

    @Override
    public int compare(Department o1, Department o2) {
        int result = 0;
        if (o1 != null && o2 != null) {
            // The arguments are swapped, so orders 3 and 1 put 3 first. If either department is
            // null, this step is skipped and the base comparison decides.
            result = Integer.compare(o2.getOrder(), o1.getOrder());
        }
        if (result == 0) {
            result = super.compare(o1, o2);
        }
        return result;
    }

    @Override
    protected String getName(Department obj) {
        return obj == null ? "" : obj.getName() == null ? "" : obj.getName();
    }
}
