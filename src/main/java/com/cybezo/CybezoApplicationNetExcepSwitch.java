package com.cybezo;

import com.cybezo.net.NetworkException;

class CybezoApplicationNetExcepSwitch {
    // Maps each NetExcep ordinal to its case index in the application's error switch
    static final int[] NET_EXCEP_SWITCH_MAP = new int[NetworkException.NetExcep.values().length];

    static {
        try {
            NET_EXCEP_SWITCH_MAP[NetworkException.NetExcep.department_not_found.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            NET_EXCEP_SWITCH_MAP[NetworkException.NetExcep.service_not_found.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            NET_EXCEP_SWITCH_MAP[NetworkException.NetExcep.invalid_login_info.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            NET_EXCEP_SWITCH_MAP[NetworkException.NetExcep.invalid_request_data.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            NET_EXCEP_SWITCH_MAP[NetworkException.NetExcep.invalid_refresh_token.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            NET_EXCEP_SWITCH_MAP[NetworkException.NetExcep.resource_not_found.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            NET_EXCEP_SWITCH_MAP[NetworkException.NetExcep.resource_access_denied.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            NET_EXCEP_SWITCH_MAP[NetworkException.NetExcep.register_device_token_denied.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            NET_EXCEP_SWITCH_MAP[NetworkException.NetExcep.service_error.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            NET_EXCEP_SWITCH_MAP[NetworkException.NetExcep.refresh_auth_token_denied.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            NET_EXCEP_SWITCH_MAP[NetworkException.NetExcep.bad_api_resource.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            NET_EXCEP_SWITCH_MAP[NetworkException.NetExcep.bad_api_resource_action.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            NET_EXCEP_SWITCH_MAP[NetworkException.NetExcep.bad_resource_id.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            NET_EXCEP_SWITCH_MAP[NetworkException.NetExcep.authentication_failed.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            NET_EXCEP_SWITCH_MAP[NetworkException.NetExcep.auth_token_expired.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            NET_EXCEP_SWITCH_MAP[NetworkException.NetExcep.bad_api_query_param.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            NET_EXCEP_SWITCH_MAP[NetworkException.NetExcep.failed_to_process_request.ordinal()] = 17;
        } catch (NoSuchFieldError e) {}
        try {
            NET_EXCEP_SWITCH_MAP[NetworkException.NetExcep.user_input_validation_error.ordinal()] = 18;
        } catch (NoSuchFieldError e) {}
        try {
            NET_EXCEP_SWITCH_MAP[NetworkException.NetExcep.item_name_conflicted.ordinal()] = 19;
        } catch (NoSuchFieldError e) {}
        try {
            NET_EXCEP_SWITCH_MAP[NetworkException.NetExcep.action_permission_denied.ordinal()] = 20;
        } catch (NoSuchFieldError e) {}
        try {
            NET_EXCEP_SWITCH_MAP[NetworkException.NetExcep.nothing_to_update.ordinal()] = 21;
        } catch (NoSuchFieldError e) {}
        try {
            NET_EXCEP_SWITCH_MAP[NetworkException.NetExcep.action_validation_error.ordinal()] = 22;
        } catch (NoSuchFieldError e) {}
        try {
            NET_EXCEP_SWITCH_MAP[NetworkException.NetExcep.share_link_alias_exists.ordinal()] = 23;
        } catch (NoSuchFieldError e) {}
        try {
            NET_EXCEP_SWITCH_MAP[NetworkException.NetExcep.share_link_invalid_due_time.ordinal()] = 24;
        } catch (NoSuchFieldError e) {}
        try {
            NET_EXCEP_SWITCH_MAP[NetworkException.NetExcep.comment_invalid_mentioned_users.ordinal()] = 25;
        } catch (NoSuchFieldError e) {}
        try {
            NET_EXCEP_SWITCH_MAP[NetworkException.NetExcep.user_profile_pic_upload_failure.ordinal()] = 26;
        } catch (NoSuchFieldError e) {}
        try {
            NET_EXCEP_SWITCH_MAP[NetworkException.NetExcep.user_profile_pic_invalid_type.ordinal()] = 27;
        } catch (NoSuchFieldError e) {}
        try {
            NET_EXCEP_SWITCH_MAP[NetworkException.NetExcep.commend_invalid_voice_data.ordinal()] = 28;
        } catch (NoSuchFieldError e) {}
        try {
            NET_EXCEP_SWITCH_MAP[NetworkException.NetExcep.preview_not_supported.ordinal()] = 29;
        } catch (NoSuchFieldError e) {}
        try {
            NET_EXCEP_SWITCH_MAP[NetworkException.NetExcep.review_name_too_long.ordinal()] = 30;
        } catch (NoSuchFieldError e) {}
        try {
            NET_EXCEP_SWITCH_MAP[NetworkException.NetExcep.item_parent_missing.ordinal()] = 31;
        } catch (NoSuchFieldError e) {}
        try {
            NET_EXCEP_SWITCH_MAP[NetworkException.NetExcep.share_link_invalid_password.ordinal()] = 32;
        } catch (NoSuchFieldError e) {}
        try {
            NET_EXCEP_SWITCH_MAP[NetworkException.NetExcep.share_link_password_required.ordinal()] = 33;
        } catch (NoSuchFieldError e) {}
        try {
            NET_EXCEP_SWITCH_MAP[NetworkException.NetExcep.share_link_access_denied.ordinal()] = 34;
        } catch (NoSuchFieldError e) {}
        try {
            NET_EXCEP_SWITCH_MAP[NetworkException.NetExcep.collab_invitation_already_answered.ordinal()] = 35;
        } catch (NoSuchFieldError e) {}
        try {
            NET_EXCEP_SWITCH_MAP[NetworkException.NetExcep.invalid_share_link_verification_code.ordinal()] = 36;
        } catch (NoSuchFieldError e) {}
        try {
            NET_EXCEP_SWITCH_MAP[NetworkException.NetExcep.user_not_found.ordinal()] = 37;
        } catch (NoSuchFieldError e) {}
        try {
            NET_EXCEP_SWITCH_MAP[NetworkException.NetExcep.user_not_active.ordinal()] = 38;
        } catch (NoSuchFieldError e) {}
        try {
            NET_EXCEP_SWITCH_MAP[NetworkException.NetExcep.exception_unknow.ordinal()] = 39;
        } catch (NoSuchFieldError e) {}
        try {
            NET_EXCEP_SWITCH_MAP[NetworkException.NetExcep.exception_upload_access_denied.ordinal()] = 40;
        } catch (NoSuchFieldError e) {}
        try {
            NET_EXCEP_SWITCH_MAP[NetworkException.NetExcep.email_not_verified.ordinal()] = 41;
        } catch (NoSuchFieldError e) {}
        try {
            NET_EXCEP_SWITCH_MAP[NetworkException.NetExcep.exception_know_host.ordinal()] = 42;
        } catch (NoSuchFieldError e) {}
        try {
            NET_EXCEP_SWITCH_MAP[NetworkException.NetExcep.exception_parse_json.ordinal()] = 43;
        } catch (NoSuchFieldError e) {}
        try {
            NET_EXCEP_SWITCH_MAP[NetworkException.NetExcep.refresh_token_error.ordinal()] = 44;
        } catch (NoSuchFieldError e) {}
        try {
            NET_EXCEP_SWITCH_MAP[NetworkException.NetExcep.item_not_found.ordinal()] = 45;
        } catch (NoSuchFieldError e) {}
        try {
            NET_EXCEP_SWITCH_MAP[NetworkException.NetExcep.upload_wify_only.ordinal()] = 46;
        } catch (NoSuchFieldError e) {}
        try {
            NET_EXCEP_SWITCH_MAP[NetworkException.NetExcep.enterprise_expired.ordinal()] = 47;
        } catch (NoSuchFieldError e) {}
        try {
            NET_EXCEP_SWITCH_MAP[NetworkException.NetExcep.collab_operation_denied.ordinal()] = 48;
        } catch (NoSuchFieldError e) {}
        try {
            NET_EXCEP_SWITCH_MAP[NetworkException.NetExcep.failed_to_fetch_unused_demo_user.ordinal()] = 49;
        } catch (NoSuchFieldError e) {}
        try {
            NET_EXCEP_SWITCH_MAP[NetworkException.NetExcep.cannot_invite_item_owner.ordinal()] = 50;
        } catch (NoSuchFieldError e) {}
        try {
            NET_EXCEP_SWITCH_MAP[NetworkException.NetExcep.demo_user_login_disallowed_from_normal_login.ordinal()] = 51;
        } catch (NoSuchFieldError e) {}
        try {
            NET_EXCEP_SWITCH_MAP[NetworkException.NetExcep.item_not_deleted.ordinal()] = 52;
        } catch (NoSuchFieldError e) {}
        try {
            NET_EXCEP_SWITCH_MAP[NetworkException.NetExcep.folder_not_deleted.ordinal()] = 53;
        } catch (NoSuchFieldError e) {}
        try {
            NET_EXCEP_SWITCH_MAP[NetworkException.NetExcep.copy_to_itself.ordinal()] = 54;
        } catch (NoSuchFieldError e) {}
        try {
            NET_EXCEP_SWITCH_MAP[NetworkException.NetExcep.copy_to_subfolders.ordinal()] = 55;
        } catch (NoSuchFieldError e) {}
        try {
            NET_EXCEP_SWITCH_MAP[NetworkException.NetExcep.move_item_out_of_collab_boundary.ordinal()] = 56;
        } catch (NoSuchFieldError e) {}
        try {
            NET_EXCEP_SWITCH_MAP[NetworkException.NetExcep.items_belong_to_different_folders.ordinal()] = 57;
        } catch (NoSuchFieldError e) {}
        try {
            NET_EXCEP_SWITCH_MAP[NetworkException.NetExcep.exceed_user_space_limit.ordinal()] = 58;
        } catch (NoSuchFieldError e) {}
        try {
            NET_EXCEP_SWITCH_MAP[NetworkException.NetExcep.invalid_demo_account.ordinal()] = 59;
        } catch (NoSuchFieldError e) {}
        try {
            NET_EXCEP_SWITCH_MAP[NetworkException.NetExcep.demo_aentication_failed.ordinal()] = 60;
        } catch (NoSuchFieldError e) {}
        try {
            NET_EXCEP_SWITCH_MAP[NetworkException.NetExcep.demo_need_gegister.ordinal()] = 61;
        } catch (NoSuchFieldError e) {}
        try {
            NET_EXCEP_SWITCH_MAP[NetworkException.NetExcep.generate_timeout.ordinal()] = 62;
        } catch (NoSuchFieldError e) {}
        try {
            NET_EXCEP_SWITCH_MAP[NetworkException.NetExcep.upload_file_has_error.ordinal()] = 63;
        } catch (NoSuchFieldError e) {}
        try {
            NET_EXCEP_SWITCH_MAP[NetworkException.NetExcep.invalid_email.ordinal()] = 64;
        } catch (NoSuchFieldError e) {}
        try {
            NET_EXCEP_SWITCH_MAP[NetworkException.NetExcep.user_email_not_empty.ordinal()] = 65;
        } catch (NoSuchFieldError e) {}
        try {
            NET_EXCEP_SWITCH_MAP[NetworkException.NetExcep.user_password_not_empty.ordinal()] = 66;
        } catch (NoSuchFieldError e) {}
        try {
            NET_EXCEP_SWITCH_MAP[NetworkException.NetExcep.user_registered.ordinal()] = 67;
        } catch (NoSuchFieldError e) {}
        try {
            NET_EXCEP_SWITCH_MAP[NetworkException.NetExcep.registered_as_personal_user.ordinal()] = 68;
        } catch (NoSuchFieldError e) {}
        try {
            NET_EXCEP_SWITCH_MAP[NetworkException.NetExcep.enterprise_seats_used_up.ordinal()] = 69;
        } catch (NoSuchFieldError e) {}
        try {
            NET_EXCEP_SWITCH_MAP[NetworkException.NetExcep.invite_link_not_exist.ordinal()] = 70;
        } catch (NoSuchFieldError e) {}
        try {
            NET_EXCEP_SWITCH_MAP[NetworkException.NetExcep.user_already_deleted.ordinal()] = 71;
        } catch (NoSuchFieldError e) {}
        try {
            NET_EXCEP_SWITCH_MAP[NetworkException.NetExcep.exceed_receiver_space_limit.ordinal()] = 72;
        } catch (NoSuchFieldError e) {}
        try {
            NET_EXCEP_SWITCH_MAP[NetworkException.NetExcep.enterprise_has_been_frozen.ordinal()] = 73;
        } catch (NoSuchFieldError e) {}
        try {
            NET_EXCEP_SWITCH_MAP[NetworkException.NetExcep.account_not_exist.ordinal()] = 74;
        } catch (NoSuchFieldError e) {}
        try {
            NET_EXCEP_SWITCH_MAP[NetworkException.NetExcep.enterprise_external_collab_used_up.ordinal()] = 75;
        } catch (NoSuchFieldError e) {}
        try {
            NET_EXCEP_SWITCH_MAP[NetworkException.NetExcep.file_locked.ordinal()] = 76;
        } catch (NoSuchFieldError e) {}
        try {
            NET_EXCEP_SWITCH_MAP[NetworkException.NetExcep.api_version_notsupport.ordinal()] = 77;
        } catch (NoSuchFieldError e) {}
        try {
            NET_EXCEP_SWITCH_MAP[NetworkException.NetExcep.nomore_free_space.ordinal()] = 78;
        } catch (NoSuchFieldError e) {}
        try {
            NET_EXCEP_SWITCH_MAP[NetworkException.NetExcep.cannot_delete_union_admin.ordinal()] = 79;
        } catch (NoSuchFieldError e) {}
        try {
            NET_EXCEP_SWITCH_MAP[NetworkException.NetExcep.cannot_delete_department_director.ordinal()] = 80;
        } catch (NoSuchFieldError e) {}
        try {
            NET_EXCEP_SWITCH_MAP[NetworkException.NetExcep.cannot_delete_admin.ordinal()] = 81;
        } catch (NoSuchFieldError e) {}
        try {
            NET_EXCEP_SWITCH_MAP[NetworkException.NetExcep.not_support.ordinal()] = 82;
        } catch (NoSuchFieldError e) {}
        try {
            NET_EXCEP_SWITCH_MAP[NetworkException.NetExcep.empty.ordinal()] = 83;
        } catch (NoSuchFieldError e) {}
        try {
            NET_EXCEP_SWITCH_MAP[NetworkException.NetExcep.extension_not_correct.ordinal()] = 84;
        } catch (NoSuchFieldError e) {}
        try {
            NET_EXCEP_SWITCH_MAP[NetworkException.NetExcep.too_large.ordinal()] = 85;
        } catch (NoSuchFieldError e) {}
        try {
            NET_EXCEP_SWITCH_MAP[NetworkException.NetExcep.protected_file.ordinal()] = 86;
        } catch (NoSuchFieldError e) {}
        try {
            NET_EXCEP_SWITCH_MAP[NetworkException.NetExcep.unknown.ordinal()] = 87;
        } catch (NoSuchFieldError e) {}
        try {
            NET_EXCEP_SWITCH_MAP[NetworkException.NetExcep.repretation_need_long_times.ordinal()] = 88;
        } catch (NoSuchFieldError e) {}
        try {
            NET_EXCEP_SWITCH_MAP[NetworkException.NetExcep.special_file_format_download_not_allowed.ordinal()] = 89;
        } catch (NoSuchFieldError e) {}
        try {
            NET_EXCEP_SWITCH_MAP[NetworkException.NetExcep.special_service_error.ordinal()] = 90;
        } catch (NoSuchFieldError e) {}
        try {
            NET_EXCEP_SWITCH_MAP[NetworkException.NetExcep.exceed_enterprise_space_limit.ordinal()] = 91;
        } catch (NoSuchFieldError e) {}
        try {
            NET_EXCEP_SWITCH_MAP[NetworkException.NetExcep.exceed_collab_user_space_limit.ordinal()] = 92;
        } catch (NoSuchFieldError e) {}
        try {
            NET_EXCEP_SWITCH_MAP[NetworkException.NetExcep.exceed_collab_enterprise_space_limit.ordinal()] = 93;
        } catch (NoSuchFieldError e) {}
        try {
            NET_EXCEP_SWITCH_MAP[NetworkException.NetExcep.not_up_to_date.ordinal()] = 94;
        } catch (NoSuchFieldError e) {}
        try {
            NET_EXCEP_SWITCH_MAP[NetworkException.NetExcep.cross_storage_copy_move_is_forbidden.ordinal()] = 95;
        } catch (NoSuchFieldError e) {}
        try {
            NET_EXCEP_SWITCH_MAP[NetworkException.NetExcep.copy_many_items_in_diff_enterprises.ordinal()] = 96;
        } catch (NoSuchFieldError e) {}
        try {
            NET_EXCEP_SWITCH_MAP[NetworkException.NetExcep.move_not_allowed_between_two_enterprises.ordinal()] = 97;
        } catch (NoSuchFieldError e) {}
        try {
            NET_EXCEP_SWITCH_MAP[NetworkException.NetExcep.action_not_allowed_between_multi_enterprises.ordinal()] = 98;
        } catch (NoSuchFieldError e) {}
        try {
            NET_EXCEP_SWITCH_MAP[NetworkException.NetExcep.cannot_add_more_frequently_used_user.ordinal()] = 99;
        } catch (NoSuchFieldError e) {}
        try {
            NET_EXCEP_SWITCH_MAP[NetworkException.NetExcep.need_to_open_two_step_verification.ordinal()] = 100;
        } catch (NoSuchFieldError e) {}
        try {
            NET_EXCEP_SWITCH_MAP[NetworkException.NetExcep.force_to_open_two_step_verification.ordinal()] = 101;
        } catch (NoSuchFieldError e) {}
        try {
            NET_EXCEP_SWITCH_MAP[NetworkException.NetExcep.cannot_invite_more_external_collab.ordinal()] = 102;
        } catch (NoSuchFieldError e) {}
        try {
            NET_EXCEP_SWITCH_MAP[NetworkException.NetExcep.cannot_invite_more_collab.ordinal()] = 103;
        } catch (NoSuchFieldError e) {}
        try {
            NET_EXCEP_SWITCH_MAP[NetworkException.NetExcep.share_is_disabled.ordinal()] = 104;
        } catch (NoSuchFieldError e) {}
        try {
            NET_EXCEP_SWITCH_MAP[NetworkException.NetExcep.media_not_support.ordinal()] = 105;
        } catch (NoSuchFieldError e) {}
        try {
            NET_EXCEP_SWITCH_MAP[NetworkException.NetExcep.server_error.ordinal()] = 106;
        } catch (NoSuchFieldError e) {}
        try {
            NET_EXCEP_SWITCH_MAP[NetworkException.NetExcep.real_name_authentication_not_completed.ordinal()] = 107;
        } catch (NoSuchFieldError e) {}
    }
}
