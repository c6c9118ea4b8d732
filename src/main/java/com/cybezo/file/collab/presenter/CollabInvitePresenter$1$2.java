package com.cybezo.file.collab.presenter;

import android.content.DialogInterface;

class CollabInvitePresenter$1$2 implements DialogInterface.OnDismissListener {
    final CollabInvitePresenter$1 val$observer;

    CollabInvitePresenter$1$2(CollabInvitePresenter$1 collabInvitePresenter_1) {
        this.val$observer = collabInvitePresenter_1;
    }

    public void onDismiss(DialogInterface dialogInterface) {
        this.val$observer.this$0.returnResult();
    }
}
