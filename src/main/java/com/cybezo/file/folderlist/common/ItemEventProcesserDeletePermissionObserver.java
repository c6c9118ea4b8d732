/*
 * Observer for a child-permission check run before a list of items is deleted. Each emitted value
 * opens a dialog, with only a cancel button, about sub-items the user may not operate on. An error
 * goes to the owner's handleError. Completion starts the delete itself through operatorHelper,
 * with an ItemEventProcesserDeleteCallback that later reads this observer's items and owner.
 */
package com.cybezo.file.folderlist.common;

import com.cybezo.base.dialog.SimpleDialogBuilder;
import com.cybezo.file.R;
import com.cybezo.model.item.BaseItem;

import io.reactivex.observers.DefaultObserver;

import java.util.ArrayList;
import java.util.List;

class ItemEventProcesserDeletePermissionObserver extends DefaultObserver<Object> {
    final List items;
    final ItemEventProcesser owner;

    ItemEventProcesserDeletePermissionObserver(ItemEventProcesser owner, List list) {
        this.owner = owner;
        this.items = list;
    }

    @Override
    public void onNext(Object o) {
        showDeleteNoPermissionDialog((Boolean) o);
    }

    public void showDeleteNoPermissionDialog(Boolean noPermission) {
        SimpleDialogBuilder.builder().setContent(this.owner.getString(R.string.operate_child_no_permission_tip)).setCancelText(this.owner.getString(R.string.know)).setCancelAble(true).setCancelOnTouchOutside(true).build().show(this.owner.getPage().getSupportFragmentManager(), "dialog_delete_child_no_permission");
    }

    @Override
    public void onError(Throwable e) {
        this.owner.handleError(e);
    }

    @Override
    public void onComplete() {
        // The list is copied into a new ArrayList for the request, while the callback reads the
        // original list to clear bookmarks and list rows.
        this.owner.operatorHelper.deleteItems(new ArrayList<BaseItem>(this.items), new ItemEventProcesserDeleteCallback(this));
    }
}
