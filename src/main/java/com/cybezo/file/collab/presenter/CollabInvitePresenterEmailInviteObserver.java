/*
 * Observer for an email invite request that shows the outcome in a LoadingBuilder dialog. On a
 * response it checks whether the email belongs to an inside collaborator and shows either a
 * failure or a success dialog, each with its own dismiss listener. On error it dismisses the
 * loading dialog and passes the error to the presenter.
 */
package com.cybezo.file.collab.presenter;

import com.cybezo.base.dialog.LoadingBuilder;
import com.cybezo.ext.SimpleObserver;
import com.cybezo.file.R;
import com.cybezo.model.ExternalCollaberInviteResponse;

class CollabInvitePresenterEmailInviteObserver extends SimpleObserver {
    final CollabInvitePresenter this$0;
    /**
     * This field keeps the invited address so that the response can be checked against it.
     */
    final String val$email;

    CollabInvitePresenterEmailInviteObserver(CollabInvitePresenter collabInvitePresenter, String str) {
        this.this$0 = collabInvitePresenter;
        this.val$email = str;
    }

    public void onNext(Object obj) {
        // Each emitted item is assumed to be an ExternalCollaberInviteResponse.
        handleResponse((ExternalCollaberInviteResponse) obj);
    }

    public void onError(Throwable th) {
        // The loading dialog is closed before the error is handled.
        LoadingBuilder.dismiss(this.this$0.getPage().getBaseActivity().getSupportFragmentManager());
        this.this$0.handleError(th);
    }

    public void handleResponse(ExternalCollaberInviteResponse externalCollaberInviteResponse) {
        // If the address is already an inside collaborator, a failure dialog is shown; otherwise a
        // success dialog is shown.
        if (externalCollaberInviteResponse.isInsideCollaber(this.val$email)) {
            LoadingBuilder.builder().content(this.this$0.getString(R.string.collab_email_is_worker_and_in_collab_company)).type(LoadingBuilder.Type.fail).dismissListener(new CollabInvitePresenterEmailInsideDismissListener(this)).build().show(this.this$0.getPage().getSupportFragmentManager());
        } else {
            LoadingBuilder.builder().content(this.this$0.getString(R.string.invite_success)).type(LoadingBuilder.Type.success).dismissListener(new CollabInvitePresenterEmailSuccessDismissListener(this)).build().show(this.this$0.getPage().getSupportFragmentManager());
        }
    }
}
