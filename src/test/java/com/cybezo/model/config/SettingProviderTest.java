/*
 * Sets the auth and refresh tokens with their expiry, turns off the keep-login flag and picks a
 * locale, then runs the application's onCreate again and checks that each value is read back from
 * storage.
 */
package com.cybezo.model.config;

import com.cybezo.CybezoApplication;
import com.cybezo.model.AppDataCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingProviderTest {

    @Test
    public void loginTokenKeepLoginAndLanguageOutliveARestart() {
        // Keep-login starts out true, so setting it false below is a change the restart must keep.
        assertTrue(SettingProvider.isKeepLoginInState());
        SettingProvider.setAuthToken("token-1", "refresh-1", 1234L);
        SettingProvider.setKeepLoginInState(false);
        AppDataCache.setLocale(Locale.TRADITIONAL_CHINESE);

        // the application starts again over the same files: storages, database and caches are made anew
        CybezoApplication.getInstance().onCreate();

        // These reads come after the restart, so their values have to come from the stored files.
        assertEquals("token-1", SettingProvider.getAuthToken());
        assertEquals("refresh-1", SettingProvider.getRefreshToken());
        assertEquals(1234L, SettingProvider.getRefreshTokenExpiresAt());
        assertFalse(SettingProvider.isKeepLoginInState());
        assertEquals(Locale.TRADITIONAL_CHINESE, AppDataCache.getLocale());
    }
}
