/*
 * Passes follow-state callbacks on to the list. Each change posts a runnable to the page's UI
 * thread, which asks the owner's update listener to refresh the item.
 */
package com.cybezo.file.folderlist.common;

import com.cybezo.file.folderlist.subscribe.ISubscribeView;
import com.cybezo.model.item.BaseItem;

class ItemEventProcesserClosure implements ISubscribeView {
    final ItemEventProcesser owner;

    ItemEventProcesserClosure(ItemEventProcesser owner) {
        this.owner = owner;
    }

    @Override
    public void showFollowState(BaseItem item, boolean isFollow) {
        if (((ItemEventProcesser) this.owner).updateListener != null) {
            // The listener is checked before posting. The isFollow flag is not forwarded: the
            // runnable receives only the item.
            this.owner.page.runOnUiThread(new ItemEventProcesserClosureRunnable(this, item));
        }
    }
}
