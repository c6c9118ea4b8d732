/*
 * Checks LockManager's number code, its count of failed tries, its auto exit once the tries run
 * out, and a fingerprint unlock switched on in LockSettingActivity and used on the lock screen
 * fragment. Each test gets the manager from getInstance and sets the number password before
 * checking anything. The fingerprint test runs on Robolectric's fingerprint shadow and registers
 * PhoneKeyStore, an in-memory AndroidKeyStore provider whose Store and Generator share one static
 * map of keys by alias. read waits for a newly registered sensor listener and remembers it in
 * heard, so each read goes to the listener set up after the one before.
 */
package com.cybezo.service.security.lock;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.fingerprint.FingerprintManager;
import android.security.keystore.KeyGenParameterSpec;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.cybezo.service.R;
import com.cybezo.widget.switchbutton.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import static com.cybezo.PageTestSupport.idle;
import static com.cybezo.PageTestSupport.tap;
import static com.cybezo.PageTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LockManagerTest {

    @Test
    public void aNumberLockOpensOnlyForItsCodeAndCountsFailedTries() {
        LockManager lock = LockManager.getInstance();
        lock.setNumberPassword("1234");
        // Marks the app as not unlocked, so with a number password set the lock reports locked.
        lock.setUnlocked(false);
        assertTrue(lock.isNumberLockEnabled() && lock.isLocked());

        assertFalse(lock.checkNumberPassword("0000"));
        assertFalse(lock.checkPatternPassword("1234"));
        // A wrong code and a pattern check with the right digits both return false, yet the count
        // ends at 1, so the two together raise it by only one.
        assertEquals(1, lock.getErrorCount());
        assertTrue(lock.isLocked());

        assertTrue(lock.checkNumberPassword("1234"));
        assertFalse(lock.isLocked());
        // The right code opens the lock and resets the failed count from 1 to 0.
        assertEquals(0, lock.getErrorCount());
    }

    @Test
    public void runningOutOfTriesWithAutoExitClosesTheLockAndReportsIt() {
        LockManager lock = LockManager.getInstance();
        final AtomicInteger failed = new AtomicInteger();
        lock.setOnVerifyFailedListener(failed::incrementAndGet);
        lock.setNumberPassword("1234");
        lock.setAutoExitEnabled(true);
        // Exactly getMaxErrorCount wrong codes: with a limit of 5 the loop makes five failed
        // tries, the last of which uses up the allowance.
        for (int i = 0; i < lock.getMaxErrorCount(); i++) {
            lock.checkNumberPassword("9999");
        }
        // The listener fires once, when the tries run out, not once per failed try, and with auto
        // exit on the lock is then switched off.
        assertEquals(1, failed.get());
        assertFalse(lock.isLockEnabled());
    }

    @Test
    public void aFingerprintTurnedOnInTheLockSettingsUnlocksTheAppComingBackOnlyForAGoodRead() throws Exception {
        ShadowFingerprintManager sensor = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        // The shadow reports sensor hardware and one enrolled fingerprint, which fingerprint
        // unlock needs in order to be offered.
        sensor.setDefaultFingerprints(1);
        // Providers stay registered for the whole JVM, so the key store is added only when no
        // AndroidKeyStore provider is present yet.
        if (Security.getProvider("AndroidKeyStore") == null) Security.addProvider(new PhoneKeyStore());
        LockManager lock = LockManager.getInstance();
        // a new process: the activities earlier tests left started are not this app's
        ReflectionHelpers.setField(lock, "startedActivityCount", 0);
        ReflectionHelpers.setField(lock, "backgroundTime", 0L);
        lock.setNumberPassword("1234");

        // the lock settings ask for the code, then turn the fingerprint on with a good read
        ActivityController<LockSettingActivity> page = Robolectric.buildActivity(LockSettingActivity.class).setup();
        LockSettingActivity settings = page.get();
        idle(10);
        // Tapping the digit keys 1, 2, 3 and 4 enters the code set above, which the settings ask
        // for before showing their options.
        for (int id : new int[]{R.id.tv_1, R.id.tv_2, R.id.tv_3, R.id.tv_4}) settings.findViewById(id).performClick();
        idle(10);
        // Tapping the fingerprint row makes the app listen to the sensor; the good read then turns
        // the option on.
        tap(settings.getWindow().getDecorView(), settings.getString(R.string.fingerprint_unlock));
        read(sensor, true);
        waitFor(lock::isFingerprintEnabled);
        assertTrue(((SwitchButton) settings.findViewById(R.id.switch_fingerprint)).isChecked());

        // back from the background: the lock screen, listening to the sensor; a failed read keeps it, a good one opens it
        page.pause().stop().restart();
        page.resume();
        idle(10);
        FragmentManager fragments = settings.getSupportFragmentManager();
        // The lock screen is a fragment added to the activity under the tag "cybezo_lock_view".
        LockViewFragment lockView = (LockViewFragment) fragments.findFragmentByTag("cybezo_lock_view");
        assertNotNull(lockView);
        assertEquals(View.VISIBLE, lockView.getView().findViewById(R.id.iv_finger).getVisibility());
        read(sensor, false);
        idle(10);
        assertTrue(lock.isLocked() && lockView.isAdded());
        assertEquals(settings.getString(R.string.tips_fingerprint_error_num, 1),
                ((TextView) lockView.getView().findViewById(R.id.lock_notification)).getText().toString());
        sensor.authenticationSucceeds();
        // the screen draws the icon (a software frame runs its success animation), and at its end the lock opens
        lockView.getView().findViewById(R.id.iv_finger).draw(new Canvas(Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)));
        // The lock opens and the fragment is removed only after the drawn animation ends, so both
        // are awaited.
        waitFor(() -> !lock.isLocked() && fragments.findFragmentByTag("cybezo_lock_view") == null);
    }

    /** The listener the last read went to: the sensor keeps it until its listening is cancelled. */
    private static Object heard;

    /** A read on the sensor once the app listens to it anew (it prepares its key on a worker thread first). */
    private static void read(ShadowFingerprintManager sensor, boolean good) throws Exception {
        // A listener counts as new only if it differs from heard, so a read never goes to one that
        // is already used up.
        waitFor(() -> ReflectionHelpers.getStaticField(ShadowFingerprintManager.class, "pendingCallback") != null
                && ReflectionHelpers.getStaticField(ShadowFingerprintManager.class, "pendingCallback") != heard);
        heard = ReflectionHelpers.getStaticField(ShadowFingerprintManager.class, "pendingCallback");
        if (good) sensor.authenticationSucceeds();
        else sensor.authenticationFails();
    }

    /** The phone's key store, which the JVM lacks: the AES keys its generator makes, kept in memory under their alias. */
    public static final class PhoneKeyStore extends Provider {
        /**
         * Static and concurrent because Store and Generator are separate instances that must see
         * the same keys, and the app prepares its key on a worker thread.
         */
        static final Map<String, Key> keys = new ConcurrentHashMap<>();

        @SuppressWarnings("deprecation")
        public PhoneKeyStore() {
            // The provider's name is "AndroidKeyStore", so key store and AES key generator lookups
            // made with that provider name resolve to the two classes registered below.
            super("AndroidKeyStore", 1.0, "");
            put("KeyStore.AndroidKeyStore", Store.class.getName());
            put("KeyGenerator.AES", Generator.class.getName());
        }

        /**
         * Holds secret keys only: certificate queries return null or false, and load and store do
         * nothing, so loading with no stream succeeds without reading anything.
         */
        public static final class Store extends KeyStoreSpi {
            public Key engineGetKey(String alias, char[] password) { return keys.get(alias); }
            public Certificate[] engineGetCertificateChain(String alias) { return null; }
            public Certificate engineGetCertificate(String alias) { return null; }
            public Date engineGetCreationDate(String alias) { return null; }
            public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) { keys.put(alias, key); }
            public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { throw new UnsupportedOperationException(); }
            public void engineSetCertificateEntry(String alias, Certificate cert) { throw new UnsupportedOperationException(); }
            public void engineDeleteEntry(String alias) { keys.remove(alias); }
            public Enumeration<String> engineAliases() { return Collections.enumeration(keys.keySet()); }
            public boolean engineContainsAlias(String alias) { return keys.containsKey(alias); }
            public int engineSize() { return keys.size(); }
            public boolean engineIsKeyEntry(String alias) { return keys.containsKey(alias); }
            public boolean engineIsCertificateEntry(String alias) { return false; }
            public String engineGetCertificateAlias(Certificate cert) { return null; }
            public void engineStore(OutputStream stream, char[] password) { }
            public void engineLoad(InputStream stream, char[] password) { }
        }

        public static final class Generator extends KeyGeneratorSpi {
            private String alias;

            protected void engineInit(SecureRandom random) { }
            /**
             * The alias comes from the KeyGenParameterSpec the app passes; the other init forms
             * leave it unchanged.
             */
            protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) { alias = ((KeyGenParameterSpec) params).getKeystoreAlias(); }
            protected void engineInit(int keySize, SecureRandom random) { }
            /**
             * Makes a 128-bit AES key from 16 random bytes and files it under the alias, replacing
             * any earlier key with that alias.
             */
            protected SecretKey engineGenerateKey() {
                byte[] bytes = new byte[16];
                new SecureRandom().nextBytes(bytes);
                SecretKey key = new SecretKeySpec(bytes, "AES");
                keys.put(alias, key);
                return key;
            }
        }
    }
}
