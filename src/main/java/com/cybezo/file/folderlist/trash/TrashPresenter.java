package com.cybezo.file.folderlist.trash;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.cybezo.api.FileFolderApi;
import com.cybezo.base.dialog.SimpleDialogBuilder;
import com.cybezo.base.dialog.toast.MessageToast;
import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.base.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.base.framework.exception.ExpectedExceptionHandler;
import com.cybezo.file.R;
import com.cybezo.model.DataTypes;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.user.UserInfo;
import com.cybezo.net.NetworkException;
import com.cybezo.net.scene.NetCallBack;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.service.permission.PermissionsManager;

import java.util.ArrayList;
import java.util.List;

public class TrashPresenter extends BaseEventPresenter {
    ITrashView view;

    public TrashPresenter(BasePageInterface baseActivity, ITrashView view) {
        super(baseActivity);
        this.view = view;
    }

    public boolean handleItemMenuClick(BaseItem item, String menuText) {
        if (getString(R.string.restore).equals(menuText)) {
            List<BaseItem> items = new ArrayList<>();
            items.add(item);
            confirmRestore(items);

        } else if (getString(R.string.cleanTrash).equals(menuText)
                || getString(R.string.delete_record).equals(menuText)) {
            List<BaseItem> items = new ArrayList<>();
            items.add(item);
            confirmPermanentDelete(items);
        } else {
            return false;
        }
        return true;
    }


    public boolean handleMenuClick(List<BaseItem> items, String menuText) {
        if (getString(R.string.restore).equals(menuText)) {
            confirmRestore(items);
        } else if (getString(R.string.cleanTrash).equals(menuText)
                || getString(R.string.delete_record).equals(menuText)
                || getString(R.string.delete).equals(menuText)) {
            confirmPermanentDelete(items);
        } else {
            return false;
        }
        return true;
    }


    public void confirmRestore(final List<BaseItem> items) {
        if (PermissionsManager.allRestorable(items)) {
            String content;
            if (items.size() == 1) {
                content = getString(items.get(0).isFolder() ? R.string.sure_restore_folder : R.string.sure_restore_file);
            } else {
                content = getString(R.string.sure_restore_folder_file_with_count, items.size());
            }
            SimpleDialogBuilder.builder()
                    .setContent(content)
                    .setCancelText(getString(R.string.ask_next))
                    .setOkText(getString(R.string.restore))
                    .setActionButtonClick(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                restoreFromTrash(items);
                            }
                        }
                    }).build().show(getPage().getBaseActivity().getSupportFragmentManager(), "restore_dialog");
        } else {
            MessageToast.showText(getContext2(), getString(R.string.operate_items_no_permission));
        }
    }

    public void confirmPermanentDelete(final List<BaseItem> items) {
        String content = null;
        String cancel;
        String subContent = null;
        if (items.size() == 1) {
            BaseItem item = items.get(0);
            boolean isCurrentUser = SettingProvider.getContact(getContext2()).equals(item.owned_by);
            content = getString(isCurrentUser ? item.isFolder() ? R.string.sure_completely_delete_folder : R.string.sure_completely_delete_file : R.string.sure_completely_delete_record);
            cancel = getString(isCurrentUser ? R.string.cleanTrash : R.string.delete_record);
        } else {
            content = getString(R.string.sure_completely_delete_folder_file_with_count, items.size());
            subContent = getString(R.string.completely_delete_tip_1) + "\n" + getString(R.string.completely_delete_tip_2);
            cancel = getString(R.string.delete);
        }
        SimpleDialogBuilder.Builder builder = SimpleDialogBuilder.builder()
                .setContent(content)
                .setCancelText(getString(R.string.ask_next))
                .setOkText(cancel)
                .setActionButtonClick(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            deleteFromTrash(items);
                        }
                    }
                });
        if (!TextUtils.isEmpty(subContent)) {
            builder.setSubContent(subContent);
        }
        builder.build().show(getPage().getBaseActivity().getSupportFragmentManager(), "permanent_delete_dialog");

    }

    final void deleteFromTrash(List<BaseItem> items) {
        showLoading(getString(R.string.please_wait_with_ending), "delete_trash_loading");
        List<String> typedIds = new ArrayList<>();
        for (BaseItem item : items) {
            typedIds.add(item.getItemTypedId());
        }
        NetEngine.request(FileFolderApi.deleteFromTrash(typedIds)).enqueue(new NetCallBack<DataTypes.DeleteFromTrashResponse>() {
            @Override
            public void onSuccess(DataTypes.DeleteFromTrashResponse response) {
                view.showLoading();
                boolean success = false;
                if (response != null && response.success) {
                    view.addItems(response.delete_items);
                    if (response.failed_items != null && !response.failed_items.isEmpty()) {
                        showDeleteError(response.failed_items);
                    } else {
                        success = true;
                        showResult(true, getString(R.string.delete_success), "delete_trash_loading");
                    }
                }
                if (!success) {
                    dismissLoading("delete_trash_loading");
                }
            }

            @Override
            public void onFailure(Exception e) {
                handleError(e);
                view.showLoading();
                dismissLoading("delete_trash_loading");
            }
        });
    }

    public void restoreFromTrash(final List<BaseItem> items) {
        showLoading(getString(R.string.please_wait_with_ending), "restore_loading");
        List<String> typedIds = new ArrayList<>();
        for (BaseItem item : items) {
            typedIds.add(item.getItemTypedId());
        }
        NetEngine.request(FileFolderApi.restoreFromTrash(typedIds)).enqueue(new NetCallBack<DataTypes.RestoreFromTrashResponse>() {
            @Override
            public void onSuccess(DataTypes.RestoreFromTrashResponse response) {
                view.showLoading();
                boolean success = false;
                if (response != null && response.success) {
                    view.addItems(response.restored_items);
                    if (response.failed_items != null && !response.failed_items.isEmpty()) {
                        showRestoreError(response.failed_items);
                    } else {
                        success = true;
                        showResult(true, getString(R.string.file_folder_been_restored), "restore_loading");
                    }
                }
                if (!success) {
                    dismissLoading("restore_loading");
                }
            }

            @Override
            public void onFailure(Exception e) {
                dismissLoading("restore_loading");
                if (!handleRestoreError(items, e)) {
                    handleError(e);
                    view.showLoading();
                }
            }
        });
    }


    final void showDeleteError(List<BaseItem> items) {
        SimpleDialogBuilder.builder()
                .setTitle(getString(R.string.restore_fail))
                .setContent(getString(R.string.file_folder_delete_failed_and_delete_by_yourself, items.size()))
                .setCancelText(getString(R.string.know))
                .build().show(getPage().getBaseActivity().getSupportFragmentManager(), "delete_error");

    }

    final void showRestoreError(List<BaseItem> items) {
        SimpleDialogBuilder.builder()
                .setTitle(getString(R.string.restore_fail))
                .setContent(getString(R.string.file_folder_restore_failed_and_restore_by_yourself, items.size()))
                .setCancelText(getString(R.string.know))
                .build().show(getPage().getBaseActivity().getSupportFragmentManager(), "restore_error");
    }

    // Shows a dedicated dialog for known restore failures; returns false if the error is not one of them
    private boolean handleRestoreError(List<BaseItem> items, Exception e) {
        BaseItem item = items.get(0);
        UserInfo currentUser = SettingProvider.getContact(getContext2());
        NetworkException.NetExcep except = ExpectedExceptionHandler.getNetExceptionType(e);
        String title = getString(R.string.restore_fail);
        String content;
        if (NetworkException.NetExcep.external_item_parent_missing.equals(except)) {
            content = currentUser.equals(item.owned_by) ? e.getMessage() : getString(R.string.origin_folder_not_exist_please_contact_owner, item.owned_by.getName(), item.owned_by.getLogin());
        } else if (NetworkException.NetExcep.restore_folder_without_permission.equals(except)) {
            content = getString(R.string.no_permission_resotre_please_contact_owner, item.owned_by.getName(), item.owned_by.getLogin());

        } else if (NetworkException.NetExcep.restore_folder_space_limit.equals(except)
                || NetworkException.NetExcep.restore_enterprise_space_limit.equals(except)) {
            content = e.getMessage();
        } else {
            return false;
        }
        SimpleDialogBuilder.builder().setTitle(title)
                .setContent(content)
                .setCancelText(getString(R.string.know)).build()
                .show(getPage().getBaseActivity().getSupportFragmentManager(), "restore_error");
        return true;
    }
}
