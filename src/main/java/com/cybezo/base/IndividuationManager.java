package com.cybezo.base;

import android.content.res.Resources;
import android.text.TextUtils;
import android.util.SparseArray;

import com.cybezo.model.AppDataCache;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.user.EnterpriseInfo;

import java.util.HashMap;

/**
 * 国际化工具类
 */
public class IndividuationManager {

    public static boolean enabled;

    public static final HashMap<String, SparseArray<StringInfo>> stringCache = new HashMap<>();

    public static String getString(Resources resources, String type, int id) {
        String s = findLocalizedString(resources, type, id);
        return TextUtils.isEmpty(s) ? resources.getString(id) : s;
    }

    public static String getFormattedString(Resources resources, String type, int id,
                                            Object... args) {
        String s = findLocalizedString(resources, type, id);
        return TextUtils.isEmpty(s) ? resources.getString(id, args) : String
                .format(s, args);
    }

    public static CharSequence getText(Resources resources, String type, int id) {
        String s = findLocalizedString(resources, type, id);
        return TextUtils.isEmpty(s) ? resources.getText(id) : s;
    }

    private static String findLocalizedString(Resources resources, String type, int id) {
        //只针对教育行业。
        if (EnterpriseInfo.LanguageType.education.name().equals(type)) {
            SparseArray<StringInfo> stringArray = stringCache.get(type);
            if (stringArray != null) {
                StringInfo stringInfo = stringArray.get(id);
                if (stringInfo != null) {
                    String language = SettingProvider.localeToString(AppDataCache.getLocale());
                    return stringInfo.getTranslation(language);
                }
            }
        }
        return null;
    }


    public static class StringInfo {

        public String defaultText;

        public HashMap<String, String> translations;

        public StringInfo(String defaultText) {
            this.defaultText = defaultText;
            translations = new HashMap<>();
        }

        public void putTranslation(String language, String translation) {
            translations.put(language, translation);
        }

        public String getTranslation(String language) {
            String s = "zh-CN".equals(language) ? null : translations.get(language);
            return !TextUtils.isEmpty(s) ? s : translations.get("zh-CN");
        }
    }
}
