/*
 * Callback for an item operation that returns a simple response. Success shows an info toast
 * through the page's activity, and errors go to the owner's shared error handler.
 */
package com.cybezo.file.folderlist.common;

import com.cybezo.base.dialog.toast.ToastType;
import com.cybezo.file.R;
import com.cybezo.model.DataTypes;

class ItemEventProcesserClosure10 implements ItemOperatorHelper.OnItemOperatorCallback<DataTypes.SimpleResponse> {
    final ItemEventProcesser owner;

    ItemEventProcesserClosure10(ItemEventProcesser owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(DataTypes.SimpleResponse response) {
        // The response body is not inspected. Reaching onSuccess is enough to show the toast.
        this.owner.page.getBaseActivity().showToast(this.owner.getString(R.string.has_commit_behavior_review), ToastType.info);
    }

    @Override
    public void onError(Exception e) {
        this.owner.handleError(e);
    }
}
