/*
 * Completion callback for a delete request started by ItemEventProcesserDeletePermissionObserver.
 * On success it removes the deleted items from the bookmark store and from the owner's list. On
 * failure it passes the exception to the owner's handleError.
 */
package com.cybezo.file.folderlist.common;

import com.cybezo.model.DataTypes;
import com.cybezo.model.coredata.BookMarkService;
import com.cybezo.model.item.BaseItem;

class ItemEventProcesserDeleteCallback implements ItemOperatorHelper.OnItemOperatorCallback<DataTypes.SimpleResponse> {
    final ItemEventProcesserDeletePermissionObserver observer;

    ItemEventProcesserDeleteCallback(ItemEventProcesserDeletePermissionObserver closure) {
        this.observer = closure;
    }

    @Override
    public void onSuccess(DataTypes.SimpleResponse response) {
        // Both the bookmark cleanup and the list cleanup are skipped when no update listener or no
        // page is attached, so a successful delete is then not reflected locally.
        if (((ItemEventProcesser) this.observer.owner).updateListener != null && this.observer.owner.page != null) {
            BookMarkService.getInstance().deleteBaseItems(this.observer.items);
            ((ItemEventProcesser) this.observer.owner).updateListener.deleteItems((BaseItem[]) this.observer.items.toArray(new BaseItem[this.observer.items.size()]));
        }
    }

    @Override
    public void onError(Exception e) {
        this.observer.owner.handleError(e);
    }
}
