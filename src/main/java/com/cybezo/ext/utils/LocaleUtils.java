/*
 * Returns a locale's writing script, calling the API-21 getScript only behind a version check.
 */
package com.cybezo.ext.utils;

import android.os.Build;

import java.util.Locale;

public class LocaleUtils {

    /**
     * locale的书写体系（如 "Hans"、"Hant"）；Lollipop以下或locale未带script时，中文按地区推断
     */
    public static String getScript(Locale locale) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !locale.getScript().isEmpty()) {
            return locale.getScript();
        }
        if ("zh".equals(locale.getLanguage())) {
            String country = locale.getCountry();
            // zh_TW gives Hant; zh_CN, or zh with no country, gives Hans.
            return "TW".equals(country) || "HK".equals(country) || "MO".equals(country) ? "Hant" : "Hans";
        }
        return "";
    }
}
