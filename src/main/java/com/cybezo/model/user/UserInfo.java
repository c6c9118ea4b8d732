package com.cybezo.model.user;

import com.cybezo.model.department.Department;

public class UserInfo extends ContactDetail {
    private String real_name_identity_display_type;
    private EnterpriseInfo enterprise;
    private EnvConfig env_config;
    private boolean is_custom_product;
    private boolean has_department;
    private boolean display_personal_files_before_departments;
    /**
     * 是否有转发至微信小程序权限
     */
    public boolean is_wechat_app_share_enabled;
    public WxUserInfo applet_user_info;

    /**
     * 用户是否为管理员
     */
    public boolean isAdmin() {
        return "admin".equals(this.user_group);
    }

    public boolean isDepartmentVisible() {
        return enterprise != null ? enterprise.isDepartment_visible() : false;
    }

    //获取根部门信息
    public Department getRootDepartment() {
        return enterprise != null ? enterprise.getRoot_department() : null;
    }

    //是否显示联系人收藏功能
    public boolean isShowContactStar() {
        return enterprise != null ? enterprise.is_contact_mark_enable : false;
    }

    public boolean isSupportScreenLock() {
        return enterprise != null ? enterprise.is_pwd_lock_enable : false;
    }

    public boolean isSupportPrint() {
        return enterprise != null ? enterprise.is_print_enable : false;
    }

    public boolean isSupportDocScan() {
        return enterprise != null ? enterprise.is_doc_scan_enable : false;
    }

    /**
     * evn是否是专业版
     *
     * @return
     */
    public boolean isProfession() {
        return env_config != null && env_config.getEnv() != null && env_config.getEnv().equalsIgnoreCase("profession");
    }

    public boolean isVideoPreviewEnable() {
        return enterprise != null && enterprise.is_video_enabled();
    }

    public boolean isAudioPreviewEnable() {
        return enterprise != null && enterprise.is_audio_enabled();
    }

    public boolean isYiQiXieEnable() {
        if (isProfession()) {
            return enterprise != null && enterprise.is_yiqixie_enabled() && env_config.getConfig().is_yiqixie_enabled;
        } else {
            return enterprise != null && enterprise.is_yiqixie_enabled();
        }
    }

    public boolean isCoEditEnable() {
        if (isProfession()) {
            return enterprise != null && enterprise.is_online_collab_edit_enable() && env_config.getConfig().is_wps_edit_enabled;
        } else {
            return enterprise != null && enterprise.is_online_collab_edit_enable();
        }
    }

    public boolean isEvnOnlineEdit() {
        return enterprise != null && enterprise.is_online_collab_edit_enable() && env_config != null && env_config.getConfig().is_wps_edit_enabled;
    }

    public boolean isBehaviorReviewEnabled() {
        if (isProfession()) {
            return enterprise != null && enterprise.is_behavior_review_enabled() && env_config.getConfig().is_dlp_enabled;
        } else {
            return enterprise != null && enterprise.is_behavior_review_enabled();
        }
    }

    public boolean isWpsPreviewEnabled() {
        if (isProfession()) {
            return enterprise != null && env_config.getConfig().is_wps_preview_enabled;
        } else {
            return true;
        }
    }

    public boolean isSensitiveInfoDetectEnabled() {
        if (isProfession()) {
            return enterprise != null && env_config.getConfig().is_sensitive_info_detect_enabled;
        } else {
            return true;
        }
    }

    public boolean isFeedEnabled() {
        if (isProfession()) {
            return enterprise != null && env_config.getConfig().is_feed_enabled;
        } else {
            return true;
        }
    }

    public boolean isSubscribeEnabled() {
        return isFeedEnabled();
    }

    public boolean isUnZipOnlineEnabled() {
        if (isProfession()) {
            return enterprise != null && env_config.getConfig().is_unzip_enabled;
        } else {
            return true;
        }
    }

    public boolean isCollectionEnable() {
        return enterprise != null && enterprise.is_file_collection_enable();
    }

    public boolean isReviewEnable() {
        return enterprise != null && enterprise.is_review_enabled;
    }

    public String getLanguageType() {
        return enterprise != null ? enterprise.getLanguage_type() : null;
    }

    /**
     * 获取使用按成员空间状态
     *
     * @return 无部门时为 0
     */
    public int getSpaceDepartmentStatus() {
        return has_department ? (enterprise != null ? enterprise.getSpace_department_status() : 0) : 0;
    }

    public boolean isHideContact() {
        return isPersonal_user() || (enterprise != null ? enterprise.is_colleague_hidden_in_app() : false);
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o instanceof User && (((User) o).id == this.id);
    }

    private int unread_message_count;

    public int getUnread_message_count() {
        return unread_message_count;
    }

    protected boolean can_invite;

    public boolean isCan_invite() {
        return can_invite;
    }

    protected boolean is_email_verified;
    protected boolean is_phone_verified;
    long email_verified_at;
    long phone_verified_at;
    int colleague_count;
    boolean is_personal_space_closed;
    protected boolean is_hybrid_storage_plan;
    protected boolean is_sso_enterprise;
    protected boolean is_account_synchronize_enabled;
    protected boolean is_private_storage_enabled;
    private boolean enterprise_is_category1_enterprise;
    private String enterprise_admin_user_real_name_identity_status;

    public boolean is_email_verified() {
        return is_email_verified;
    }

    public boolean is_phone_verified() {
        return is_phone_verified;
    }

    public long getEmail_verified_at() {
        return email_verified_at;
    }

    public long getPhone_verified_at() {
        return phone_verified_at;
    }

    public int getColleague_count() {
        return colleague_count;
    }

    public boolean is_personal_space_closed() {
        return is_personal_space_closed;
    }

    public EnterpriseInfo getEnterprise() {
        return enterprise;
    }

    public boolean is_hybrid_storage_plan() {
        return is_hybrid_storage_plan;
    }

    public boolean is_sso_enterprise() {
        return is_sso_enterprise;
    }

    public boolean is_account_synchronize_enabled() {
        return is_account_synchronize_enabled;
    }

    public boolean is_private_storage_enabled() {
        return is_private_storage_enabled;
    }

    public boolean is_custom_product() {
        return is_custom_product;
    }

    public boolean isEnterprise_is_category1_enterprise() {
        return enterprise_is_category1_enterprise;
    }

    public String getEnterprise_admin_user_real_name_identity_status() {
        return enterprise_admin_user_real_name_identity_status;
    }

    public boolean isReal_name_identity_display_type_need_verify() {
        return "need_verify".equals(real_name_identity_display_type);
    }

    public boolean isHas_department() {
        return has_department;
    }

    public void setUnread_message_count(int unread_message_count) {
        this.unread_message_count = unread_message_count;
    }

    public void setCan_invite(boolean can_invite) {
        this.can_invite = can_invite;
    }

    public void set_email_verified(boolean is_email_verified) {
        this.is_email_verified = is_email_verified;
    }

    public void set_phone_verified(boolean is_phone_verified) {
        this.is_phone_verified = is_phone_verified;
    }

    public void setEmail_verified_at(long email_verified_at) {
        this.email_verified_at = email_verified_at;
    }

    public void setPhone_verified_at(long phone_verified_at) {
        this.phone_verified_at = phone_verified_at;
    }

    public void setColleague_count(int colleague_count) {
        this.colleague_count = colleague_count;
    }

    public void set_personal_space_closed(boolean is_personal_space_closed) {
        this.is_personal_space_closed = is_personal_space_closed;
    }

    public void setEnterprise(EnterpriseInfo enterprise) {
        this.enterprise = enterprise;
    }

    public void set_hybrid_storage_plan(boolean is_hybrid_storage_plan) {
        this.is_hybrid_storage_plan = is_hybrid_storage_plan;
    }

    public void set_sso_enterprise(boolean is_sso_enterprise) {
        this.is_sso_enterprise = is_sso_enterprise;
    }

    public void set_account_synchronize_enabled(boolean is_account_synchronize_enabled) {
        this.is_account_synchronize_enabled = is_account_synchronize_enabled;
    }

    public void set_private_storage_enabled(boolean is_private_storage_enabled) {
        this.is_private_storage_enabled = is_private_storage_enabled;
    }

    public void set_custom_product(boolean is_custom_product) {
        this.is_custom_product = is_custom_product;
    }

    public void setEnterprise_is_category1_enterprise(boolean enterprise_is_category1_enterprise) {
        this.enterprise_is_category1_enterprise = enterprise_is_category1_enterprise;
    }

    public void setEnterprise_admin_user_real_name_identity_status(String enterprise_admin_user_real_name_identity_status) {
        this.enterprise_admin_user_real_name_identity_status = enterprise_admin_user_real_name_identity_status;
    }

    public void setHas_department(boolean has_department) {
        this.has_department = has_department;
    }

    public boolean isDisplay_personal_files_before_departments() {
        return display_personal_files_before_departments;
    }
}
