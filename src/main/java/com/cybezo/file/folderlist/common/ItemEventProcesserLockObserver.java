/*
 * Observer for a lock request on one item. On a successful response it shows a toast and marks the
 * item as locked by the current user. It also grants unlock permission when the item is a file,
 * then writes the item back through FileFolderService so the stored copy matches. An error goes to
 * the owner's handleError.
 */
package com.cybezo.file.folderlist.common;

import com.cybezo.base.dialog.toast.MessageToast;
import com.cybezo.ext.SimpleObserver;
import com.cybezo.file.R;
import com.cybezo.model.AppDataCache;
import com.cybezo.model.DataTypes;
import com.cybezo.model.coredata.FileFolderService;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;

class ItemEventProcesserLockObserver extends SimpleObserver<Object> {
    final BaseItem item;
    final ItemEventProcesser owner;

    ItemEventProcesserLockObserver(ItemEventProcesser owner, BaseItem baseItem) {
        this.owner = owner;
        this.item = baseItem;
    }

    @Override
    public void onNext(Object object) {
        onLockResponse((DataTypes.SimpleResponse) object);
    }

    public void onLockResponse(DataTypes.SimpleResponse response) {
        // A response with success false changes nothing and shows no toast.
        if (response.success) {
            MessageToast.showText(this.owner.getContext2(), this.owner.getString(R.string.file_has_locked));
            this.item.setLock_user(AppDataCache.getUserInfo());
            this.item.locked = true;
            // unlockPermit is set through a FileItem cast, so folders only get the locked flag and
            // the lock user.
            if (this.item instanceof FileItem) {
                ((FileItem) this.item).unlockPermit = true;
            }
            FileFolderService.getInstance().replace(this.item);
        }
    }

    @Override
    public void onError(Throwable e) {
        this.owner.handleError(e);
    }
}
