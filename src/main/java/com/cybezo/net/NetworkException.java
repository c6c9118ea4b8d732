/*
 * Represents a failed network call as an unchecked exception whose details live in a nested
 * ErrorMsg. That ErrorMsg is built either by parsing a JSON error body (status_code, error,
 * content, message) or from a NetExcep constant. The error string is mapped back to NetExcep by
 * enum name, and getMessage turns that type into user text through a static name-to-text map.
 * initExceptionMessage fills that map from string resource ids on a background thread; until it
 * has run, lookups find nothing and the raw message is shown instead. The separate code field is
 * supplied by callers, defaults to 500 and is independent of the parsed status_code.
 */
package com.cybezo.net;

import android.content.Context;
import android.text.TextUtils;

import com.cybezo.ext.AppDebug;
import com.cybezo.model.json.JSON;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class NetworkException extends RuntimeException {
    public static final String TAG = "NetworkException";
    private static final long serialVersionUID = -8645297167560331780L;
    /**
     * Holds every detail reported by the getters; the constructors and setMessage make sure it is
     * set before any getter reads it.
     */
    private ErrorMsg errorMsg;
    /**
     * Set only by the two constructors that take an int; all other constructors leave it at 500.
     */
    private int code = 500;
    /**
     * Maps a NetExcep name to its localized text; it stays empty until initExceptionMessage's
     * worker thread fills it.
     */
    final static HashMap<String, String> errorMessages = new HashMap<>();
    /**
     * Once true, later initExceptionMessage calls return at once unless force is passed.
     */
    private static boolean initialized;

    public NetworkException(String detailMessage) {
        this(detailMessage, 500);
    }

    public NetworkException(NetExcep netExcep) {
        this(netExcep, 500);
    }


    /**
     * If the text parses as JSON, its error field is used exactly as parsed, so getExceptionType
     * matches only exact enum names; otherwise the raw text becomes the message under the default
     * exception_local_unknown type.
     */
    public NetworkException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
        try {
            errorMsg = JSON.parseObject(detailMessage, ErrorMsg.class);
        } catch (Exception e) {
            // Not a JSON error body: keep the raw text as the message
            setMessage(detailMessage);
        }
    }


    public NetworkException(Throwable throwable) {
        super(throwable);
        // super.getMessage() reads Throwable's own message, which is the cause's toString(),
        // rather than this class's override that looks at errorMsg.
        setMessage(super.getMessage());
    }


    public NetworkException() {
        this(NetExcep.exception_local_unknown);
    }


    /**
     * status_code stays 0 here because nothing is parsed; only code and the error type are set.
     */
    public NetworkException(NetExcep netExcep, int code) {
        errorMsg = new ErrorMsg(netExcep);
        this.code = code;
    }

    public NetworkException(NetExcep netExcep, String message) {
        errorMsg = new ErrorMsg(netExcep);
        // Passing true makes ErrorMsg.getMessage return this text even when a localized text
        // exists for the type.
        errorMsg.setMessage(message, true);
    }

    public NetworkException(String detailMessage, int code) {
        super(detailMessage);
        this.code = code;
        try {
            errorMsg = JSON.parseObject(detailMessage, ErrorMsg.class);
            // Normalizes server wording to enum form, e.g. "File locked!" becomes "File_locked",
            // so that NetExcep.valueOf can match names written with underscores.
            errorMsg.error = errorMsg.error.replace(" ", "_").replace("!", "");
            AppDebug.error(TAG, " ======>>>>>> exception: status_code " + errorMsg.status_code + " error " + errorMsg.error);
        } catch (Exception e) {
            // Not a JSON error body: keep the raw text as the message
            setMessage(detailMessage);
        }
    }


    /**
     * Returns 0 for exceptions built locally from a NetExcep or from plain text, since only a
     * parsed JSON body sets status_code.
     */
    public int getStatusCode() {
        return errorMsg.status_code;
    }

    public NetExcep getExceptionType() {
        return errorMsg.getExceptionType();
    }

    @Override
    public String getMessage() {
        String message = errorMsg.getMessage();
        // If neither the localized text nor the raw message is present, this falls back to the
        // text stored for exception_not_found, which may itself be null before the map is loaded.
        if (TextUtils.isEmpty(message)) {
            return getErrorText(NetExcep.exception_not_found);
        } else {
            return message;
        }
    }

    public String getContent() {
        return errorMsg.getContent();
    }

    /**
     * Creates a default ErrorMsg typed exception_local_unknown when none exists yet, so
     * constructors whose parsing failed still leave a usable errorMsg.
     */
    public void setMessage(String message) {
        if (errorMsg == null)
            errorMsg = new ErrorMsg();
        errorMsg.message = message;
    }


    public int getCode() {
        return code;
    }

    public static class ErrorMsg implements Serializable {
        public int status_code = 0;
        public String error;
        private String content;
        private String message;
        /**
         * When true, message wins over the localized text in getMessage; only the two-argument
         * setMessage sets it.
         */
        private boolean isUseMessage;


        public ErrorMsg() {
            error = NetExcep.exception_local_unknown.name();
        }

        public ErrorMsg(NetExcep netExcep) {
            error = netExcep.name();
        }

        /**
         * Priority is the forced message first, then the localized text for the type, then the raw
         * message; e.g. error "file_locked" with a loaded map returns the mapped text and ignores
         * message.
         */
        public String getMessage() {

            if (isUseMessage) {
                return message;
            }
            String errorText = getErrorText(getExceptionType());
            if (TextUtils.isEmpty(errorText)) {
                return message;
            } else {
                return errorText;
            }
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setMessage(String message, boolean isUseMessage) {
            this.message = message;
            this.isUseMessage = isUseMessage;
        }

        public String getContent() {
            return content;
        }

        /**
         * The error string must equal an enum constant name exactly, case included.
         */
        public NetExcep getExceptionType() {
            try {
                return NetExcep.valueOf(error);
            } catch (IllegalArgumentException e) {
                AppDebug.errorWithThrowable("NetExcep", "getExceptionType", e);
                // Names unknown to the enum, e.g. a newer server error, are logged and reported as
                // exception_not_found rather than thrown.
                return NetExcep.exception_not_found;
            }
        }

    }

    public enum NetExcep {

        department_not_found,
        service_not_found,
        invalid_login_info,
        invalid_request_data,
        invalid_refresh_token,
        resource_not_found,
        resource_access_denied,
        register_device_token_denied,
        service_error,
        refresh_auth_token_denied,

        bad_api_resource,
        bad_api_resource_action,
        bad_resource_id,

        authentication_failed,
        auth_token_expired,
        bad_api_query_param,
        failed_to_process_request,
        user_input_validation_error,
        item_name_conflicted,
        action_permission_denied,
        nothing_to_update,
        action_validation_error,
        share_link_alias_exists,
        share_link_invalid_due_time,
        comment_invalid_mentioned_users,
        user_profile_pic_upload_failure,
        user_profile_pic_invalid_type,
        commend_invalid_voice_data,
        preview_not_supported,
        review_name_too_long,
        item_parent_missing,
        share_link_not_found,
        share_link_expired,
        share_link_invalid_password,
        share_link_password_required,
        share_link_access_denied,
        collab_invitation_already_answered,
        invalid_share_link_verification_code,
        user_not_found,
        user_not_active,
        exception_unknow,
        exception_upload_access_denied,
        email_not_verified,
        exception_know_host,
        exception_parse_json,
        refresh_token_error,
        item_not_found,
        share_link_item_not_found,
        share_link_access_denied_in_other_company,
        share_link_not_found_from_item,
        upload_wify_only,
        enterprise_expired,
        collab_operation_denied,
        failed_to_fetch_unused_demo_user,
        cannot_invite_item_owner,
        demo_user_login_disallowed_from_normal_login,
        invalid_demo_account,
        demo_aentication_failed,
        demo_need_gegister,
        generate_timeout,
        upload_file_has_error,
        invalid_email,
        user_email_not_empty,
        user_password_not_empty,
        user_registered,

        registered_as_personal_user,
        enterprise_seats_used_up,
        invite_link_not_exist,
        user_already_deleted,

        invalid_password,

        invalid_user_name,

        incorrect_mobile_number,

        invalid_enterprise_name,

        exceed_receiver_space_limit,

        enterprise_has_been_frozen,

        account_not_exist,
        enterprise_external_collab_used_up,
        file_locked,
        api_version_notsupport,
        special_service_error,
        file_not_deleted,
        nomore_free_space,
        cannot_delete_union_admin,
        cannot_delete_department_director,
        cannot_delete_admin,
        item_not_deleted,
        folder_not_deleted,
        copy_to_itself,
        copy_to_subfolders,
        move_item_out_of_collab_boundary,
        items_belong_to_different_folders,
        cross_storage_copy_move_is_forbidden,
        copy_many_items_in_diff_enterprises,
        move_not_allowed_between_two_enterprises,
        exceed_user_space_limit,
        exceed_enterprise_space_limit,
        exceed_collab_user_space_limit,
        exceed_collab_enterprise_space_limit,
        action_exception_copy_to_itself,
        action_exception_copy_to_subfolders,
        action_exception_move_to_subfolders,
        action_exception_move_to_itself,
        action_exception_move_to_current_folder,
        not_support,
        empty,
        extension_not_correct,
        too_large,
        unknown,
        repretation_need_long_times,
        not_up_to_date,
        protected_file,
        special_file_format_download_not_allowed,
        action_not_allowed_between_multi_enterprises,
        cannot_add_more_frequently_used_user,
        need_to_open_two_step_verification,
        force_to_open_two_step_verification,
        cannot_invite_more_external_collab,
        cannot_invite_more_collab,
        share_is_disabled,
        share_link_not_found_or_deleted,
        share_link_delete_not_allowed,
        invalid_action_parameter,
        media_not_support,
        server_error,
        wps_failed,
        real_name_authentication_not_completed,
        invalid_identity_card_number,
        only_admin_user_can_verify_identity,
        same_identity_card_number_verify_too_many_users,
        identity_verify_too_many_times,
        already_verified_successfully,
        invalid_identity_card_number_from_service_provider,
        inconsistent_identity_card_number_and_name,
        inconsistent_identity_card_number_and_image,
        invalid_identity_image,
        service_provider_fatal_error,
        external_item_parent_missing,


        restore_folder_without_permission,
        restore_folder_space_limit,
        restore_enterprise_space_limit,


        exception_local_unknown,
        exception_not_found,

        feed_access_denied_with_uploader,
        process_is_stopped,
        process_invalid,
        host_not_suitable,
        item_is_deleted,
        process_review_access_deny,
        item_is_accessable_without_shared,
        item_is_encrypted,
        pic_captcha_code_incorrect,
        pic_captcha_code_missed,
        invalid_upload_token,
        url_expired,
        preview_exceeds_limit;


        /**
         * Membership test by identity across the given constants; with no arguments it returns
         * false.
         */
        public boolean in(NetExcep... errors) {
            for (NetExcep error : errors)
                if (error == this)
                    return true;

            return false;
        }
    }

    /**
     * A null type gives the empty string; a name missing from the map gives null, and both count
     * as empty to TextUtils.isEmpty at the callers.
     */
    private static String getErrorText(NetExcep netExcep) {
        if (netExcep != null) {
            return errorMessages.get(netExcep.name());
        }
        return "";
    }

    // Loads the localized error texts (string resource ids keyed by error name) on a background thread
    public static void initExceptionMessage(final Context context, final HashMap<String, Integer> map, boolean force) {
        // The flag is set before the map is checked, so a call with a null or empty map still
        // blocks later non-forced calls.
        if (initialized && !force) return;
        AppDebug.debug("NetworkException", "初始化异常报错文案");
        initialized = true;
        if (map != null && map.size() > 0) {
            new Thread() {
                public void run() {
                    // Clearing first drops any texts from an earlier load, which is what a forced
                    // reload relies on.
                    errorMessages.clear();
                    for (Map.Entry<String, Integer> stringIntegerEntry : map.entrySet()) {
                        String key = stringIntegerEntry.getKey();
                        Integer value = stringIntegerEntry.getValue();
                        // Entries with an empty key or a resource id of 0 or below are skipped;
                        // e.g. ("file_locked", id) stores context.getString(id) under
                        // "file_locked".
                        if (!TextUtils.isEmpty(key) && value.intValue() > 0) {
                            String errorMessage = context.getString(value);
                            errorMessages.put(key, errorMessage);
                        }
                    }
                }
            }.start();
        }
    }

    @Override
    public String toString() {
        // Produces text such as "0 <message>" for locally built exceptions, since their
        // status_code is 0.
        return "" + getStatusCode() + " " + getMessage();
    }
}
