package com.cybezo.model.user;

import com.cybezo.model.department.Department;

import java.io.Serializable;

public class EnterpriseInfo implements Serializable {
    public static final int SPACE_DEPARTMENT_GONE = 0;
    public static final int SPACE_DEPARTMENT_NONSUPPORT = -1;
    public static final int SPACE_DEPARTMENT_SUPPORT = 1;
    private static final long serialVersionUID = 8956899404986667150L;
    private long id;
    private int space_department_status; // -1：非当前团队版；0：当前团队版，部门空间不可见；1：当前团队版，部落空间可见
    private boolean department_visible;
    private String name;
    private String language_type;
    private boolean is_colleague_hidden_in_app;
    @Deprecated
    private int plan_id;//付费套餐id
    public String plan_functional_type;//^pro^：旗舰版；^basic^：标准版
    private Department root_department;
    public boolean is_print_enable;
    public boolean is_pwd_lock_enable;
    public boolean is_doc_scan_enable;
    private boolean is_file_collection_enable;
    private boolean is_account_synchronize_enabled;
    private boolean is_sso_enterprise;
    private boolean is_video_enabled;
    private boolean is_audio_enabled;
    private boolean is_new_device_verification_enabled;
    private boolean is_yiqixie_enabled;

    private boolean is_online_collab_edit_enable;
    private boolean is_hybrid_storage_plan;
    private boolean is_private_storage_enabled;
    private boolean is_behavior_review_enabled;

    public int default_expiring_interval_days;
    public boolean is_qiyu_share_client;
    public boolean is_review_enabled; // 是否全公司检查所有文件
    public boolean is_collab_hide_full_path; // 协作文件夹是否隐藏路径
    public boolean is_new_collab_view_enabled; // 是否使用新的全公司文件
    public boolean is_contact_mark_enable;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isDepartment_visible() {
        return department_visible;
    }

    public Department getRoot_department() {
        return root_department;
    }

    public boolean is_video_enabled() {
        return is_video_enabled;
    }

    public boolean is_audio_enabled() {
        return is_audio_enabled;
    }

    public boolean is_new_device_verification_enabled() {
        return is_new_device_verification_enabled;
    }

    public boolean is_yiqixie_enabled() {
        return is_yiqixie_enabled;
    }

    public boolean is_online_collab_edit_enable() {
        return is_online_collab_edit_enable;
    }

    public boolean is_hybrid_storage_plan() {
        return is_hybrid_storage_plan;
    }

    public boolean is_private_storage_enabled() {
        return is_private_storage_enabled;
    }

    public boolean is_sso_enterprise() {
        return is_sso_enterprise;
    }

    public boolean is_account_synchronize_enabled() {
        return is_account_synchronize_enabled;
    }

    public boolean is_file_collection_enable() {
        return is_file_collection_enable;
    }

    /**
     * 行为审计是否开启
     */
    public boolean is_behavior_review_enabled() {
        return is_behavior_review_enabled;
    }

    /**
     * @return -1：非当前团队版；0：当前团队版，部落空间不可见；1：当前团队版，部落空间可见
     */
    public int getSpace_department_status() {
        return space_department_status;
    }

    public String getLanguage_type() {
        return language_type;
    }

    public boolean is_colleague_hidden_in_app() {
        return is_colleague_hidden_in_app;
    }

    public enum LanguageType {
        enterprise, education;
    }

    public enum FuncType {
        pro, basic;

        /**
         * 是否是对应的类型
         */
        public static boolean isType(String plan_functional_type, FuncType type) {
            return type.name().equals(plan_functional_type);
        }
    }

    @Deprecated
    public enum PlanId {
        experience(1),
        team(2),
        enterprise(3),
        tita(4),
        hybrid(8),
        ali_co(10),
        starter(9),
        free(23),
        free_2018(13),
        starter_2018(14),
        basic(15),
        pro(16),
        pro_intl(17),
        saas_basic(18),
        saas_pro(19),
        saas_pro_intl(20),
        oss_basic(21),
        oss_pro(22);

        private int id;

        PlanId(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

}
