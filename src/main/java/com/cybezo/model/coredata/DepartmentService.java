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
        return CoreData.getInstance().dao(Department.class).deleteByKeys(id);
    }

    public boolean deleteByParentId(long newDept) {
        return CoreData.getInstance().dao(Department.class).delete().where("parent_id").equalTo(newDept).execute();
    }

    public boolean replace(List<Department> departmentList) {
        return CoreData.getInstance().dao(Department.class).replace(departmentList);
    }

    public boolean replaceForGotoTree(List<Department> departmentList) {
        CoreDao<Department> coreDao = CoreData.getInstance().dao(Department.class);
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
        return CoreData.getInstance().dao(Department.class).replace(department);
    }

    public Department queryById(Long id) {
        return CoreData.getInstance().dao(Department.class).queryByKey(id);
    }

    public ArrayList<Department> queryByParentId(long id) {
        ArrayList<Department> result = new ArrayList<>();
        List<Department> list = CoreData.getInstance().dao(Department.class).query().where("parent_id").equalTo(id).and("is_forbidden").notEqualTo(true).list();
        if (list != null) {
            result.addAll(list);
        }
        return result;
    }

    public Department queryRootDepartment() {
        List<Department> list = CoreData.getInstance().dao(Department.class).query().where("parent_id").equalTo(0).and("is_forbidden").notEqualTo(true).list();
        return list != null && !list.isEmpty() ? list.get(0) : null;
    }

    public List<Department> queryById(Long... id) {
        return CoreData.getInstance().dao(Department.class).queryByKeys(id);
    }

    public void clean() {
        CoreData.getInstance().dao(Department.class).deleteAll();
    }
}
