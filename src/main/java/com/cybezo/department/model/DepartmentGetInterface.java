package com.cybezo.department.model;

import com.cybezo.model.department.Department;

public interface DepartmentGetInterface {
    Department getDepartment();
}
