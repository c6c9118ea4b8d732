/*
 * Resolves a locale-specific asset path by looking for the file first in a folder named after
 * language and country, then in one named after the language alone, and finally at the asset root.
 */
package com.cybezo.ext.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;

public class AssetUtils {

    public static String getAssetPath(Context context, String fileName) {
        Locale locale = context.getResources().getConfiguration().locale;
        String country = locale.getCountry();
        // Language zh with country CN gives "zh-CN"; an empty country gives just the language.
        return getLocaleAssetPath(context, fileName, locale.getLanguage() + (country.isEmpty() ? "" : "-" + country));
    }

    public static String getLocaleAssetPath(Context context, String fileName, String language) {
        AssetManager assets = context.getAssets();
        if (language != null && !language.isEmpty()) {
            if (exists(assets, language, fileName)) {
                return language + "/" + fileName;
            }
            int index = language.indexOf('-');
            // index > 0 stops a leading dash from producing an empty folder name; "zh-CN" falls
            // back to "zh/" plus the file name.
            if (index > 0 && exists(assets, language.substring(0, index), fileName)) {
                return language.substring(0, index) + "/" + fileName;
            }
        }
        return fileName;
    }

    private static boolean exists(AssetManager assets, String dir, String fileName) {
        try {
            String[] files = assets.list(dir);
            return files != null && Arrays.asList(files).contains(fileName);
        } catch (IOException e) {
            return false;
        }
    }
}
