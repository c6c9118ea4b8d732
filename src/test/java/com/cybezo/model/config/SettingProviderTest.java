/*
 * Robolectric tests check that settings survive a fresh run of the application's onCreate. The
 * token triple, the keep-login flag and the locale written before the restart come back after it.
 * A version marked as ignored in the old per-enterprise preferences file is still ignored once the
 * start-up move has run.
 */
package com.cybezo.model.config;

import android.content.Context;

import com.cybezo.CybezoApplication;
import com.cybezo.model.AppDataCache;
import com.cybezo.storage.StorageProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingProviderTest {

    @Test
    public void loginTokenKeepLoginAndLanguageOutliveARestart() {
        // On a fresh app the keep-login flag is true, so switching it to false is a visible
        // change.
        assertTrue(SettingProvider.isKeepLoginInState());
        SettingProvider.setAuthToken("token-1", "refresh-1", 1234L);
        SettingProvider.setKeepLoginInState(false);
        AppDataCache.setLocale(Locale.TRADITIONAL_CHINESE);

        // the application starts again over the same files: storages, database and caches are made anew
        CybezoApplication.getInstance().onCreate();

        assertEquals("token-1", SettingProvider.getAuthToken());
        assertEquals("refresh-1", SettingProvider.getRefreshToken());
        assertEquals(1234L, SettingProvider.getRefreshTokenExpiresAt());
        assertFalse(SettingProvider.isKeepLoginInState());
        assertEquals(Locale.TRADITIONAL_CHINESE, AppDataCache.getLocale());
    }

    @Test
    public void versionsIgnoredInTheOldSettingsFileAreStillIgnoredOnceTheSettingsMove() {
        // The old file's name is ENTERPRISE_INFO with "_setting" appended, lowercased, and its key
        // is "ignore_this_version".
        RuntimeEnvironment.getApplication().getSharedPreferences((CybezoConfiguration.ENTERPRISE_INFO + "_setting").toLowerCase(), Context.MODE_PRIVATE)
                .edit().putStringSet("ignore_this_version", Collections.singleton("5.1.0")).commit();
        // Cleared so that the next start moves the old file's settings again.
        StorageProvider.getStorage(SettingProvider.APP_CONFIG).putBoolean("old_data_moved", false);

        // the application starts again: its start moves the old file's settings into the storages
        CybezoApplication.getInstance().onCreate();

        assertTrue(SettingProvider.isIgnored("5.1.0"));
    }
}
