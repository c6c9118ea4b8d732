package com.cybezo.file.collab.presenter;

import android.content.DialogInterface;

class CollabInvitePresenter$3$1 implements DialogInterface.OnDismissListener {
    final CollabInvitePresenter$3 val$observer;

    CollabInvitePresenter$3$1(CollabInvitePresenter$3 collabInvitePresenter_3) {
        this.val$observer = collabInvitePresenter_3;
    }

    public void onDismiss(DialogInterface dialogInterface) {
        this.val$observer.this$0.returnResult();
    }
}
