/*
 * Checks the response of an email invite to an outside collaborator inside an RxJava chain. accept
 * hands each response to handleResponse, which records an analytics event and refreshes the cached
 * entry for the presenter's item. It then throws a NetworkException with a localized message when
 * the address is already a collaborator or was rejected as invalid. A thrown exception leaves the
 * chain as an error, so only responses that pass both checks go on.
 */
package com.cybezo.file.collab.presenter;

import com.cybezo.base.analysis.AnalysisManager;
import com.cybezo.base.analysis.EventType;
import com.cybezo.file.R;
import com.cybezo.model.ExternalCollaberInviteResponse;
import com.cybezo.model.coredata.FileFolderService;
import com.cybezo.net.NetworkException;

import io.reactivex.functions.Consumer;

class CollabInvitePresenterEmailResponseChecker implements Consumer<ExternalCollaberInviteResponse> {
    final CollabInvitePresenter this$0;

    CollabInvitePresenterEmailResponseChecker(CollabInvitePresenter collabInvitePresenter) {
        this.this$0 = collabInvitePresenter;
    }

    public void accept(ExternalCollaberInviteResponse externalCollaberInviteResponse) throws Exception {
        handleResponse(externalCollaberInviteResponse);
    }

    // Turns an already-invited or invalid address into an error for the observer
    public void handleResponse(ExternalCollaberInviteResponse externalCollaberInviteResponse) throws Exception {
        // Logging and the cache refresh come before the checks, so they also run for responses
        // that end in an exception.
        AnalysisManager.logEvent(this.this$0.getContext2(), EventType.Send_Invite_OutSideCollaber_Email);
        FileFolderService.getInstance().updateItemCache(this.this$0.item);
        if (externalCollaberInviteResponse.hasExist()) {
            throw new NetworkException(NetworkException.NetExcep.unknown, this.this$0.getString(R.string.has_in_collab));
        } else if (externalCollaberInviteResponse.identifiers_invalid != null && !externalCollaberInviteResponse.identifiers_invalid.isEmpty()) {
            throw new NetworkException(NetworkException.NetExcep.unknown, this.this$0.getString(R.string.please_enter_valid_email));
        }
    }
}
