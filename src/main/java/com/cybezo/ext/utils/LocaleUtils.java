/*
 * Returns a locale's script subtag. When the API level is below 21 or the locale carries no
 * script, Chinese is inferred from the country (TW, HK and MO give Hant, any other gives Hans),
 * and every other language gives an empty string.
 */
package com.cybezo.ext.utils;

import android.os.Build;

import java.util.Locale;

public class LocaleUtils {

    public static String getScript(Locale locale) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !locale.getScript().isEmpty()) {
            return locale.getScript();
        }
        if ("zh".equals(locale.getLanguage())) {
            String country = locale.getCountry();
            return "TW".equals(country) || "HK".equals(country) || "MO".equals(country) ? "Hant" : "Hans";
        }
        return "";
    }
}
