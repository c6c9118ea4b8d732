/*
 * Callback for a review commit request. Success shows an info toast on the owner's page activity
 * saying the review was committed, and failure passes the exception to the owner's handleError.
 */
package com.cybezo.file.folderlist.common;

import com.cybezo.base.dialog.toast.ToastType;
import com.cybezo.file.R;
import com.cybezo.model.DataTypes;

class ItemEventProcesserReviewCommitCallback implements ItemOperatorHelper.OnItemOperatorCallback<DataTypes.SimpleResponse> {
    final ItemEventProcesser owner;

    ItemEventProcesserReviewCommitCallback(ItemEventProcesser owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(DataTypes.SimpleResponse response) {
        this.owner.page.getBaseActivity().showToast(this.owner.getString(R.string.has_commit_behavior_review), ToastType.info);
    }

    @Override
    public void onError(Exception e) {
        this.owner.handleError(e);
    }
}
