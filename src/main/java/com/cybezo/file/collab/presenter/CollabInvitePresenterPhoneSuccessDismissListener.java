/*
 * Dismiss callback for the success dialog of a phone invite; closing the dialog in any way calls
 * returnResult on the presenter that the observer holds as this$0.
 */
package com.cybezo.file.collab.presenter;

import android.content.DialogInterface;

class CollabInvitePresenterPhoneSuccessDismissListener implements DialogInterface.OnDismissListener {
    final CollabInvitePresenterPhoneInviteObserver val$observer;

    CollabInvitePresenterPhoneSuccessDismissListener(CollabInvitePresenterPhoneInviteObserver collabInvitePresenter_3) {
        this.val$observer = collabInvitePresenter_3;
    }

    public void onDismiss(DialogInterface dialogInterface) {
        this.val$observer.this$0.returnResult();
    }
}
