package com.cybezo.model.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import com.cybezo.ext.AppDebug;
import com.cybezo.ext.utils.CollectionUtils;
import com.cybezo.ext.utils.LocaleUtils;
import com.cybezo.model.AppDataCache;
import com.cybezo.model.DataTypes;
import com.cybezo.model.SpaceType;
import com.cybezo.model.filecache.CybezoFileCache;
import com.cybezo.model.json.JSON;
import com.cybezo.model.sort.BaseItemSort;
import com.cybezo.model.sort.Sort;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.UserInfo;
import com.cybezo.storage.Storage;
import com.cybezo.storage.StorageProvider;
import com.cybezo.storage.tools.ProcessLock;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class SettingProvider {

    public static final String GROUP_CACHE = "group_user";
    public static final String GROUP_OFFLINE = "group_offline";
    public static final String GROUP_APP = "group_app";
    public static final String CACHE_ROOT_DIR = "CybezoCacheRootDir";

    public static final String APP_CONFIG = "app_config";
    public static final String USER_CONFIG = "user_config";

    public static final String APP_SYNC_CONFIG = "app_sync_config";
    public static final String USER_SYNC_CONFIG = "user_sync_config";

    public static final String WifyDownload = "WIFYDOWNLOAD";
    public static final String KeepLoginIn = "KEEPLOGINSTATE";

    public static void initApplicationConfigs(Context context) {
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        CybezoConfiguration.PACKAGE_NAME = context.getPackageName();
        CybezoConfiguration.ENTERPRISE_INFO = applicationInfo.metaData.getString("ENTERPRISE_INFO");
        //临时处理 移植旧app数据
        dataMigration(context, (CybezoConfiguration.ENTERPRISE_INFO + "_setting").toLowerCase());
        Storage storage = StorageProvider.getStorage(APP_CONFIG);
        CybezoConfiguration.CYBEZO_CACHE_ROOT = storage.getString(CACHE_ROOT_DIR);
        if (CybezoConfiguration.CYBEZO_CACHE_ROOT == null) {
            CybezoConfiguration.CYBEZO_CACHE_ROOT = CybezoFileCache.initCybezoCacheRoot(context);
            storage.putString(CACHE_ROOT_DIR, CybezoConfiguration.CYBEZO_CACHE_ROOT);
            AppDebug.debug("SettingProvider", "==================>>>>>>>>>>>>> CYBEZO_CACHE_ROOT " + CybezoConfiguration.CYBEZO_CACHE_ROOT);
        }

        CybezoConfiguration.DEFAULT_CACHE_DIR = CybezoConfiguration.ENTERPRISE_INFO + "/Cybezo-Cache";
        CybezoConfiguration.VIEWER_CACHE_DIR = CybezoConfiguration.ENTERPRISE_INFO + "/Cybezo-Doc";
        CybezoConfiguration.COMMENT_VOICE_DIR = CybezoConfiguration.ENTERPRISE_INFO + "/voice-ogg";
        CybezoConfiguration.CYBEZO_DOWNLOAD_TEMP = CybezoConfiguration.ENTERPRISE_INFO + "/Cybezo-Download-Temp";
        CybezoConfiguration.CYBEZO_TEMP = CybezoConfiguration.ENTERPRISE_INFO + "/Cybezo-Temp";
        CybezoConfiguration.CYBEZO_PHOTO = CybezoConfiguration.ENTERPRISE_INFO + "/Cybezo-Image";
        CybezoConfiguration.CYBEZO_LOG = CybezoConfiguration.ENTERPRISE_INFO + "/Cybezo-Log";
        CybezoConfiguration.CYBEZO_DOWNLOAD = CybezoConfiguration.ENTERPRISE_INFO + "/Cybezo-Download";

    }

    private static final String OLD_DATA_MOVED = "old_data_moved";

    @Deprecated
    private static void dataMigration(Context context, String remoteFile) {
        ProcessLock lock = null;
        try {
            lock = ProcessLock.open(context);
            Storage appStorage = StorageProvider.getStorage(APP_CONFIG);
            Storage userStorage = StorageProvider.getStorage(USER_CONFIG);
            Storage syncStorage = StorageProvider.getStorage(USER_SYNC_CONFIG);
            if (!appStorage.getBoolean(OLD_DATA_MOVED)) {
                SharedPreferences preferences = context.getSharedPreferences(remoteFile, Context.MODE_PRIVATE);
                Map<String, ?> dataMap = preferences.getAll();
                if (!CollectionUtils.isEmpty(dataMap)) {
                    appStorage.beginTransaction();
                    userStorage.beginTransaction();
                    syncStorage.beginTransaction();
                    for (Map.Entry<String, ?> entry : dataMap.entrySet()) {
                        String key = entry.getKey();
                        Object value = entry.getValue();
                        switch (key) {
                            case "Auth-Token":
                            case "refresh_token":
                            case "expires_at":
                            case "unread_message_count":
                            case "notification_num":
                                syncStorage.put(key, value);
                                break;
                            case "application_locale_country":
                            case "application_locale_language":
                            case "login":
                            case "guide_goto":
                            case "guide_common_use":
                            case "invite_collab":
                            case "msg_filter":
                            case "invite_colleague":
                            case "is_frist_login":
                            case "Current_Login_Version":
                                appStorage.put(key, value);
                                break;
                            default:
                                userStorage.put(key, value);
                        }
                    }
                    appStorage.commitTransaction();
                    userStorage.commitTransaction();
                    syncStorage.commitTransaction();
                }
                preferences.edit().clear().apply();
                appStorage.putBoolean(OLD_DATA_MOVED, true);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (lock != null) {
                try {
                    lock.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void initLocale(Context context) {
        Locale locale = AppDataCache.getLocale();
        if (locale == null) {
            AppDataCache.setLocale(SettingProvider.getCurrentSystemLocale(context.getResources()));
        }
    }

    private static Locale getCurrentSystemLocale(Resources resources) {
        Configuration configuration = resources.getConfiguration();
        Locale locale = Locale.ENGLISH;
        Locale curLocale = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            curLocale = configuration.getLocales().get(0);
        } else {
            curLocale = configuration.locale;
        }
        if ("zh".equals(configuration.locale.getLanguage())) {
            if ("Hant".equals(LocaleUtils.getScript(curLocale))) {
                locale = Locale.TRADITIONAL_CHINESE;
            } else {
                //非Hant默认使用简体
                locale = Locale.SIMPLIFIED_CHINESE;
            }
        }
        return locale;
    }

    public static String localeToString(Locale locale) {
        String language = locale.getLanguage();
        String country = locale.getCountry();
        return language + (TextUtils.isEmpty(country) ? "" : "-" + country);
    }


    public static String getAuthToken() {
        Storage storage = StorageProvider.getStorage(SettingProvider.USER_SYNC_CONFIG);
        String authToken = storage.getString("Auth-Token");
        return authToken;
    }

    public static String getRefreshToken() {
        Storage storage = StorageProvider.getStorage(SettingProvider.USER_SYNC_CONFIG);
        String authToken = storage.getString("refresh_token");
        return authToken;
    }

    public static long getRefreshTokenExpiresAt() {
        Storage storage = StorageProvider.getStorage(SettingProvider.USER_SYNC_CONFIG);
        return storage.getLong("expires_at");
    }

    public static void setAuthToken(String authToken, String refeshToken, long expiresAt) {
        Storage storage = StorageProvider.getStorage(SettingProvider.USER_SYNC_CONFIG);
        storage.beginTransaction();
        storage.putString("Auth-Token", authToken);
        storage.putString("refresh_token", refeshToken);
        storage.putLong("expires_at", expiresAt);
        storage.commitTransaction();
    }

    public static String getPushToken() {
        Storage storage = StorageProvider.getStorage(SettingProvider.APP_SYNC_CONFIG);
        String authToken = storage.getString("push_token");
        return authToken;
    }

    public static void setPushToken(String pushToken) {
        Storage storage = StorageProvider.getStorage(SettingProvider.APP_SYNC_CONFIG);
        storage.putString("push_token", pushToken);
    }

    public static boolean isWifiDownloadOnly() {
        Storage storage = StorageProvider.getStorage(SettingProvider.USER_CONFIG);
        return storage.getBoolean(WifyDownload, false);
    }

    public static void setWifiDownloadOnly(boolean only) {
        Storage storage = StorageProvider.getStorage(SettingProvider.USER_CONFIG);
        storage.putBoolean(WifyDownload, only);
    }

    public static boolean isKeepLoginInState() {
        Storage storage = StorageProvider.getStorage(SettingProvider.USER_CONFIG);
        return storage.getBoolean(KeepLoginIn, true);
    }

    public static void setKeepLoginInState(boolean state) {
        Storage storage = StorageProvider.getStorage(SettingProvider.USER_CONFIG);
        storage.putBoolean(KeepLoginIn, state);
    }

    @Deprecated
    public static UserInfo getContact(Context context) {
        return AppDataCache.getUserInfo();
    }

    public static boolean isLoginUser(Contact contact) {
        Contact userInfo = AppDataCache.getUserInfo();
        return userInfo != null && userInfo.getId() == contact.getId();
    }

    public static boolean isNewVersionLogin(String version) {
        Storage storage = StorageProvider.getStorage(SettingProvider.APP_CONFIG);
        String currentVersion = storage.getString("Current_Login_Version", version);
        return !version.equals(currentVersion);
    }

    public static void updateCurrentVersion(String version) {
        Storage storage = StorageProvider.getStorage(SettingProvider.APP_CONFIG);
        storage.putString("Current_Login_Version", version);
    }


    /*
     * 设置该版本是否可忽略
     */
    @SuppressWarnings("unchecked")
    public static void setIgnoreThisVersion(String version, boolean ignore) {
        Storage storage = StorageProvider.getStorage(SettingProvider.USER_CONFIG);
        Set<String> set = storage.getStringSet("ignore_this_version");
        if (set == null) {
            set = new HashSet<>();
        }
        boolean putted = set.contains(version);
        if (ignore) {
            if (!putted) {
                set.add(version);
            }
        } else {
            if (putted) {
                set.remove(version);
            }
        }
        storage.putStringSet("ignore_this_version", set);
    }

    /*
     * 该版本是否可忽略
     */
    public static boolean isIgnored(String version) {
        Storage storage = StorageProvider.getStorage(SettingProvider.USER_CONFIG);
        Set<String> set = storage.getStringSet("ignore_this_version");
        if (set == null) {
            return false;
        }
        return set.contains(version);
    }

    public static void saveFileSort(BaseItemSort fileSort) {
        saveFileSort(fileSort, null);
    }

    public static void saveFileSort(BaseItemSort fileSort, SpaceType.Type spaceType) {
        Storage storage = StorageProvider.getStorage(USER_CONFIG);
        if (SpaceType.Type.department_space.equals(spaceType)) {
            if (fileSort == null) {
                storage.remove("department_file_list_sort_type");
                storage.remove("department_file_list_sort_order");
            } else {
                storage.putString("department_file_list_sort_type", fileSort.type.name());
                storage.putString("department_file_list_sort_order", fileSort.order.name());
            }
        } else if (SpaceType.Type.collab_space.equals(spaceType)) {
            if (fileSort == null) {
                storage.remove("collab_file_list_sort_type");
                storage.remove("collab_file_list_sort_order");
            } else {
                storage.putString("collab_file_list_sort_type", fileSort.type.name());
                storage.putString("collab_file_list_sort_order", fileSort.order.name());
            }
        } else {
            if (fileSort == null) {
                storage.remove("file_list_sort_type");
                storage.remove("file_list_sort_order");
            } else {
                storage.putString("file_list_sort_type", fileSort.type.name());
                storage.putString("file_list_sort_order", fileSort.order.name());
            }
        }
    }

    public static BaseItemSort getFileSort() {
        return getFileSort(null);
    }

    public static BaseItemSort getFileSort(SpaceType.Type spaceType) {
        Storage storage = StorageProvider.getStorage(USER_CONFIG);
        Sort.Type type = null;
        Sort.Order order = null;
        if (SpaceType.Type.department_space.equals(spaceType)) {
            try {
                type = Sort.Type.valueOf(storage.getString("department_file_list_sort_type", ""));
                order = Sort.Order.valueOf(storage.getString("department_file_list_sort_order", ""));
            } catch (IllegalArgumentException e) {
            }
            if (type != null) {
                return BaseItemSort.create(type, order);
            }
            return BaseItemSort.create(Sort.Type.time, Sort.Order.desc);
        } else if (SpaceType.Type.collab_space.equals(spaceType)) {
            try {
                type = Sort.Type.valueOf(storage.getString("collab_file_list_sort_type", ""));
                order = Sort.Order.valueOf(storage.getString("collab_file_list_sort_order", ""));
            } catch (IllegalArgumentException e) {
            }
            if (type != null) {
                return BaseItemSort.create(type, order);
            }
            return BaseItemSort.create(Sort.Type.open, Sort.Order.desc);
        } else {
            try {
                type = Sort.Type.valueOf(storage.getString("file_list_sort_type", ""));
                order = Sort.Order.valueOf(storage.getString("file_list_sort_order", ""));
            } catch (IllegalArgumentException e) {
            }
            if (type != null) {
                return BaseItemSort.create(type, order);
            }
            return BaseItemSort.create(Sort.Type.time, Sort.Order.desc);
        }
    }


    public static void saveCollabEnterpriseList(List<DataTypes.ExternalCoactor> list) {
        Storage storage = StorageProvider.getStorage(USER_CONFIG);
        storage.putString("collab_external_coactor_list", JSON.toJSONString(list));
    }

    /***
     * 保存我部门下外部协作用户里包含的部门id
     * @param mainDepartmentIds 保存我部门下外部协作用户里包含的部门id
     */
    public static void saveFolderMainDepartmentIds(List<Long> mainDepartmentIds) {
        Storage storage = StorageProvider.getStorage(USER_CONFIG);
        storage.putString("folder_main_department_ids", JSON.toJSONString(mainDepartmentIds));
    }

    /***
     * 获取我部门下外部协作用户里包含的部门id
     */
    public static List<Long> getFolderMainDepartmentIds() {
        try {
            Storage storage = StorageProvider.getStorage(USER_CONFIG);
            String folderMainDepartmentIdsString = storage.getString("folder_main_department_ids");
            return JSON.parseArray(folderMainDepartmentIdsString, long.class);
        } catch (Exception e) {
            return null;
        }
    }

    public static void saveGoToDepartmentIds(Context context, List<Long> goToDepartmentIds) {
        if (goToDepartmentIds != null) {
            Storage storage = StorageProvider.getStorage(USER_CONFIG);
            storage.putString("folder_goto_department_ids", JSON.toJSONString(goToDepartmentIds));
        }
    }

    public static List<Long> getGoToDepartmentIds(Context context) {
        try {
            Storage storage = StorageProvider.getStorage(USER_CONFIG);
            String goToDepartmentIds = storage.getString("folder_goto_department_ids");
            return JSON.parseArray(goToDepartmentIds, Long.class);
        } catch (Exception e) {
            return null;
        }
    }
}
