/*
 * Adapter that forwards the lock manager's verification-failure callback to onLockVerifyFailed on
 * the application it was built with.
 */
package com.cybezo;

import com.cybezo.service.security.lock.LockManager;

class CybezoApplicationLockVerifyFailedListener implements LockManager.OnVerifyFailedListener {

    final CybezoApplication application;

    CybezoApplicationLockVerifyFailedListener(CybezoApplication application) {
        this.application = application;
    }

    @Override
    public void onVerifyFailed() {
        application.onLockVerifyFailed();
    }
}
