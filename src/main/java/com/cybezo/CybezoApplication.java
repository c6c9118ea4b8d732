/*
 * Sets up the app's shared services when the process starts, and provides process-wide actions for
 * locale, exit and logout. onCreate stores the singleton and loads package meta-data. It then
 * initialises storage, configuration, networking, transfers, sharing, locking and crash handling
 * in a fixed sequence. init performs a second, once-only stage of push registration and background
 * threads, triggered from handleActivityStarted when a stored flag allows it. The logout paths
 * clear the network session and user data. getNetExceptionMessages builds the table of
 * error-message resources that onCreate and applyLocale hand to NetworkException.
 */
package com.cybezo;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Process;

import com.alibaba.android.arouter.launcher.ARouter;

import com.bravilia.transfermanager.TransferManager;
import com.cybezo.base.analysis.AnalysisManager;
import com.cybezo.base.dialog.toast.MessageToast;
import com.cybezo.base.framework.exception.ExpectedExceptionHandler;
import com.cybezo.base.framework.singleton.SingletonService;
import com.cybezo.ext.framework.AppStateManager;
import com.cybezo.ext.framework.ApplicationHelper;
import com.cybezo.file.preview.exportfile.FileDownloadManager;
import com.cybezo.file.upload.ScanUploadPresenter;
import com.cybezo.io.offline.OfflineHelper;
import com.cybezo.io.upload.UploadHelper;
import com.cybezo.model.AppDataCache;
import com.cybezo.model.conceal.ConcealUtils;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.coredata.CoreDataManager;
import com.cybezo.model.filecache.CybezoFileCache;
import com.cybezo.model.json.JSON;
import com.cybezo.net.NetUtils;
import com.cybezo.net.NetworkException;
import com.cybezo.net.NetworkManager;
import com.cybezo.net.serverconfig.ServiceConfig;
import com.cybezo.service.push.NotificationSender;
import com.cybezo.service.security.lock.LockManager;
import com.cybezo.storage.StorageProvider;
import com.cybezo.third.share.ShareManager;
import com.cybezo.tools.CybezoPush;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.msg.R;
import com.cybezo.storage.processor.IJsonProcessor;

import io.reactivex.plugins.RxJavaPlugins;
import lanronia.execute.TaskBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class CybezoApplication extends Application {
    /**
     * Null until onCreate runs; from then on, getInstance returns this object.
     */
    private static CybezoApplication instance;
    /**
     * Guarded by the synchronized init, so the second stage runs at most once per process.
     */
    private boolean initialized;
    /**
     * Volatile, so a reader on any thread sees the value that exitApp writes.
     */
    private volatile boolean exiting;

    public static CybezoApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before any helper receives this object, so calls back into getInstance during the
        // steps below do not see null.
        instance = this;
        ApplicationHelper.INSTANCE.onCreate(this);
        // Runs before every CustomizedInfo getter below: the login and API URLs, the product id
        // and the share app ids.
        CustomizedInfo.loadPackageMetaData(this, getPackageName());
        // Installed early, so RxJava errors raised during the rest of startup reach this handler.
        RxJavaPlugins.setErrorHandler(new CybezoApplicationRxErrorHandler(this));
        AppStateManager.init(new AppStateManager.Builder(this).setActivityClass(MainActivity.class))
                .addListener(new CybezoApplicationActivityStateListener(this));
        // Registers five storages. APP_CONFIG, APP_SYNC_CONFIG and DYNAMIC_PREVIEW_CACHE go in
        // GROUP_APP, and the two USER entries go in GROUP_CACHE; the sync variants are flagged
        // true. JSON_PROCESSOR is already set at this point, because static initialisers run
        // before any instance method.
        StorageProvider.init(this, 1, new StorageProvider.Config()
                .addStorage(SettingProvider.APP_CONFIG, SettingProvider.GROUP_APP)
                .addStorage(SettingProvider.APP_SYNC_CONFIG, SettingProvider.GROUP_APP, true)
                .addStorage(SettingProvider.USER_CONFIG, SettingProvider.GROUP_CACHE)
                .addStorage(SettingProvider.USER_SYNC_CONFIG, SettingProvider.GROUP_CACHE, true)
                .addStorage("DYNAMIC_PREVIEW_CACHE", SettingProvider.GROUP_APP), JSON_PROCESSOR);
        CoreDataManager.init(this);
        SettingProvider.initApplicationConfigs(this);
        AppDataCache.init(this);
        SettingProvider.initLocale(this);
        // Registers the message-resource table with false here; applyLocale registers it again
        // with true.
        NetworkException.initExceptionMessage(this, getNetExceptionMessages(), false);
        ServiceConfig.init(this, CustomizedInfo.getLoginUrl(), null, CustomizedInfo.getBaseApiUrl(), CustomizedInfo.getProductId());
        NetUtils.init(this);
        NetworkManager.restoreAuthToken();
        MessageToast.initHandler();
        NotificationSender.createNotificationChannels(this);
        TransferManager.INSTANCE.init(this);
        ConcealUtils.init(this);
        FileDownloadManager.getInstance().init(this);
        UploadHelper.instance.validate();
        SingletonService.getPresenter(this, ScanUploadPresenter.class).onApplicationCreate(this);
        OfflineHelper.INSTANCE.checkThread();
        AnalysisManager.initAnalysis(this);
        // ARouter is initialised here, before logout can build its login route through it.
        ARouter.init(this);
        // The three share app ids also come from the package meta-data loaded above.
        ShareManager.getInstance().setWechatAppId(CustomizedInfo.getWxAppId());
        ShareManager.getInstance().setQqAppId(CustomizedInfo.getQqAppId());
        ShareManager.getInstance().setDingdingAppId(CustomizedInfo.getDingdingAppId());
        LockManager.getInstance().init(this, new CybezoApplicationLockVerifyFailedListener(this));
        ExpectedExceptionHandler.setHandler(new CybezoExceptionHandler());
        // Runs last, after every other service is set up, and only when the default
        // uncaught-exception handler is not already a CrashHandler.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) CrashHandler.getInstance().init(this);
    }

    /**
     * Treats a failed lock check as a full logout.
     */
    void onLockVerifyFailed() {
        logout();
    }

    /**
     * Second startup stage: registers push under this process's name, looked up from its pid. It
     * then starts the background init thread and the debugger watchdog. The flag makes repeated
     * calls, such as those from handleActivityStarted, return at once.
     */
    public synchronized void init() {
        if (initialized) return;
        initialized = true;
        CybezoPush.register(this, SystemHelper.getProcessName(this, Process.myPid()), true);
        new CybezoApplicationBackgroundInitThread(this).start();
        new Thread(new CybezoApplicationDebuggerWatchdog(this)).start();
    }

    /**
     * Static and given only an Application, so it does not depend on the singleton; it empties the
     * file cache.
     */
    static void initInBackground(Application application) {
        CybezoFileCache.clean(application);
    }

    /**
     * Runs init only once the APP_CONFIG storage holds false under "is_frist_login". A missing key
     * reads as true, so nothing happens until that key is written as false.
     */
    void handleActivityStarted() {
        if (!StorageProvider.getStorage(SettingProvider.APP_CONFIG).getBoolean("is_frist_login", true)) {
            init();
        }
    }

    /**
     * Applies the saved locale to the application's resources by updating a copy of the current
     * configuration; with no saved locale nothing changes. Afterwards the message table is
     * registered again, this time with true.
     */
    public void applyLocale() {
        Locale locale = AppDataCache.getLocale();
        if (locale == null) return;
        Resources resources = getResources();
        // Works on a copy, so the live configuration object changes only through
        // updateConfiguration.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        NetworkException.initExceptionMessage(this, getNetExceptionMessages(), true);
    }

    /**
     * Marks the exit, then finishes every tracked activity. It loops over a copy of the list so
     * that it does not iterate the manager's live list while activities finish.
     */
    public void exitApp() {
        exiting = true;
        for (Activity activity : new ArrayList<>(AppStateManager.getInstance().getActivities())) {
            activity.finish();
        }
    }

    /**
     * True only after exitApp has run and the last activity is gone. Both conditions are needed,
     * so an empty activity list on its own returns false.
     */
    boolean shouldTerminate() {
        return exiting && AppStateManager.getInstance().getActivities().isEmpty();
    }

    /**
     * Like logout, but hands the exception on to the login screen through the redirector instead
     * of routing with fresh task flags.
     */
    public void handleAccountException(NetworkException exception) {
        NetworkManager.logout(this);
        clearUserData();
        CybezoRedirector.startLogin(this, exception);
    }

    /**
     * Ends the session, wipes user data and opens the login route. NEW_TASK is required to start
     * an activity from the application context. CLEAR_TASK drops the existing back stack, so
     * earlier screens are not left underneath the login screen.
     */
    public void logout() {
        NetworkManager.logout(this);
        clearUserData();
        ARouter.getInstance().build("/login/activity/UserLoginActivity")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).navigation(this);
    }

    /**
     * Clears user-level state only: GROUP_CACHE holds USER_CONFIG and USER_SYNC_CONFIG, while the
     * GROUP_APP storages survive. The final cleanup runs on the task executor, so it may still be
     * in progress when this method returns.
     */
    public void clearUserData() {
        AppDataCache.setUserInfo(null);
        AppDataCache.setEnterpriseSettings(null);
        CoreDataManager.clean();
        StorageProvider.clearGroup(SettingProvider.GROUP_CACHE);
        TaskBuilder.getExecuter().submit(new CybezoApplicationCacheCleanTask(this));
    }

    /**
     * Builds the map that NetworkException uses, from enum constant name to string resource id.
     * Each constant's ordinal indexes NET_EXCEP_SWITCH_MAP, and the value found there picks a
     * case. For example, a constant whose slot holds 3 maps to exception_invalid_login_info.
     * Values outside 1 to 107 reach default and leave that constant out of the map.
     */
    static HashMap<String, Integer> getNetExceptionMessages() {
        HashMap<String, Integer> map = new HashMap<>();
        // Walks every constant in declaration order; since keys are names, each constant adds at
        // most one entry.
        for (NetworkException.NetExcep netExcep : NetworkException.NetExcep.values()) {
            int id;
            // The array must have a slot for every ordinal, or this lookup throws
            // ArrayIndexOutOfBoundsException.
            switch (CybezoApplicationNetExcepSwitch.NET_EXCEP_SWITCH_MAP[netExcep.ordinal()]) {
                case 1:
                    id = R.string.exception_department_not_found;
                    break;
                case 2:
                    id = R.string.exception_service_not_found;
                    break;
                case 3:
                    id = R.string.exception_invalid_login_info;
                    break;
                case 4:
                    id = R.string.exception_invalid_request_data;
                    break;
                case 5:
                    id = R.string.exception_invalid_refresh_token;
                    break;
                case 6:
                    id = R.string.exception_resource_not_found;
                    break;
                case 7:
                    id = R.string.exception_resource_access_denied;
                    break;
                case 8:
                    id = R.string.exception_register_device_token_denied;
                    break;
                case 9:
                    id = R.string.exception_service_error;
                    break;
                case 10:
                    id = R.string.exception_refresh_auth_token_denied;
                    break;
                case 11:
                    id = R.string.exception_bad_api_resource;
                    break;
                case 12:
                    id = R.string.exception_bad_api_resource_action;
                    break;
                case 13:
                    id = R.string.exception_bad_resource_id;
                    break;
                case 14:
                    id = R.string.exception_authentication_failed;
                    break;
                case 15:
                    id = R.string.exception_auth_token_expired;
                    break;
                case 16:
                    id = R.string.exception_bad_api_query_param;
                    break;
                case 17:
                    id = R.string.exception_failed_to_process_request;
                    break;
                case 18:
                    id = R.string.exception_user_input_validation_error;
                    break;
                case 19:
                    id = R.string.exception_item_name_conflicted;
                    break;
                case 20:
                    id = R.string.exception_action_permission_denied;
                    break;
                case 21:
                    id = R.string.exception_nothing_to_update;
                    break;
                case 22:
                    id = R.string.exception_action_validation_error;
                    break;
                case 23:
                    id = R.string.exception_share_link_alias_exists;
                    break;
                case 24:
                    id = R.string.exception_share_link_invalid_due_time;
                    break;
                case 25:
                    id = R.string.exception_comment_invalid_mentioned_users;
                    break;
                case 26:
                    id = R.string.exception_user_profile_pic_upload_failure;
                    break;
                case 27:
                    id = R.string.exception_user_profile_pic_invalid_type;
                    break;
                case 28:
                    id = R.string.exception_commend_invalid_voice_data;
                    break;
                case 29:
                    id = R.string.exception_preview_not_supported;
                    break;
                case 30:
                    id = R.string.exception_review_name_too_long;
                    break;
                case 31:
                    id = R.string.exception_item_parent_missing;
                    break;
                case 32:
                    id = R.string.exception_share_link_invalid_password;
                    break;
                case 33:
                    id = R.string.exception_share_link_password_required;
                    break;
                case 34:
                    id = R.string.exception_share_link_access_denied;
                    break;
                case 35:
                    id = R.string.exception_collab_invitation_already_answered;
                    break;
                case 36:
                    id = R.string.exception_invalid_share_link_verification_code;
                    break;
                case 37:
                    id = R.string.exception_user_not_found;
                    break;
                case 38:
                    id = R.string.exception_user_not_active;
                    break;
                case 39:
                    id = R.string.exception_exception_unknow;
                    break;
                case 40:
                    id = R.string.exception_exception_upload_access_denied;
                    break;
                case 41:
                    id = R.string.exception_email_not_verified;
                    break;
                case 42:
                    id = R.string.exception_exception_know_host;
                    break;
                case 43:
                    id = R.string.exception_exception_parse_json;
                    break;
                case 44:
                    id = R.string.exception_refresh_token_error;
                    break;
                case 45:
                    id = R.string.exception_item_not_found;
                    break;
                case 46:
                    id = R.string.exception_upload_wify_only;
                    break;
                case 47:
                    id = R.string.exception_enterprise_expired;
                    break;
                case 48:
                    id = R.string.exception_collab_operation_denied;
                    break;
                case 49:
                    id = R.string.exception_failed_to_fetch_unused_demo_user;
                    break;
                case 50:
                    id = R.string.exception_cannot_invite_item_owner;
                    break;
                case 51:
                    id = R.string.exception_demo_user_login_disallowed_from_normal_login;
                    break;
                case 52:
                    id = R.string.exception_item_not_deleted;
                    break;
                case 53:
                    id = R.string.exception_folder_not_deleted;
                    break;
                case 54:
                    id = R.string.exception_copy_to_itself;
                    break;
                case 55:
                    id = R.string.exception_copy_to_subfolders;
                    break;
                case 56:
                    id = R.string.exception_move_item_out_of_collab_boundary;
                    break;
                case 57:
                    id = R.string.exception_items_belong_to_different_folders;
                    break;
                case 58:
                    id = R.string.exception_exceed_user_space_limit;
                    break;
                case 59:
                    id = R.string.exception_invalid_demo_account;
                    break;
                case 60:
                    id = R.string.exception_demo_aentication_failed;
                    break;
                case 61:
                    id = R.string.exception_demo_need_gegister;
                    break;
                case 62:
                    id = R.string.exception_generate_timeout;
                    break;
                case 63:
                    id = R.string.exception_upload_file_has_error;
                    break;
                case 64:
                    id = R.string.exception_invalid_email;
                    break;
                case 65:
                    id = R.string.exception_user_email_not_empty;
                    break;
                case 66:
                    id = R.string.exception_user_password_not_empty;
                    break;
                case 67:
                    id = R.string.exception_user_registered;
                    break;
                case 68:
                    id = R.string.exception_registered_as_personal_user;
                    break;
                case 69:
                    id = R.string.exception_enterprise_seats_used_up;
                    break;
                case 70:
                    id = R.string.exception_invite_link_not_exist;
                    break;
                case 71:
                    id = R.string.exception_user_already_deleted;
                    break;
                case 72:
                    id = R.string.exception_exceed_receiver_space_limit;
                    break;
                case 73:
                    id = R.string.exception_enterprise_has_been_frozen;
                    break;
                case 74:
                    id = R.string.exception_account_not_exist;
                    break;
                case 75:
                    id = R.string.exception_enterprise_external_collab_used_up;
                    break;
                case 76:
                    id = R.string.exception_file_locked;
                    break;
                case 77:
                    id = R.string.exception_api_version_notsupport;
                    break;
                case 78:
                    id = R.string.exception_nomore_free_space;
                    break;
                case 79:
                    id = R.string.exception_cannot_delete_union_admin;
                    break;
                case 80:
                    id = R.string.exception_cannot_delete_department_director;
                    break;
                case 81:
                    id = R.string.exception_cannot_delete_admin;
                    break;
                case 82:
                    id = R.string.exception_not_support;
                    break;
                case 83:
                    id = R.string.exception_empty;
                    break;
                case 84:
                    id = R.string.exception_extension_not_correct;
                    break;
                case 85:
                    id = R.string.exception_too_large;
                    break;
                case 86:
                    id = R.string.exception_protected_file;
                    break;
                case 87:
                    id = R.string.exception_unknown;
                    break;
                case 88:
                    id = R.string.exception_repretation_need_long_times;
                    break;
                case 89:
                    id = R.string.exception_special_file_format_download_not_allowed;
                    break;
                case 90:
                    id = R.string.exception_special_service_error;
                    break;
                case 91:
                    id = R.string.exception_exceed_enterprise_space_limit;
                    break;
                case 92:
                    id = R.string.exception_exceed_collab_user_space_limit;
                    break;
                case 93:
                    id = R.string.exception_exceed_collab_enterprise_space_limit;
                    break;
                case 94:
                    id = R.string.exception_not_up_to_date;
                    break;
                case 95:
                    id = R.string.exception_cross_storage_copy_move_is_forbidden;
                    break;
                case 96:
                    id = R.string.exception_copy_many_items_in_diff_enterprises;
                    break;
                case 97:
                    id = R.string.exception_move_not_allowed_between_two_enterprises;
                    break;
                case 98:
                    id = R.string.exception_action_not_allowed_between_multi_enterprises;
                    break;
                case 99:
                    id = R.string.exception_cannot_add_more_frequently_used_user;
                    break;
                case 100:
                    id = R.string.exception_need_to_open_two_step_verification;
                    break;
                case 101:
                    id = R.string.exception_force_to_open_two_step_verification;
                    break;
                case 102:
                    id = R.string.exception_cannot_invite_more_external_collab;
                    break;
                case 103:
                    id = R.string.exception_cannot_invite_more_collab;
                    break;
                case 104:
                    id = R.string.exception_share_is_disabled;
                    break;
                case 105:
                    id = R.string.exception_media_not_support;
                    break;
                case 106:
                    id = R.string.exception_server_error;
                    break;
                case 107:
                    id = R.string.exception_real_name_authentication_not_completed;
                    break;
                // Any case number not listed here, including 0, skips the put below, so that
                // constant gets no message.
                default:
                    continue;
            }
            // Keys are enum names, so lookups must use name(), not the ordinal.
            map.put(netExcep.name(), id);
        }
        // Constants left out by default are absent from the map, so get returns null for them.
        return map;
    }

    /**
     * Passed to StorageProvider.init in onCreate as its JSON processor; both directions delegate
     * to the JSON class.
     */
    private static final IJsonProcessor JSON_PROCESSOR = new IJsonProcessor() {
        @Override
        public <T> T fromJson(String json, Class<T> clazz) {
            return JSON.parseObject(json, clazz);
        }

        @Override
        public String toJson(Object obj) {
            return JSON.toJSONString(obj);
        }
    };
}
