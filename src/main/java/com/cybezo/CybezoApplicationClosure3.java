/*
 * Adapts the lock manager's verification-failure callback so that each failed lock verification is
 * forwarded to the held application instance.
 */
package com.cybezo;

import com.cybezo.service.security.lock.LockManager;

class CybezoApplicationClosure3 implements LockManager.OnVerifyFailedListener {

    final CybezoApplication application;

    CybezoApplicationClosure3(CybezoApplication application) {
        this.application = application;
    }

    @Override
    public void onVerifyFailed() {
        application.onLockVerifyFailed();
    }
}
