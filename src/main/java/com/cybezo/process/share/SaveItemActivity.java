/*
 * Lets the user browse to a destination folder and copy a set of items, given as type-id strings
 * in the launching intent, into it. onCreate reads the ids ahead of the base setup, registers
 * refresh parameters for a series of server paths and seeds both permission flags as false. Each
 * folder change goes through onSpaceLocationChanged, which writes two RxData booleans that the
 * bottom buttons observe to enable themselves. The save button shows a non-cancelable loading
 * dialog and starts an async copy. The copy processor then reports through onCopyFinished, which
 * returns the location and ids as the activity result, or through onCopyFailed, which shows an
 * error dialog.
 */
package com.cybezo.process.share;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.base.anim.CybezoAnimationUtils;
import com.cybezo.base.dialog.LoadingBuilder;
import com.cybezo.base.dialog.SimpleDialogBuilder;
import com.cybezo.base.dialog.base.DialogBuilder;
import com.cybezo.base.dialog.base.DialogContent;
import com.cybezo.base.dialog.toast.MessageToast;
import com.cybezo.base.framework.exception.ExpectedExceptionHandler;
import com.cybezo.base.framework.select.SelectManager;
import com.cybezo.file.copymove.ItemCopyMoveEventProcessor;
import com.cybezo.file.copymove.OnCopyMovUpdateListener;
import com.cybezo.file.folderselect.BaseFolderSelectActivity;
import com.cybezo.file.folderselect.folder.FolderSelecterPageInterface;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.permission.Permissions;
import com.cybezo.model.permission.SpacePermission;
import com.cybezo.model.space.SpaceLocation;
import com.cybezo.msg.R;
import com.cybezo.net.NetUtils;
import com.cybezo.net.NetworkException;
import com.cybezo.service.permission.PermissionsManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;

import rxdata.RxData;

public class SaveItemActivity extends BaseFolderSelectActivity implements OnCopyMovUpdateListener {
    TextView newFolderButton;
    TextView selectButton;
    /**
     * Type-id strings of the items to save, taken from the "item_type_id_list" extra;
     * loadDepartments iterates it whenever space permissions are present.
     */
    String[] itemTypeIds;
    ItemCopyMoveEventProcessor copyMoveProcessor;

    /**
     * Both flags start false and become true only when onSpaceLocationChanged finds the needed
     * permission and a selected location; the click handlers also re-check them, so a stale
     * enabled button still cannot act.
     */
    final RxData<Boolean> canSave = new RxData<>(false);
    final RxData<Boolean> canCreateFolder = new RxData<>(false);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so the ids are already set when any base-class setup code
        // runs.
        itemTypeIds = getIntent().getStringArrayExtra("item_type_id_list");
        super.onCreate(savedInstanceState);
        copyMoveProcessor = new ItemCopyMoveEventProcessor(this, this);
        // The excluded-path list is cleared here and again in onDestroy, so this screen neither
        // inherits nor leaves behind entries.
        NetUtils.clearShareLinkExcludedPaths();
        // Registers refresh parameters for each server path below through static NetUtils calls,
        // covering folder listing, department and enterprise lookups and folder creation.
        NetUtils.buildRefreshParams("/folder/file_list");
        NetUtils.buildRefreshParams("/department/info");
        NetUtils.buildRefreshParams("/folder/file_list_for_collabs");

        NetUtils.buildRefreshParams("/folder/file_list_for_external_enterprise");
        NetUtils.buildRefreshParams("/department/find_user_in_departments_tree");
        NetUtils.buildRefreshParams("/department/get_user_departments");
        NetUtils.buildRefreshParams("/enterprise/get_external_enterprises");
        NetUtils.buildRefreshParams("/folder/create");

        // Passing all nulls takes the spaceLocation == null branch, so both flags are set to false
        // before any folder is shown.
        onSpaceLocationChanged(null, null, null);
    }

    @Override
    public String getPageName() {
        return SaveItemActivity.class.getSimpleName();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NetUtils.clearShareLinkExcludedPaths();
    }

    @Override
    @SuppressLint("CheckResult")
    protected void setupOperatorLayout(final ViewGroup container) {
        LayoutInflater.from(this)
                .inflate(R.layout.bottom_layout_select, container);
        newFolderButton = findViewById(R.id.operator_newFolder);
        newFolderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getValue can return null, hence the null check before unboxing.
                Boolean allow = canCreateFolder.getValue();
                if (allow != null && allow) {
                    // Assumes the top fragment on the stack implements
                    // FolderSelecterPageInterface; any other fragment would make this cast throw.
                    FolderSelecterPageInterface fragment = (FolderSelecterPageInterface) getStackManager().getTopFragment();
                    fragment.setCreatingFolder(false);
                } else {
                    MessageToast.showResource(SaveItemActivity.this, R.string.permission_not_allow_operate_tip);
                }
            }
        });
        selectButton = findViewById(R.id.operator_select);
        selectButton.setText(getString(R.string.save));
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Boolean allow = canSave.getValue();
                if (allow != null && allow) {
                    // The copy target is whatever location is selected at click time, not the one
                    // seen when the flag was last computed.
                    SpaceLocation location = getSpaceLocation();
                    LoadingBuilder.builder()
                            .content(getString(R.string.save))
                            .cancelable(false)
                            .build()
                            .show(getSupportFragmentManager());
                    // The loading dialog stays up until a result callback dismisses or replaces
                    // it, or until the OK button of an error tip dismisses it.
                    copyMoveProcessor.copyToLocationAsync(location, itemTypeIds);
                } else {
                    MessageToast.showResource(SaveItemActivity.this, R.string.permission_not_allow_operate_tip);
                }
            }
        });
        // observeOn the main thread because setEnabled touches views, and setValue may be called
        // from any thread.
        canCreateFolder.observeWithOwner(this).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RxData.DataWrap<Boolean>>() {
                    @Override
                    public void accept(RxData.DataWrap<Boolean> wrap) throws Exception {
                        newFolderButton.setEnabled(wrap.getValue());
                    }
                });
        canSave.observeWithOwner(this).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RxData.DataWrap<Boolean>>() {
                    @Override
                    public void accept(RxData.DataWrap<Boolean> wrap) throws Exception {
                        selectButton.setEnabled(wrap.getValue());
                    }
                });
    }

    @Override
    protected void onSpaceLocationChanged(SpaceLocation spaceLocation, SpacePermission[] spacePermissions, Permissions[] permissions) {
        boolean canCreateFolder = false;
        boolean canSave = false;
        if (spaceLocation != null) {
            if (spacePermissions != null) {
                canCreateFolder = PermissionsManager.canCreateFolder(spacePermissions);
                canSave = !loadDepartments() ? canCreateFolder : PermissionsManager.canCreateFile(spacePermissions);
            } else {
                canCreateFolder = PermissionsManager.canUpload(permissions);
                canSave = PermissionsManager.canUpload(permissions);
            }
        }
        SpaceLocation spaceLocationSelected = getSpaceLocation();
        // Both results are ANDed with a non-null selected location, so permissions alone never
        // enable the buttons while nothing is selected.
        this.canCreateFolder.setValue(canCreateFolder && spaceLocationSelected != null);
        this.canSave.setValue(canSave && spaceLocationSelected != null);
    }

    /**
     * The folder, move and operation callbacks of the listener have empty bodies; only the copy
     * callbacks drive this screen.
     */
    @Override
    public void onOperationDone(boolean success) {

    }

    @Override
    public void onOperationFailed(Exception e) {

    }

    /**
     * No selection manager, and the checkable and multi-select answers are false: the list is used
     * only to navigate folders, not to pick items.
     */
    @Override
    public SelectManager getSelectManager() {
        return null;
    }

    @Override
    protected void initSelection(ArrayList<BaseItem> select, ArrayList<BaseItem> animSelect) {

    }

    @Override
    public void onFolderOperationDone(boolean needUpdateFolder) {

    }

    @Override
    public void onFolderOperationFailed(Exception e) {

    }

    @Override
    public void onMoveFinished(SpaceLocation location, String[] items, boolean crossStorageCopy) {

    }

    @Override
    public boolean isCheckable() {
        return false;
    }

    @Override
    public boolean isMultiSelect() {
        return false;
    }

    public boolean isSearchEnabled() {
        return false;
    }

    @Override
    public boolean isFolderNavigable() {
        return true;
    }

    @Override
    public void onMoveFailed(Exception e) {

    }

    @Override
    public void onCopyFinished(final SpaceLocation location, final String[] items, final boolean crossStorageCopy) {
        // Posted to the UI thread because the dialogs and finish() must run there, whatever thread
        // the processor reports on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // For a cross-storage copy, the loading dialog is dismissed and an info dialog is
                // shown; the result is set only when that dialog is dismissed, so the user sees
                // the notice before the screen closes.
                if (crossStorageCopy) {
                    LoadingBuilder.dismiss(getSupportFragmentManager());
                    SimpleDialogBuilder.builder()
                            .setOkText(getString(com.cybezo.nwafu.R.string.know))
                            .setContent(getString(R.string.has_save_to_cross_storage))
                            .setActionButtonClick(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    Intent data = new Intent();
                                    // The "spaceLocation" and "itemCopyed" keys are what the
                                    // caller reads back, and both branches must use the same keys.
                                    data.putExtra("spaceLocation", location);
                                    data.putExtra("itemCopyed", items);
                                    setResult(RESULT_OK, data);
                                    finish();
                                    // The slide-out transition is called right after finish() so
                                    // the closing animation replaces the default one.
                                    CybezoAnimationUtils.transitionSlideBottomOut(SaveItemActivity.this);
                                }
                            })
                            .build()
                            .show(getSupportFragmentManager(), "dialog_cross_storage_copy");
                } else {
                    // For a same-storage copy, a success-type loading dialog is shown, and its
                    // dismissal sets the result and closes the screen exactly as the cross-storage
                    // path does.
                    LoadingBuilder.builder()
                            .content(getString(R.string.save_success))
                            .type(LoadingBuilder.Type.success)
                            .dismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    Intent data = new Intent();
                                    data.putExtra("spaceLocation", location);
                                    data.putExtra("itemCopyed", items);
                                    setResult(RESULT_OK, data);
                                    finish();
                                    CybezoAnimationUtils.transitionSlideBottomOut(SaveItemActivity.this);
                                }
                            })
                            .build()
                            .show(getSupportFragmentManager());
                }
            }
        });
    }

    @Override
    public void onCopyFailed(final Exception e) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // NetworkException gets the type-specific tips in showNetworkError; any other
                // exception goes to canHandle.
                if (e instanceof NetworkException) {
                    NetworkException networkException = (NetworkException) e;
                    showNetworkError(networkException);
                } else {
                    canHandle(e);
                }
            }
        });
    }

    private boolean loadDepartments() {
        // Returns true at the first id that is not a folder type; an empty array or all folders
        // returns false. For example, with a folder id followed by a non-folder id, it returns
        // true on the second pass.
        for (String item_type_id : itemTypeIds) {
            if (!BaseItem.ItemType.isTypeIdFolder(item_type_id))
                return true;
        }
        return false;
    }

    @Override
    public boolean canHandle(Throwable e) {
        NetworkException.NetExcep exceptionType = ExpectedExceptionHandler.getNetExceptionType(e);
        // A deleted source item gets its own tip and counts as handled; every other type is left
        // to the base class.
        if (exceptionType == NetworkException.NetExcep.resource_not_found) {
            showErrorTip(getString(R.string.exception_selected_item_deleted));
            return true;
        }
        return super.canHandle(e);
    }

    protected void showErrorTip(String message) {
        DialogBuilder.builder()
                .setTitle(getString(R.string.tips))
                .setOkText(getString(R.string.ok))
                .setActionButtonClick(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // -1 is DialogInterface.BUTTON_POSITIVE; that button closes both the
                        // lingering loading dialog and this tip. The tip is non-cancelable, so
                        // this button is the only way out.
                        if (which == -1) {
                            LoadingBuilder.dismiss(getSupportFragmentManager());
                            dialog.dismiss();
                        }
                    }
                })
                .setContentHolder(new DialogContent.TextTips(getContext()).setText(message))
                .setCancelAble(false)
                .build()
                .show(getSupportFragmentManager(), "exceptionTips");
    }

    protected void showNetworkError(NetworkException e) {
        NetworkException.NetExcep exceptionType = e.getExceptionType();
        // Each known copy error maps to its own message, and two types share the item-not-found
        // text. Anything unmatched falls through to canHandle, which may still show the
        // deleted-item tip or defer to the base class.
        if (exceptionType == NetworkException.NetExcep.action_validation_error) {
            showErrorTip(getString(R.string.exception_item_not_found));
        } else if (exceptionType == NetworkException.NetExcep.item_not_deleted) {
            showErrorTip(getString(R.string.exception_item_not_found));
        } else if (exceptionType == NetworkException.NetExcep.folder_not_deleted) {
            showErrorTip(getString(R.string.exception_target_item_deleted));
        } else if (exceptionType == NetworkException.NetExcep.copy_to_itself) {
            showErrorTip(getString(R.string.exception_copy_to_itself));
        } else if (exceptionType == NetworkException.NetExcep.action_permission_denied) {
            showErrorTip(getString(R.string.exception_cannot_save_permission_denied));
        } else if (exceptionType == NetworkException.NetExcep.copy_to_subfolders) {
            showErrorTip(getString(R.string.exception_copy_to_subfolders));
        } else if (exceptionType == NetworkException.NetExcep.copy_many_items_in_diff_enterprises) {
            showErrorTip(getString(R.string.exception_copy_many_items_in_diff_enterprises));
        } else if (exceptionType == NetworkException.NetExcep.cross_storage_copy_move_is_forbidden) {
            showErrorTip(getString(R.string.exception_cross_storage_copy_move_is_forbidden));
        } else if (exceptionType == NetworkException.NetExcep.move_not_allowed_between_two_enterprises) {
            showErrorTip(getString(R.string.exception_move_not_allowed_between_two_enterprises));
        } else {
            canHandle(e);
        }
    }
}
