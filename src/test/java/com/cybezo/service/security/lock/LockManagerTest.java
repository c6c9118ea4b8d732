/*
 * Tests the lock manager in two cases. A number code opens the lock only when it matches and
 * counts wrong tries. Running out of tries with auto exit on must turn the lock off and call the
 * failure listener once.
 */
package com.cybezo.service.security.lock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LockManagerTest {

    @Test
    public void aNumberLockOpensOnlyForItsCodeAndCountsFailedTries() {
        LockManager lock = LockManager.getInstance();
        lock.setNumberPassword("1234");
        lock.setUnlocked(false);
        assertTrue(lock.isNumberLockEnabled() && lock.isLocked());

        assertFalse(lock.checkNumberPassword("0000"));
        // Two checks fail here, yet the expected count is 1, so a pattern check against a number
        // lock must not add a try.
        assertFalse(lock.checkPatternPassword("1234"));
        assertEquals(1, lock.getErrorCount());
        assertTrue(lock.isLocked());

        assertTrue(lock.checkNumberPassword("1234"));
        assertFalse(lock.isLocked());
        assertEquals(0, lock.getErrorCount());
    }

    @Test
    public void runningOutOfTriesWithAutoExitClosesTheLockAndReportsIt() {
        LockManager lock = LockManager.getInstance();
        final AtomicInteger failed = new AtomicInteger();
        lock.setOnVerifyFailedListener(failed::incrementAndGet);
        lock.setNumberPassword("1234");
        lock.setAutoExitEnabled(true);
        // Gives a wrong code exactly getMaxErrorCount times, so the last one uses up the tries.
        for (int i = 0; i < lock.getMaxErrorCount(); i++) {
            lock.checkNumberPassword("9999");
        }
        assertEquals(1, failed.get());
        assertFalse(lock.isLockEnabled());
    }
}
