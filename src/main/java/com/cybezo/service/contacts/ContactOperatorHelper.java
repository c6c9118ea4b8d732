package com.cybezo.service.contacts;

import android.content.Context;

import com.cybezo.api.DepartmentApi;
import com.cybezo.model.DataTypes;
import com.cybezo.model.coredata.DepartmentService;
import com.cybezo.model.department.Department;
import com.cybezo.net.scene.NetEngine;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class ContactOperatorHelper {

    public static Department fetchDepartment(Context context, long parentDepartmentId,
                                             boolean withMail) throws Exception {
        DataTypes.DepartmentInfoBundle currentDepartmentInfoBundle = NetEngine.request(DepartmentApi
                .getDepartmentInfo(parentDepartmentId, withMail)).fetch();
        if (currentDepartmentInfoBundle != null && currentDepartmentInfoBundle.success) {
            DepartmentService service = DepartmentService.getInstance(context);
            service.replace(currentDepartmentInfoBundle.department);
            service.deleteByParentId(parentDepartmentId);
            service.replace(currentDepartmentInfoBundle.department.getTreeList());
            return currentDepartmentInfoBundle.department;
        }
        return null;
    }

    public static Observable<Department> observeDepartment(final Context context,
                                                           final long parentDepartmentId, boolean withMail) {
        Observable<DataTypes.DepartmentInfoBundle> observable = NetEngine.request(DepartmentApi
                .getDepartmentInfo(parentDepartmentId, withMail)).observe();
        return observable.doOnNext(new Consumer<DataTypes.DepartmentInfoBundle>() {
            @Override
            public void accept(DataTypes.DepartmentInfoBundle locals) {
                if (locals != null && locals.success) {
                    DepartmentService service = DepartmentService.getInstance(context);
                    service.replace(locals.department);
                    service.deleteByParentId(parentDepartmentId);
                    service.replace(locals.department.getTreeList());
                }
            }
        }).map(new Function<DataTypes.DepartmentInfoBundle, Department>() {
            @Override
            public Department apply(DataTypes.DepartmentInfoBundle departments) {
                return departments != null ? departments.department : null;
            }
        });
    }

    public static Observable<Department> observeRootDepartments(final Context context) {
        Observable<DataTypes.UserRootDepartmentBundle> observable = NetEngine.request(DepartmentApi
                .findUserRootDepartment()).observe();
        return observable.doOnNext(new Consumer<DataTypes.UserRootDepartmentBundle>() {
            @Override
            public void accept(DataTypes.UserRootDepartmentBundle departments) {
                if (departments != null) {
                    List<Department> rootNodes = new ArrayList<>();
                    if (departments.departments != null) {
                        rootNodes.addAll(departments.departments.getTreeList());
                    }
                    DepartmentService.getInstance(context).replaceForGotoTree(rootNodes);
                }
            }
        }).map(new Function<DataTypes.UserRootDepartmentBundle, Department>() {
            @Override
            public Department apply(DataTypes.UserRootDepartmentBundle userRootDepartmentBundle) {
                return userRootDepartmentBundle != null ? userRootDepartmentBundle.departments : null;
            }
        });
    }

}
