/*
 * Runs the folder picker used as the destination step of a copy or move, starting from a location
 * passed in the launching intent or else from the one the base class loads. Each time the browsed
 * location changes, the space or plan permissions decide three RxData flags. Those flags recolour
 * the bottom buttons and gate their clicks. A copy or move first runs a check on an io thread,
 * then starts the async operation behind a non-cancelable loading dialog. The finished and failed
 * callbacks post to the UI thread, report the outcome, and on success return the target and item
 * ids as the activity result.
 */
package com.cybezo.file.copymove;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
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
import com.cybezo.base.dialog.toast.ToastType;
import com.cybezo.base.fragmentstack.FragmentStackManageInterface;
import com.cybezo.base.framework.exception.ExpectedExceptionHandler;
import com.cybezo.base.framework.select.SelectManager;
import com.cybezo.ext.AppDebug;
import com.cybezo.file.R;
import com.cybezo.file.folderselect.BaseFolderSelectActivity;
import com.cybezo.file.folderselect.folder.FolderSelecterPageInterface;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.permission.Permissions;
import com.cybezo.model.permission.SpacePermission;
import com.cybezo.model.space.SpaceLocation;
import com.cybezo.net.NetworkException;
import com.cybezo.service.permission.PermissionsManager;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import rxdata.RxData;

public class CopyMoveActivity extends BaseFolderSelectActivity implements FragmentStackManageInterface, OnCopyMovUpdateListener {

    /**
     * Destination passed in by the caller; when non-null it replaces the base class's own location
     * loading.
     */
    private SpaceLocation spaceLocation;
    /**
     * Type ids of the items being copied or moved, read from "item_type_id_list"; the folder check
     * and both operations iterate or pass it, so it must be non-null.
     */
    String[] itemTypeIds;
    private boolean copyVisible;
    private boolean moveVisible;
    TextView operator_newFolder;
    TextView operator_copy;
    TextView operator_move;
    int disable_color;
    int black_color;
    /**
     * Permission flags for the location currently shown; all start false until
     * onSpaceLocationChanged sets them, and the click handlers re-read them rather than trusting
     * the button colour.
     */
    final RxData<Boolean> canMove = new RxData<>(false);
    final RxData<Boolean> canCopy = new RxData<>(false);
    final RxData<Boolean> canCreateFolder = new RxData<>(false);
    ItemCopyMoveEventProcessor eventProcessor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read before super.onCreate so the overridden hooks that read these fields
        // see them even if the base class calls them during its own onCreate.
        Intent intent = getIntent();
        this.itemTypeIds = intent.getStringArrayExtra("item_type_id_list");
        this.spaceLocation = (SpaceLocation) intent.getSerializableExtra("spaceLocation");
        this.copyVisible = intent.getBooleanExtra("copy_visible", false);
        this.moveVisible = intent.getBooleanExtra("move_visible", false);
        // The activity is handed to the processor twice, so async results come back through this
        // class's onCopyFinished, onMoveFinished, onCopyFailed and onMoveFailed.
        this.eventProcessor = new ItemCopyMoveEventProcessor(this, this);
        this.disable_color = ContextCompat.getColor(this, R.color.btn_disable);
        this.black_color = ContextCompat.getColor(this, R.color.black);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadSpaceLocation() {
        // With a caller-supplied location the loading state is cleared and that location is pushed
        // directly, skipping the base lookup.
        if (spaceLocation != null) {
            setLoading(false);
            pushLocation(spaceLocation);
            return;
        }
        super.loadSpaceLocation();
    }

    @Override
    @SuppressLint("CheckResult")
    protected void setupOperatorLayout(ViewGroup operatorContainer) {
        AppDebug.debug(getPageName(), "=======================================>>>>>>>>>>>> updateBottomLayout ");
        LayoutInflater.from(this).inflate(R.layout.bottom_layout_copy_move, operatorContainer);
        this.operator_newFolder = (TextView) findViewById(R.id.operator_newFolder);
        // Clicking while canCreateFolder is false or unset only shows the not-allowed toast;
        // otherwise it assumes the top stack fragment implements FolderSelecterPageInterface.
        this.operator_newFolder.setOnClickListener(v -> {
            Boolean create = canCreateFolder.getValue();
            if (create == null || !create) {
                MessageToast.showResource(CopyMoveActivity.this, R.string.permission_not_allow_operate_tip);
                return;
            }
            FolderSelecterPageInterface pageInterface = (FolderSelecterPageInterface) getStackManager().getTopFragment();
            pageInterface.setCreatingFolder(false);
        });

        this.operator_copy = (TextView) findViewById(R.id.operator_copy);
        // Copy goes in two stages: copyToLocation runs on an io thread and emits a Boolean. Only
        // true starts copyToLocationAsync. The target is the location shown at click time, not the
        // one the activity opened with.
        operator_copy.setOnClickListener(v -> {
            Boolean can = canCopy.getValue();
            if (can == null || !can) {
                MessageToast.showResource(CopyMoveActivity.this, R.string.permission_not_allow_operate_tip);
                return;
            }
            SpaceLocation target = getSpaceLocation();
            eventProcessor.
                    copyToLocation(target, itemTypeIds)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Boolean>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Boolean b) {
                            performCopy(b);
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (e instanceof NetworkException) {
                                NetworkException exception = (NetworkException) e;
                                // An encrypted-item error asks the user before going on; only the
                                // positive button calls performAltOperation, and every button
                                // press dismisses the dialog.
                                if (exception.getExceptionType().equals(NetworkException.NetExcep.item_is_encrypted)) {
                                    SimpleDialogBuilder.builder().setCancelText(getString(R.string.ask_next))
                                            .setOkText(getString(R.string.commit))
                                            .setActionButtonClick((dialog, which) -> {
                                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                                    eventProcessor.performAltOperation(target, itemTypeIds);
                                                }
                                                dialog.dismiss();
                                            })
                                            .setContent(getString(R.string.info_of_operate_encrypted_item))
                                            .build()
                                            .show(getSupportFragmentManager(), "item_encrypted_dialog");
                                } else {
                                    // Other network errors go through canHandle, which picks
                                    // between a toast, a tip dialog and the base handling.
                                    canHandle(exception);
                                }
                            }
                        }

                        @Override
                        public void onComplete() {

                        }

                        public void performCopy(Boolean b) {
                            // The loading dialog is non-cancelable and stays up until
                            // onCopyFinished or onCopyFailed dismisses or replaces it, so the user
                            // cannot start a second operation meanwhile.
                            if (b) {
                                LoadingBuilder.builder().content(getString(R.string.copy_going_on))
                                        .cancelable(false)
                                        .build()
                                        .show(getSupportFragmentManager());
                                eventProcessor.copyToLocationAsync(target, itemTypeIds);
                            }
                        }
                    });

        });


        // Buttons not requested by the caller are GONE, and onSpaceLocationChanged then leaves
        // their flag at its initial false.
        this.operator_copy.setVisibility(copyVisible ? View.VISIBLE : View.GONE);
        this.operator_move = (TextView) findViewById(R.id.operator_move);
        // Move mirrors the copy flow: a check on io, then moveToLocationAsync only when the check
        // emits true, with results arriving in onMoveFinished or onMoveFailed.
        operator_move.setOnClickListener(v -> {
            Boolean can = canMove.getValue();
            if (can == null || !can) {
                MessageToast.showResource(CopyMoveActivity.this, R.string.permission_not_allow_operate_tip);
                return;
            }
            SpaceLocation target = getSpaceLocation();
            eventProcessor.
                    moveToLocation(target, itemTypeIds).
                    subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Boolean>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Boolean b) {
                            performMove(b);
                        }

                        public void performMove(Boolean b) {
                            if (b) {
                                LoadingBuilder.builder().content(getString(R.string.move_going_on))
                                        .cancelable(false)
                                        .build()
                                        .show(getSupportFragmentManager());
                                eventProcessor.moveToLocationAsync(target, itemTypeIds);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (e instanceof NetworkException) {
                                NetworkException exception = (NetworkException) e;
                                // On the move path the confirmed encrypted-item case calls
                                // performExtraOperation instead of the alt operation used by copy.
                                if (exception.getExceptionType().equals(NetworkException.NetExcep.item_is_encrypted)) {
                                    SimpleDialogBuilder.builder().setCancelText(getString(R.string.ask_next))
                                            .setOkText(getString(R.string.commit))
                                            .setActionButtonClick((dialog, which) -> {
                                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                                    eventProcessor.performExtraOperation(target, itemTypeIds);
                                                }
                                                dialog.dismiss();
                                            })
                                            .setContent(getString(R.string.info_of_operate_encrypted_item))
                                            .build()
                                            .show(getSupportFragmentManager(), "item_encrypted_dialog");
                                } else {
                                    canHandle(exception);
                                }
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });


        });
        this.operator_move.setVisibility(moveVisible ? View.VISIBLE : View.GONE);
        // When copy is the only visible button it is pushed to the end edge; with move also shown,
        // or copy hidden, it is centred.
        if (copyVisible && !moveVisible) {
            operator_copy.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        } else {
            operator_copy.setGravity(Gravity.CENTER);
        }
        // Each flag change recolours its button on the main thread; only the colour changes, and
        // clicks stay enabled and are gated by the flag checks.
        canCopy.observeWithOwner(this).observeOn(AndroidSchedulers.mainThread()).subscribe(dataWrap -> {
            setButtonEnabledColor(operator_copy, dataWrap.getValue());

        });
        canMove.observeWithOwner(this).observeOn(AndroidSchedulers.mainThread()).subscribe(dataWrap -> {
            setButtonEnabledColor(operator_move, dataWrap.getValue());
        });
        canCreateFolder.observeWithOwner(this).observeOn(AndroidSchedulers.mainThread()).subscribe(dataWrap -> {
            setButtonEnabledColor(operator_newFolder, dataWrap.getValue());
        });

    }

    // true when at least one of the selected items is not a folder
    private boolean loadDepartments() {
        // Example: ids for two folders and one file return true at the file and stop; ids for
        // folders only return false. An empty array also returns false.
        boolean isCopyRootFolder = false;
        for (String typeId : itemTypeIds) {
            if (!BaseItem.ItemType.isTypeIdFolder(typeId)) {
                isCopyRootFolder = true;
                break;
            }
        }
        return isCopyRootFolder;
    }

    @Override
    protected void onSpaceLocationChanged(SpaceLocation spaceLocation, SpacePermission[] spacePermissions, Permissions[] planPermissions) {
        // A null location is ignored, so the flags keep the values from the previous location.
        if (spaceLocation == null) {
            return;
        }
        boolean createAble;
        boolean moveAble;
        // Space permissions take priority when present. Moving needs create-file rights, unless
        // every selected item is a folder, in which case create-folder rights are required
        // instead. Example: two folders selected, create-file allowed, create-folder denied gives
        // moveAble false.
        if (spacePermissions != null) {
            createAble = PermissionsManager.canCreateFolder(spacePermissions);
            moveAble = PermissionsManager.canCreateFile(spacePermissions);
            if (!loadDepartments()) {
                moveAble = createAble;
            }
        } else {
            // Without space permissions, the plan's upload permission alone decides both creating
            // a folder and moving.
            createAble = PermissionsManager.canUpload(planPermissions);
            moveAble = PermissionsManager.canUpload(planPermissions);
        }
        if (moveVisible) {
            canMove.setValue(moveAble);
        }
        if (copyVisible) {
            // Copy uses the same moveAble value as move, so both buttons are always enabled or
            // disabled together when both are shown.
            canCopy.setValue(moveAble);
        }
        this.canCreateFolder.setValue(createAble);
    }

    /**
     * Black means permitted and the disable colour means not; the TextView stays clickable either
     * way.
     */
    private void setButtonEnabledColor(TextView textView, final boolean enabled) {
        textView.setTextColor(enabled ? black_color : disable_color);
    }


    /**
     * The tip dialog cannot be cancelled by back or outside touch; it closes only through its OK
     * button.
     */
    protected void showTips(String tips) {
        DialogBuilder
                .builder()
                .setTitle(getString(R.string.tips))
                .setOkText(getString(R.string.ok))
                .setContentHolder(new DialogContent.TextTips(getContext()).setText(tips))
                .setCancelAble(false)
                .build()
                .show(asBaseActivity().getSupportFragmentManager(), "exceptionTips");
    }

    /**
     * Known copy and move failure types map to fixed tip strings. Any other type falls through to
     * canHandle, so nothing is silently dropped here.
     */
    protected void showNetworkError(NetworkException error) {
        NetworkException.NetExcep type = error.getExceptionType();
        if (type == NetworkException.NetExcep.item_not_deleted) {
            showTips(getString(R.string.exception_item_not_found));
        } else if (type == NetworkException.NetExcep.folder_not_deleted) {
            showTips(getString(R.string.exception_target_item_deleted));
        } else if (type == NetworkException.NetExcep.copy_to_itself) {
            showTips(getString(R.string.exception_copy_to_itself));
        } else if (type == NetworkException.NetExcep.copy_to_subfolders) {
            showTips(getString(R.string.exception_copy_to_subfolders));
        } else if (type == NetworkException.NetExcep.copy_many_items_in_diff_enterprises) {
            showTips(getString(R.string.exception_copy_many_items_in_diff_enterprises));
        } else if (type == NetworkException.NetExcep.cross_storage_copy_move_is_forbidden) {
            showTips(getString(R.string.exception_cross_storage_copy_move_is_forbidden));
        } else if (type == NetworkException.NetExcep.move_not_allowed_between_two_enterprises) {
            showTips(getString(R.string.exception_move_not_allowed_between_two_enterprises));
        } else {
            canHandle(error);
        }

    }


    @Override
    public boolean canHandle(Throwable e) {
        NetworkException.NetExcep type = ExpectedExceptionHandler.getNetExceptionType(e);
        // The five action_exception types show the server's own message as a toast, but only when
        // that message is non-empty; an empty message falls through to the later checks.
        if (!TextUtils.isEmpty(e.getMessage()) && type != null &&
                type.in(NetworkException.NetExcep.action_exception_copy_to_itself
                        , NetworkException.NetExcep.action_exception_copy_to_subfolders
                        , NetworkException.NetExcep.action_exception_move_to_subfolders
                        , NetworkException.NetExcep.action_exception_move_to_itself
                        , NetworkException.NetExcep.action_exception_move_to_current_folder)) {
            MessageToast.showText(this, e.getMessage());
            return true;
        }
        // A deleted source item gets a blocking tip. Anything still unmatched goes to the base
        // handler, whose return value says whether it was handled.
        if (type == NetworkException.NetExcep.resource_not_found) {
            showTips(getString(R.string.exception_selected_item_deleted));
            return true;
        }
        return super.canHandle(e);
    }

    /**
     * Items are never selected on this screen: the selection hooks are empty or return null or
     * false, and only folder navigation is enabled.
     */
    @Override
    protected void initSelection(ArrayList<BaseItem> item, ArrayList<BaseItem> allCanSelectItem) {

    }

    @Override
    public SelectManager getSelectManager() {
        return null;
    }

    @Override
    public String getPageName() {
        return CopyMoveActivity.class.toString();
    }

    @Override
    public boolean isMultiSelect() {
        return false;
    }

    @Override
    public boolean isCheckable() {
        return false;
    }

    @Override
    public boolean isFolderNavigable() {
        return true;
    }

    /**
     * Both operation-done callbacks show the review-submitted toast and close the activity without
     * setting a result, ignoring isCrossStorage.
     */
    @Override
    public void onFolderOperationDone(boolean isCrossStorage) {
        showToast(getString(R.string.has_commit_behavior_review), ToastType.info);
        finish();
    }

    @Override
    public void onFolderOperationFailed(Exception e) {
        // Non-network failures reach neither canHandle nor any dialog.
        if (e instanceof NetworkException) canHandle((NetworkException) e);
    }

    @Override
    public void onOperationDone(boolean isCrossStorage) {
        showToast(getString(R.string.has_commit_behavior_review), ToastType.info);
        finish();
    }

    @Override
    public void onOperationFailed(Exception e) {
        if (e instanceof NetworkException) canHandle((NetworkException) e);
    }

    @Override
    public void onCopyFinished(SpaceLocation target, String[] typeIds, boolean isCrossStorage) {
        // The result is posted to the UI thread with zero delay because the async copy may report
        // from a background thread.
        runOnUiThreadDelayed(() -> {
            // A cross-storage copy replaces the loading dialog with an acknowledgement dialog;
            // otherwise a success-type loading dialog is shown. Either way the activity ends only
            // when that dialog is dismissed.
            if (isCrossStorage) {
                LoadingBuilder.dismiss(getSupportFragmentManager());
                SimpleDialogBuilder.builder().setOkText(getString(com.cybezo.service.R.string.know))
                        .setContent(getString(com.cybezo.service.R.string.has_copy_to_cross_storage))
                        .setActionButtonClick((dialog, which) -> dialog.dismiss())
                        .setDismissListener(dialog -> {
                            Intent intent = new Intent();
                            // The caller receives the destination under "spaceLocation" and the
                            // copied ids under "itemCopyed" with RESULT_OK. The slide-out
                            // transition runs after finish.
                            intent.putExtra("spaceLocation", target);
                            intent.putExtra("itemCopyed", typeIds);
                            setResult(RESULT_OK, intent);
                            finish();
                            CybezoAnimationUtils.transitionSlideBottomOut(CopyMoveActivity.this);
                        }).build().show(getSupportFragmentManager(), "dialog_cross_storage_copy");
            } else {
                LoadingBuilder.builder().content(getString(R.string.has_copy_to_target_folder))
                        .type(LoadingBuilder.Type.success)
                        .dismissListener(dialog -> {
                            Intent intent = new Intent();
                            intent.putExtra("spaceLocation", target);
                            intent.putExtra("itemCopyed", typeIds);
                            setResult(RESULT_OK, intent);
                            finish();
                            CybezoAnimationUtils.transitionSlideBottomOut(CopyMoveActivity.this);
                        })
                        .build()
                        .show(getSupportFragmentManager());
            }
        }, 0);
    }

    @Override
    public void onMoveFinished(SpaceLocation target, String[] typeIds, boolean isCrossStorage) {
        // Move completion and move failure are posted to the UI thread, like the copy callbacks,
        // but the work is done by separate runnable classes that hold this activity.
        runOnUiThreadDelayed(new CopyMoveActivityMoveFinishedRunnable(this, isCrossStorage, target, typeIds), 0);
    }

    @Override
    public void onMoveFailed(Exception e) {
        runOnUiThreadDelayed(new CopyMoveActivityMoveFailedRunnable(this, e), 0);
    }

    @Override
    public void onCopyFailed(Exception e) {
        runOnUiThreadDelayed(() -> {
            // The error is shown before the loading dialog is dismissed. Non-network exceptions
            // only dismiss the loading dialog, with no message.
            if (e instanceof NetworkException) {
                NetworkException error = (NetworkException) e;
                showNetworkError(error);
            }
            LoadingBuilder.dismiss(getSupportFragmentManager());
        }, 0);
    }

}
