package com.cybezo.api;

import android.text.TextUtils;

import com.cybezo.model.DataTypes;
import com.cybezo.net.scene.NetApi;
import com.cybezo.net.scene.NetParams;
import com.cybezo.net.serverconfig.ServiceConfig;

import java.util.List;

/**
 * department api
 */
public class DepartmentApi extends NetApi {

    /**
     * 搜索部门
     */
    public static NetParams<DataTypes.DepartmentSearchBundle> searchDepartments(String key) {
        return NetParams.builder().baseUrl(ServiceConfig.getApiUrl()).path("/department/search").get()
                .param("keywords", key).responseType(DataTypes.DepartmentSearchBundle.class).build();
    }


    /**
     * 分页获取部门的用户列表
     * 可通过 page_number 参数分页，search_string 不为空时进行搜索。
     */
    public static NetParams<DataTypes.DepartmentContactsBundle> getDepartmentUsers(long department_id, String search_string, boolean direct, int page_number) {
        NetParams.Post.ParamsBuilder builder = NetParams.builder().baseUrl(ServiceConfig.getApiUrl()).path("/department/user_list").post().param
                ("direct", direct).param("department_id", department_id).param("page_number", page_number);
        if (!TextUtils.isEmpty(search_string)) {
            builder.param("search_string", search_string);
        }
        return builder.responseType(DataTypes.DepartmentContactsBundle.class).build();
    }

    /**
     * 获取部门信息
     */
    public static NetParams<DataTypes.DepartmentInfoBundle> getDepartmentInfo(long department_id, boolean permission_filter) {
        return NetParams.builder().baseUrl(ServiceConfig.getApiUrl()).path("/department/info").post().param("department_id", department_id).param("permission_filter",
                permission_filter).responseType(DataTypes.DepartmentInfoBundle.class).build();
    }


    /**
     * 获取用户所属部门
     */
    public static NetParams<DataTypes.UserDepartmentsResponse> getUserDepartments() {
        return NetParams.builder().baseUrl(ServiceConfig.getApiUrl()).path("/department/get_user_departments").get().responseType(DataTypes
                .UserDepartmentsResponse.class).build();
    }

    /**
     * 获取部门直属人员/部门下所有人员
     */
    public static NetParams<DataTypes.DepartmentContactsBundle> getDepartmentDirectUsers(long department_id, boolean direct) {
        return NetParams.builder().baseUrl(ServiceConfig.getApiUrl()).path("/department/user_list").post().param("no_pagination", false).param("direct", direct).param(
                "department_id", department_id).responseType(DataTypes.DepartmentContactsBundle.class).build();
    }

    /**
     * 批量获取部门的项目数量
     */
    public static NetParams<DataTypes.SpaceItemCountResponse> getDepartmentsItemCount(List<Long> ids) {
        return NetParams.builder().path("/department/get_departments_item_count").post().param("department_ids", ids).responseType(DataTypes.SpaceItemCountResponse.class).build();
    }

    /**
     * 获取用户的所在部门树的范围
     */
    public static NetParams<DataTypes.UserRootDepartmentBundle> findUserRootDepartment() {
        return NetParams.builder().path("/department/find_user_in_departments_tree").get()
                .responseType(DataTypes.UserRootDepartmentBundle.class).build();
    }


}
