package com.cybezo.api;

import android.text.TextUtils;

import com.cybezo.model.DataTypes;
import com.cybezo.model.user.UserInfo;
import com.cybezo.net.scene.NetParams;
import com.cybezo.net.serverconfig.ServiceConfig;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UserApi {
    public static NetParams<UserInfo> getAccountInfo() {
        return NetParams.builder().path("/user/account_info").get()
                .responseType(UserInfo.class).build();
    }

    /**
     * 获取联系人详情
     */
    public static NetParams<DataTypes.UserDetailBundle> getUserDetail(long id, long folder_id) {
        final NetParams.Post.ParamsBuilder wrap = NetParams.builder().baseUrl(ServiceConfig.getApiUrl())
                .path("/user/detail").post().param("user_id", id);
        if (folder_id != -1)
            wrap.param("folder_id", folder_id);
        return wrap
                .responseType(DataTypes.UserDetailBundle.class)
                .build();
    }

    /**
     * 获取邀请链接
     */
    public static NetParams<DataTypes.InviteLinkResponse> getInviteLink(long expire_time) {
        return NetParams.builder().path("/user/invite").post()
                .param("expire_time", expire_time)
                .responseType(DataTypes.InviteLinkResponse.class).build();
    }

    /**
     * 取消联系人邀请状态
     */
    public static NetParams<DataTypes.SimpleResponse> cancelInvite() {
        return NetParams.builder().path("/user/disinvite").post()
                .responseType(DataTypes.SimpleResponse.class).build();
    }

    /**
     * 获取联系人列表
     */
    public static NetParams<DataTypes.ContactsItemBundle> getContactUsers(boolean exclude_inactive) {
        return queryContacts(new HashMap<String, Object>(), true, false, false, exclude_inactive, null, null, null, null);
    }

    /**
     * 获取联系人，包括部门
     */
    public static NetParams<DataTypes.ContactsItemBundle> getContactDepartments(Map<String, Object> extraParams, boolean exclude_inactive) {
        return queryContacts(extraParams, false, true, false, exclude_inactive, null, null, null, null);
    }

    /**
     * 获取联系人，包括群组
     */
    public static NetParams<DataTypes.ContactsItemBundle> getContactGroups(Map<String, Object> extraParams, boolean exclude_inactive) {
        return queryContacts(extraParams, false, false, true, exclude_inactive, null, null, null, null);
    }

    /**
     * 获取在职联系人，可包括群组
     */
    public static NetParams<DataTypes.ContactsItemBundle> getActiveContacts(boolean includeGroups) {
        return queryContacts(null, true, false, includeGroups, true, null, null, null, null);
    }


    /**
     * 获取在职联系人，按协作过滤
     */
    public static NetParams<DataTypes.ContactsItemBundle> getReviewContacts(long review_id) {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("review_id", review_id);
        return queryContacts(params, true, false, false, true, null, null, null, null);
    }

    /**
     * 从文件中获取在职联系人
     */
    public static NetParams<DataTypes.ContactsItemBundle> getItemContacts(String item_typed_id) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("item_typed_id", item_typed_id);
        return queryContacts(params, true, true, true, true, null, null, null, null);
    }

    /**
     * 获取联系人列表
     *
     * @param extraParams           附加请求参数
     * @param includeUsers          true or false
     * @param includeDepartments    true or false
     * @param includeGroups         true or false
     * @param exclude_inactive      是否排除非在职用户
     * @param exclude_self          true 过滤自身
     * @param search_string         用户搜索字符串
     * @param page_number           页码
     * @param include_departmentMap 是否返回用户部门信息
     */
    public static NetParams<DataTypes.ContactsItemBundle> queryContacts(Map<String, Object> extraParams,
                                                              boolean includeUsers, boolean includeDepartments,
                                                              boolean includeGroups, boolean exclude_inactive,
                                                              Boolean exclude_self, String search_string,
                                                              Integer page_number, Boolean include_departmentMap) {
        final NetParams.Get.ParamsBuilder wrap = NetParams.builder().path("/user/contacts").get()
                .param("include_users", includeUsers)
                .param("include_departments", includeDepartments)
                .param("include_groups", includeGroups)
                .param("exclude_inactive", exclude_inactive);
        if (exclude_self != null) {
            wrap.param("exclude_self", exclude_self);
        }
        if (!TextUtils.isEmpty(search_string)) {
            wrap.param("search_string", search_string);
        }
        if (page_number != null) {
            wrap.param("page_number", page_number);
        }
        if (include_departmentMap != null) {
            wrap.param("include_user_departments_info", include_departmentMap);
        }
        if (extraParams != null) {
            Iterator<Map.Entry<String, Object>> entries = extraParams.entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry<String, Object> entry = entries.next();
                wrap.param(entry.getKey(), entry.getValue());
            }
        }
        return wrap
                .responseType(DataTypes.ContactsItemBundle.class)
                .build();
    }
    /**
     * 获取协作联系人列表：分页
     */
    public static NetParams<DataTypes.ContactsItemBundle> getReviewContactsPaged(String search_string,
                                                                                 long review_id,
                                                                                 boolean can_select_user,
                                                                                 boolean can_select_department,
                                                                                 boolean can_select_group,
                                                                                 int page_number) {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("review_id", review_id);
        return queryContacts(params, can_select_user, can_select_department, can_select_group, true, true, search_string, page_number, true);
    }
    /**
     * 获取文件联系人列表：分页
     */
    public static NetParams<DataTypes.ContactsItemBundle> getFileContacts(String search_string,
                                                                          long item_id,
                                                                          boolean can_select_group,
                                                                          boolean can_select_department,
                                                                          boolean can_sequential,
                                                                          int page_number) {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("item_typed_id", "file_" + item_id);
        return queryContacts(params, can_select_group, can_select_group || can_select_department, can_select_group || can_sequential, true, true, search_string, page_number, true);
    }

    /**
     * 删除联系人
     */
    public static NetParams<DataTypes.SimpleResponse> deleteUsers(long[] users) {
        return NetParams.builder().path("/user/delete").post()
                .param("users", users)
                .responseType(DataTypes.SimpleResponse.class).build();
    }

    /**
     * Push Notification
     */
    public static NetParams<DataTypes.RegisterDeviceBundle> registerDevice(String device_token, String app_version) {
        return NetParams.builder().path("/user/device_register").post()
                .param("device_token", device_token)
                .param("current_app_version", app_version)
                .param("token_register_required", true)
                .responseType(DataTypes.RegisterDeviceBundle.class).build();
    }

    /**
     * 修改姓名
     */
    public static NetParams<DataTypes.SimpleResponse> updateName(String name) {
        return NetParams.builder().path("/user/edit").post()
                .param("name", name)
                .responseType(DataTypes.SimpleResponse.class).build();

    }

    /**
     * 修改语言
     */
    public static NetParams<DataTypes.SimpleResponse> setLanguage(String language, String deviceToken) {
        final NetParams.Post.ParamsBuilder wrap = NetParams.builder().path("/user/language_setting").post()
                .param("language", language);
        if (!TextUtils.isEmpty(deviceToken))
            wrap.param("device_token", deviceToken);

        return wrap.responseType(DataTypes.SimpleResponse.class)
                .build();
    }

    public static NetParams<DataTypes.CheckTwoStepResponse> checkTwoStep() {
        return NetParams.builder().path("/user/check_two_step").get()
                .responseType(DataTypes.CheckTwoStepResponse.class).build();
    }

    /**
     * 三要素认证
     */
    public static NetParams<DataTypes.UserIdentityResponse> verifyIdCard(String identity_name, String identity_number, String phone) {
        return NetParams.builder().path("/user/verify_id_card_three_factor").post()
                .param("identity_number", identity_number)
                .param("identity_name", identity_name)
                .param("phone", phone)
                .responseType(DataTypes.UserIdentityResponse.class).build();
    }

}
