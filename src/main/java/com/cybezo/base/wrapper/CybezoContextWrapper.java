/*
 * Builds a Context whose resources use the app's cached locale. applyLocale returns the given
 * context unchanged when no locale is cached, and createLocalizedWrapper wraps whatever
 * applyLocale returns.
 */
package com.cybezo.base.wrapper;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;

import com.cybezo.model.AppDataCache;

import java.util.Locale;

public class CybezoContextWrapper extends ContextWrapper {

    public CybezoContextWrapper(Context base) {
        super(base);
    }

    public static Context applyLocale(Context context) {
        Locale locale = AppDataCache.getLocale();
        if (locale == null) {
            return context;
        }
        // Works on a copy of the current configuration, so only the locale changes and the source
        // context's configuration is not modified.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }

    public static CybezoContextWrapper createLocalizedWrapper(Context context) {
        return new CybezoContextWrapper(applyLocale(context));
    }
}
