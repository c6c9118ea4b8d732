/*
 * Observer for a child-permission check run before one item is shared. Each emitted value opens a
 * warning dialog about sub-items without share permission. That dialog's continue button leads
 * through ItemEventProcesserShareContinueListener to the share link menu. Completion opens that
 * menu directly, and an error goes to the owner's handleError.
 */
package com.cybezo.file.folderlist.common;

import com.cybezo.base.dialog.SimpleDialogBuilder;
import com.cybezo.file.R;
import com.cybezo.model.item.BaseItem;

import io.reactivex.observers.DefaultObserver;

class ItemEventProcesserSharePermissionObserver extends DefaultObserver<Object> {
    final BaseItem item;
    final ItemEventProcesser owner;

    ItemEventProcesserSharePermissionObserver(ItemEventProcesser owner, BaseItem baseItem) {
        this.owner = owner;
        this.item = baseItem;
    }

    @Override
    public void onNext(Object o) {
        showNoPermissionDialog((Boolean) o);
    }

    /**
     * The dialog is shown on the page's support fragment manager under the tag dialog_share, and
     * it can be cancelled with back or by touching outside it.
     */
    public void showNoPermissionDialog(Boolean noPermission) {
        SimpleDialogBuilder.builder().setContent(this.owner.getString(R.string.share_child_no_permission_tip)).setOkText(this.owner.getString(R.string.continue_share)).setCancelText(this.owner.getString(R.string.ask_next)).setCancelAble(true).setCancelOnTouchOutside(true).setActionButtonClick(new ItemEventProcesserShareContinueListener(this)).build().show(this.owner.getPage().getSupportFragmentManager(), "dialog_share");
    }

    @Override
    public void onError(Throwable e) {
        this.owner.handleError(e);
    }

    @Override
    public void onComplete() {
        this.owner.showShareLinkMenu(this.item);
    }
}
