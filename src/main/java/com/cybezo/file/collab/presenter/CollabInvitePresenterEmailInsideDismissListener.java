/*
 * Dismiss listener for the failure dialog shown when the invited email belongs to an inside
 * collaborator; closing that dialog makes the presenter return its result.
 */
package com.cybezo.file.collab.presenter;

import android.content.DialogInterface;

class CollabInvitePresenterEmailInsideDismissListener implements DialogInterface.OnDismissListener {
    final CollabInvitePresenterEmailInviteObserver val$observer;

    CollabInvitePresenterEmailInsideDismissListener(CollabInvitePresenterEmailInviteObserver collabInvitePresenter_1) {
        this.val$observer = collabInvitePresenter_1;
    }

    public void onDismiss(DialogInterface dialogInterface) {
        // The presenter is reached through the observer's this$0 field.
        this.val$observer.this$0.returnResult();
    }
}
