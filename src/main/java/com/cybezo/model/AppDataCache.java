package com.cybezo.model;

import android.content.Context;
import android.text.TextUtils;

import com.cybezo.model.user.UserInfo;
import com.cybezo.storage.Storage;
import com.cybezo.storage.StorageProvider;

import java.util.Locale;

/**
 * 应用数据缓存
 */
public class AppDataCache {
    public static final String KEY_LANGUAGE = "application_locale_language";
    public static final String KEY_COUNTRY = "application_locale_country";
    private static final String CONTACT = "contact";
    private static Locale locale;
    private static DataTypes.EnterpriseSettingsBundle enterpriseSettings;
    private static UserInfo userInfo;

    public static void init(Context context) {
        Storage cacheStorage = StorageProvider.getStorage("app_config");
        Storage userConfig = StorageProvider.getStorage("user_config");
        try {
            AppDataCache.userInfo = userConfig.getObject(CONTACT, UserInfo.class);
            String language = cacheStorage.getString(KEY_LANGUAGE);
            String country = cacheStorage.getString(KEY_COUNTRY);
            if (!TextUtils.isEmpty(language)) {
                AppDataCache.locale = new Locale(language, country);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized static void setUserInfo(UserInfo userInfo) {
        AppDataCache.userInfo = userInfo;
        Storage userConfig = StorageProvider.getStorage("user_config");
        userConfig.put(CONTACT, userInfo);
    }

    public synchronized static void setEnterpriseSettings(DataTypes.EnterpriseSettingsBundle enterpriseSettings) {
        AppDataCache.enterpriseSettings = enterpriseSettings;
    }

    public static UserInfo getUserInfo() {
        return userInfo;
    }

    public static DataTypes.EnterpriseSettingsBundle getEnterpriseSettings() {
        return enterpriseSettings;
    }

    public synchronized static void setLocale(Locale inlocale) {
        Storage cacheStorage = StorageProvider.getStorage("app_config");
        locale = inlocale;
        if (locale != null) {
            String language = inlocale.getLanguage();
            String country = inlocale.getCountry();
            cacheStorage.putString(KEY_LANGUAGE, language == null ? "" : language);
            cacheStorage.putString(KEY_COUNTRY, country == null ? "" : country);
        } else {
            cacheStorage.remove(KEY_LANGUAGE);
            cacheStorage.remove(KEY_COUNTRY);
        }
    }

    public synchronized static Locale getLocale() {
        return locale;
    }

}
