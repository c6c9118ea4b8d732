package com.cybezo.department.organization;

import com.cybezo.api.DepartmentApi;
import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.base.framework.dataObtainer.ObtainerRegisterable;
import com.cybezo.base.framework.dataObtainer.TaskDataObtainer;
import com.cybezo.department.model.DepartmentGetInterface;
import com.cybezo.model.DataTypes;
import com.cybezo.model.department.Department;
import com.cybezo.model.sort.Sort;
import com.cybezo.net.scene.NetEngine;

import java.util.Collections;

public abstract class DepartmentMemberInfoObtainer extends TaskDataObtainer<DataTypes.DepartmentInfoBundle> implements ObtainerRegisterable
        , DepartmentGetInterface {

    private final Sort<Department> nameSort = new Sort<Department>(Sort.Type.name, Sort.Order.asc) {
        @Override
        protected String getName(Department department) {
            return department.getName();
        }
    };

    @Override
    public DataTypes.DepartmentInfoBundle process() {
        return getCachedInfo();
    }

    @Override
    public DataTypes.DepartmentInfoBundle loadData() throws Exception {
        return loadDepartmentInfo();
    }

    public DepartmentMemberInfoObtainer(BasePageInterface page) {
        super(page);
    }

    public DataTypes.DepartmentInfoBundle loadDepartmentInfo() throws Exception {
        Department department = getDepartment();

        DataTypes.DepartmentInfoBundle response;
        try {
            response = (DataTypes.DepartmentInfoBundle) NetEngine.request(DepartmentApi.getDepartmentInfo(department.getId(), false)).fetch();
            if (response.department != null) {
                if (response.department.getChildren() != null) {
                    // higher order values come first
                    Collections.sort(response.department.getChildren(), (o1, o2) -> o2.getOrder() - o1.getOrder());
                }
            }
        } catch (Exception e) {
            handleError(e);
            return null;
        }
        return response;
    }

    @Override
    public void handleError(Exception e) {
        page.handleException(e, null);
    }

    @Override
    public void onResult(boolean success, DataTypes.DepartmentInfoBundle bundle) {

    }

    public DataTypes.DepartmentInfoBundle getCachedInfo() {
        return null;
    }

}
