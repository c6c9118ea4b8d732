/*
 * Robolectric test that boots the application declared in the manifest. It checks that the
 * instance is the one the app's static accessors return, and that the product ID, package name,
 * base API URL and hybrid flag read from its configuration have the expected values.
 */
package com.cybezo;

import android.app.Application;

import com.cybezo.ext.framework.AppStateManager;
import com.cybezo.ext.framework.ApplicationHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Robolectric builds the Application from the manifest before the test runs, so the app's own
 * startup code has already executed.
 */
@RunWith(RobolectricTestRunner.class)
public class CybezoApplicationTest {

    @Test
    public void bootsFromTheManifestAndReadsItsMetaData() {
        Application application = RuntimeEnvironment.getApplication();
        assertTrue(application instanceof CybezoApplication);
        // The same object must come back from the app's accessor and from the helper's context,
        // not just an equal one.
        assertSame(application, CybezoApplication.getInstance());
        assertSame(application, ApplicationHelper.INSTANCE.getApplicationContext());
        assertNotNull(AppStateManager.getInstance());

        // Expects the product ID configured for this build.
        assertEquals("nwafu", CustomizedInfo.getProductId());
        assertEquals(BuildConfig.APPLICATION_ID, application.getPackageName());
        // Only the loopback host is checked; the port is left open.
        assertTrue(CustomizedInfo.getBaseApiUrl().startsWith("http://127.0.0.1:"));
        assertFalse(CustomizedInfo.isHybridMode());
    }
}
