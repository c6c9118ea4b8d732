package com.cybezo.model.coredata;

import android.content.Context;

import com.zenverel.core.CoreDao;
import com.zenverel.core.CoreData;
import com.cybezo.model.department.Department;

import java.util.ArrayList;
import java.util.List;

public class DepartmentService {
    private static DepartmentService instance;

    public static synchronized DepartmentService getInstance(Context context) {
        if (instance == null) {
            instance = new DepartmentService();
        }
        return instance;
    }

    public boolean deleteById(Long... id) {
        return CoreData.a().b(Department.class).deleteByKeys(id);
    }

    public boolean deleteByParentId(long newDept) {
        return CoreData.a().b(Department.class).delete().b("parent_id").c(newDept).a();
    }

    public boolean replace(List<Department> departmentList) {
        return CoreData.a().b(Department.class).replace(departmentList);
    }

    public boolean replaceForGotoTree(List<Department> departmentList) {
        CoreDao<Department> coreDao = CoreData.a().b(Department.class);
        Long[] ids = new Long[departmentList.size()];
        for (int i = 0; i < departmentList.size(); i++) {
            ids[i] = departmentList.get(i).getId();
        }
        List<Department> oldDepartments = coreDao.queryByKeys(ids);
        for (Department department : departmentList) {
            int index = oldDepartments.indexOf(department);
            if (index >= 0) {
                Department oldDepartment = oldDepartments.get(index);
                department.setDirect_item_count(oldDepartment.getDirect_item_count());
                department.setChildren_departments_count(oldDepartment.getChildren_departments_count());
            }
        }
        coreDao.replace(departmentList);
        return true;
    }

    public boolean replace(Department department) {
        return CoreData.a().b(Department.class).replace(department);
    }

    public Department queryById(Long id) {
        return CoreData.a().b(Department.class).queryByKey(id);
    }

    public ArrayList<Department> queryByParentId(long id) {
        ArrayList<Department> result = new ArrayList<>();
        List<Department> list = CoreData.a().b(Department.class).query().b("parent_id").c(id).c("is_forbidden").d(true).a();
        if (list != null) {
            result.addAll(list);
        }
        return result;
    }

    public Department queryRootDepartment() {
        List<Department> list = CoreData.a().b(Department.class).query().b("parent_id").c(0).c("is_forbidden").d(true).a();
        return list != null && !list.isEmpty() ? list.get(0) : null;
    }

    public List<Department> queryById(Long... id) {
        return CoreData.a().b(Department.class).queryByKeys(id);
    }

    public void clean() {
        CoreData.a().b(Department.class).deleteAll();
    }
}
