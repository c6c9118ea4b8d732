/*
 * Runnable posted to the UI thread that asks the owner's update listener to refresh a single item.
 */
package com.cybezo.file.folderlist.common;

import com.cybezo.model.item.BaseItem;

class ItemEventProcesserClosureRunnable implements Runnable {
    final ItemEventProcesserClosure owner;
    final BaseItem item;

    ItemEventProcesserClosureRunnable(ItemEventProcesserClosure closure, BaseItem baseItem) {
        this.owner = closure;
        this.item = baseItem;
    }

    /**
     * updateListener is read when the runnable runs, so this relies on the check made before
     * posting.
     */
    @Override
    public void run() {
        ((ItemEventProcesser) this.owner.owner).updateListener.updateItems(this.item);
    }
}
