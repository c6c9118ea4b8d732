/*
 * Starts copy and move flows for file and folder items and runs their server calls. The static
 * entry points check local permissions first. They then ask the server for per-item permissions
 * off the main thread and, on completion, open CopyMoveActivity with the item ids and a flag for
 * which action to offer. Once a destination is picked, the instance methods either run a pre-check
 * request wrapped in an Observable or hand the work to ItemOperatorHelper, and they report results
 * through the optional OnCopyMovUpdateListener. Request code 27 ties the launched activity to
 * onActivityResult.
 */
package com.cybezo.file.copymove;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.cybezo.api.FileFolderApi;
import com.cybezo.base.anim.CybezoAnimationUtils;
import com.cybezo.base.dialog.SimpleDialogBuilder;
import com.cybezo.base.dialog.toast.MessageToast;
import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.base.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.ext.utils.CollectionUtils;
import com.cybezo.file.R;
import com.cybezo.file.folderlist.common.ItemEventProcesser;
import com.cybezo.file.folderlist.common.ItemOperatorHelper;
import com.cybezo.model.DataTypes;
import com.cybezo.model.coredata.FileFolderService;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.permission.Permissions;
import com.cybezo.model.space.SpaceLocation;
import com.cybezo.net.NetworkException;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.service.permission.PermissionsManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DefaultObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ItemCopyMoveEventProcessor extends BaseEventPresenter
{
        /**
         * Page context captured once in the constructor and passed to
         * ItemOperatorHelper.getInstance by each async operation.
         */
        private Context context;
        /**
         * Optional receiver of async results; it is null when the single-argument constructor is
         * used, and every callback checks it before use, so results are then dropped.
         */
        OnCopyMovUpdateListener listener;

        /**
         * Without a listener, the outcomes of the async copy, move and approval operations are not
         * reported anywhere.
         */
        public ItemCopyMoveEventProcessor(BasePageInterface paramBasePageInterface) {
            this(paramBasePageInterface, null);
        }

        public ItemCopyMoveEventProcessor(BasePageInterface paramBasePageInterface, OnCopyMovUpdateListener paramOnCopyMovUpdateListener) {
            super(paramBasePageInterface);
            this.context = paramBasePageInterface.getContext();
            this.listener = paramOnCopyMovUpdateListener;
        }

        /**
         * Copy entry point. A failing local canFetchAll check ends with a toast and no network
         * call; otherwise the item_download permission request runs on the io scheduler and its
         * callbacks run on the main thread, where they can show dialogs and start the activity.
         */
        public static void copyItemList(final BasePageInterface paramBasePageInterface, final List<BaseItem> paramList) {
            if (!PermissionsManager.canFetchAll(paramList)) {
                MessageToast.showText(paramBasePageInterface.getContext(), paramBasePageInterface.getContext().getString(R.string.permission_not_allow_operate_tip));
                return;
            }
            ItemEventProcesser.requestItemPermissions(paramList, new Permissions[]{Permissions.item_download}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DefaultObserver() {
                // Completion opens the picker with only copy offered (copy true, move false).
                public void onComplete() {
                    ItemCopyMoveEventProcessor.startCopyMoveActivity(paramBasePageInterface, paramList, true, false);
                }

                // Only a NetworkException is passed to the page's canHandle; any other error ends
                // the flow with no message.
                public void onError(Throwable paramAnonymousThrowable) {
                    if ((paramAnonymousThrowable instanceof NetworkException))
                        paramBasePageInterface.canHandle(paramAnonymousThrowable);
                }

                // Each emitted value shows the warning dialog; the Boolean is cast but its value
                // is not consulted.
                public void onNext(Object paramAnonymousObject)
                {
                    showChildNoPermissionDialog((Boolean)paramAnonymousObject);
                }

                public void showChildNoPermissionDialog(Boolean paramAnonymousBoolean)
                {
                    SimpleDialogBuilder.builder().setContent(paramBasePageInterface.getContext().getString(R.string.operate_child_no_permission_tip_1)).setCancelText(paramBasePageInterface.getContext().getString(R.string.ask_next)).setOkText(paramBasePageInterface.getContext().getString(R.string.continue_operate)).setCancelAble(true).setCancelOnTouchOutside(true).setActionButtonClick(new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface paramAnonymousDialogInterface, int which) {
                            // -1 is DialogInterface.BUTTON_POSITIVE, the continue button, which
                            // opens the copy picker; the ask-next button only dismisses.
                            if (which == -1)
                                ItemCopyMoveEventProcessor.startCopyMoveActivity(paramBasePageInterface, paramList, true, false);
                            paramAnonymousDialogInterface.dismiss();
                        }
                    }).build().show(paramBasePageInterface.getSupportFragmentManager(), "dialog_move_child_no_permission");
                }
            });
        }

        /**
         * Collects the varargs into a new ArrayList via CollectionUtils.addAll and delegates, so
         * both entry points share one permission path.
         */
        public static void copyItems(BasePageInterface paramBasePageInterface, BaseItem... paramArrayOfBaseItem) {
            ArrayList localArrayList = new ArrayList();
            copyItemList(paramBasePageInterface, CollectionUtils.addAll(localArrayList, paramArrayOfBaseItem));
        }

        public static void moveItem(BasePageInterface paramBasePageInterface, BaseItem paramBaseItem) {
            // Single-item move, wrapped into a one-element list for moveItemList.
            moveItemList(paramBasePageInterface, CollectionUtils.addAll(new ArrayList(), new BaseItem[]{paramBaseItem}));
        }

        /**
         * Move is checked more strictly than copy: after canCopyList, any locked item stops the
         * flow with a dialog built from the list size and the first item, and the server check
         * asks for both item_delete and item_download.
         */
        public static void moveItemList(final BasePageInterface paramBasePageInterface, final List<BaseItem> paramList) {
            if (!PermissionsManager.canCopyList(paramBasePageInterface.getContext(), paramList)) {
                MessageToast.showText(paramBasePageInterface.getContext(), paramBasePageInterface.getContext().getString(R.string.permission_not_allow_operate_tip));
                return;
            }
            if (PermissionsManager.anyLocked(paramList)) {
                Context localContext = paramBasePageInterface.getContext();
                int i = paramList.size();
                ItemEventProcesser.showLockedDialog(localContext, paramBasePageInterface.getSupportFragmentManager(), i, (BaseItem)paramList.get(0));
                return;
            }
            ItemEventProcesser.requestItemPermissions(paramList, new Permissions[]{Permissions.item_delete, Permissions.item_download}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DefaultObserver()
            {
                public void onComplete()
                {
                    // Completion opens the picker with only move offered (copy false, move true).
                    ItemCopyMoveEventProcessor.startCopyMoveActivity(paramBasePageInterface, paramList, false, true);
                }

                public void onError(Throwable paramAnonymousThrowable)
                {
                    // As in the copy flow, only a NetworkException reaches the page; other errors
                    // are ignored here.
                    if ((paramAnonymousThrowable instanceof NetworkException)) {
                        paramBasePageInterface.canHandle(paramAnonymousThrowable);
                        return;
                    }
                }

                public void onNext(Object paramAnonymousObject)
                {
                    showChildNoPermissionDialog((Boolean)paramAnonymousObject);
                }

                public void showChildNoPermissionDialog(Boolean paramAnonymousBoolean)
                {
                    // Unlike the copy dialog, this one offers only an acknowledge button and
                    // starts nothing itself.
                    SimpleDialogBuilder.builder().setContent(paramBasePageInterface.getContext().getString(R.string.operate_child_no_permission_tip)).setCancelText(paramBasePageInterface.getContext().getString(R.string.know)).setCancelAble(true).setCancelOnTouchOutside(true).build().show(paramBasePageInterface.getSupportFragmentManager(), "dialog_move_child_no_permission");
                }
            });
        }

        /**
         * Launches CopyMoveActivity for a result with the item ids and two flags that select the
         * offered action, plus the starting space when one can be found.
         */
        static void startCopyMoveActivity(BasePageInterface paramBasePageInterface, List<BaseItem> paramList, boolean copyVisible, boolean moveVisible) {
        Intent localIntent = new Intent(paramBasePageInterface.getContext(), CopyMoveActivity.class);
        localIntent.putExtra("item_type_id_list", ItemOperatorHelper.toItemIds(paramList));
        localIntent.putExtra("copy_visible", copyVisible);
        localIntent.putExtra("move_visible", moveVisible);
        Iterator localIterator = paramList.iterator();
        SpaceLocation location;
        // use the space of the first item that has one
        while (true) {
            if (localIterator.hasNext())
            {
                BaseItem localBaseItem = (BaseItem)localIterator.next();
                // Items without full_space are skipped: for a with null, b with space S, then c
                // with space T, the location comes from S and T is never looked at.
                if (localBaseItem.full_space == null)
                    continue;
                location = new SpaceLocation(localBaseItem.full_space);
                break;
            }
            else {
                    location = null;
                    break;
            }
        }
        // When no item has a space, the extra is left out entirely rather than sent as null.
        if (location != null)
            localIntent.putExtra("spaceLocation", location);
        // 27 is matched again in onActivityResult; the slide-in animation is applied right after
        // the launch call.
        paramBasePageInterface.startActivityForResult(localIntent, 27);
        CybezoAnimationUtils.transitionSlideBottomIn(paramBasePageInterface.getBaseActivity());
    }

        /**
         * Dispatches an item-menu action by comparing the tapped label with the localized copy and
         * move strings; returns true when it started a flow and false for any other label.
         */
        public boolean handleItemOperation(BaseItem paramBaseItem, String paramString) {
            if (getString(R.string.copy).equals(paramString)) {
                BaseItem[] items = new BaseItem[1];
                items[0] = paramBaseItem;
                copyItems(this.page, items);
                return true;
            }
            if (getString(R.string.move).equals(paramString)) {
            moveItem(this.page, paramBaseItem);
            return true;
        }
            return false;
        }

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent paramIntent) {
        // -1 is Activity.RESULT_OK; a true return only marks the result as consumed, nothing is
        // refreshed here.
        if ((requestCode == 27) && (resultCode == -1))
            return true;
        return false;
    }

    /**
     * Server pre-check for copying the given item ids into the folder and department of the
     * location. Nothing runs until subscription, and each subscription sends a new blocking
     * request on the subscribing thread.
     */
    public Observable<Boolean> copyToLocation(final SpaceLocation paramSpaceLocation, final String[] paramArrayOfString) {
    return Observable.create(new ObservableOnSubscribe<Boolean>() {
                public void subscribe(ObservableEmitter<Boolean> paramAnonymousObservableEmitter) throws Exception {
                    try {
                        DataTypes.SimpleErrorResponse localSimpleErrorResponse = (DataTypes.SimpleErrorResponse)NetEngine.request(FileFolderApi.preCopyItems(paramArrayOfString, paramSpaceLocation.getFolderId(), paramSpaceLocation.getDepartmentId())).fetch();
                        // A successful response emits true. An error_code equal to the
                        // item_is_encrypted name becomes that specific NetworkException, so
                        // callers can tell it apart. Any other failure becomes a plain
                        // NetworkException.
                        if (localSimpleErrorResponse.success) {
                            paramAnonymousObservableEmitter.onNext(Boolean.valueOf(true));
                        } else if (NetworkException.NetExcep.item_is_encrypted.name().equals(localSimpleErrorResponse.error_code)) {
                            paramAnonymousObservableEmitter.onError(new NetworkException(NetworkException.NetExcep.item_is_encrypted));
                        } else {
                            paramAnonymousObservableEmitter.onError(new NetworkException());
                        }
                    }
                    catch (Exception localException)
                    {
                        // Exceptions from building or fetching the request are forwarded
                        // unchanged.
                        paramAnonymousObservableEmitter.onError(localException);
                    } finally {
                        // An Observable.create emitter ignores calls after onError, so subscribers
                        // see onNext then onComplete on success, or onError alone otherwise.
                        paramAnonymousObservableEmitter.onComplete();
                    }
                }
            });
    }

    /**
     * Performs the actual copy through ItemOperatorHelper; the outcome arrives in the callback
     * below and is passed on to the listener.
     */
    public void copyToLocationAsync(final SpaceLocation paramSpaceLocation, String[] paramArrayOfString) {
    ItemOperatorHelper.getInstance(this.context).copyItems(paramSpaceLocation.getFolderId(), paramSpaceLocation.getDepartmentId(), paramArrayOfString, new ItemOperatorHelper.OnItemOperatorCallback<DataTypes.ItemMoveResponse>()
        {
                public void onError(Exception paramAnonymousException)
        {
                if (ItemCopyMoveEventProcessor.this.listener != null)
                        ItemCopyMoveEventProcessor.this.listener.onCopyFailed(paramAnonymousException);
            }

                public void onSuccess(DataTypes.ItemMoveResponse paramAnonymousItemMoveResponse)
        {
                // The cache is refreshed only when a listener is set and a response arrived. The
                // copied items from the response replace their entries in FileFolderService before
                // their ids are reported with the cross-storage flag.
                if ((ItemCopyMoveEventProcessor.this.listener != null) && (paramAnonymousItemMoveResponse != null))
        {
                ArrayList<BaseItem> localArrayList = paramAnonymousItemMoveResponse.toItemList();
                FileFolderService.getInstance().replaceBaseItemList(localArrayList);
                ItemCopyMoveEventProcessor.this.listener.onCopyFinished(paramSpaceLocation, ItemOperatorHelper.toItemIds(localArrayList), paramAnonymousItemMoveResponse.is_cross_storage);
            }
            }
        });
    }

    /**
     * Same pre-check contract as copyToLocation, including the encrypted-item error and completion
     * rules, but it calls preMoveItems.
     */
    public Observable<Boolean> moveToLocation(final SpaceLocation paramSpaceLocation, final String[] paramArrayOfString) {
    return Observable.create(new ObservableOnSubscribe<Boolean>() {
                public void subscribe(ObservableEmitter<Boolean> paramAnonymousObservableEmitter) throws Exception {
                    try {
                        DataTypes.SimpleErrorResponse localSimpleErrorResponse = (DataTypes.SimpleErrorResponse)NetEngine.request(FileFolderApi.preMoveItems(paramArrayOfString, paramSpaceLocation.getFolderId(), paramSpaceLocation.getDepartmentId())).fetch();
                        if (localSimpleErrorResponse.success) {
                            paramAnonymousObservableEmitter.onNext(Boolean.valueOf(true));
                        } else if (NetworkException.NetExcep.item_is_encrypted.name().equals(localSimpleErrorResponse.error_code)) {
                            paramAnonymousObservableEmitter.onError(new NetworkException(NetworkException.NetExcep.item_is_encrypted));
                        } else {
                            paramAnonymousObservableEmitter.onError(new NetworkException());
                        }
                    }
                    catch (Exception localException)
                    {
                        paramAnonymousObservableEmitter.onError(localException);
                    } finally {
                        paramAnonymousObservableEmitter.onComplete();
                    }
                }
            });
    }

    /**
     * Performs the actual move through ItemOperatorHelper and reports onMoveFinished or
     * onMoveFailed to the listener.
     */
    public void moveToLocationAsync(final SpaceLocation paramSpaceLocation, String[] paramArrayOfString) {
    ItemOperatorHelper.getInstance(this.context).moveItems(paramSpaceLocation.getFolderId(), paramSpaceLocation.getDepartmentId(), paramArrayOfString, new ItemOperatorHelper.OnItemOperatorCallback<DataTypes.ItemMoveResponse>()
        {
                public void onError(Exception paramAnonymousException)
        {
                if (ItemCopyMoveEventProcessor.this.listener != null)
                        ItemCopyMoveEventProcessor.this.listener.onMoveFailed(paramAnonymousException);
            }

                public void onSuccess(DataTypes.ItemMoveResponse paramAnonymousItemMoveResponse)
        {
                if (ItemCopyMoveEventProcessor.this.listener != null)
        {
                // Unlike copy, the response is not null-checked and FileFolderService is not
                // updated; ids come straight from files_and_folders.
                ItemCopyMoveEventProcessor.this.listener.onMoveFinished(paramSpaceLocation, ItemOperatorHelper.toItemIds(paramAnonymousItemMoveResponse.files_and_folders), paramAnonymousItemMoveResponse.is_cross_storage);
            }
            }
        });
    }

    /**
     * Sends the ids and location to ItemOperatorHelper.cancelApproval, then reports the response's
     * success flag through onOperationDone, or the exception through onOperationFailed.
     */
    public void performAltOperation(SpaceLocation paramSpaceLocation, String[] paramArrayOfString) {
    ItemOperatorHelper.getInstance(this.context).cancelApproval(paramSpaceLocation.getFolderId(), paramSpaceLocation.getDepartmentId(), paramArrayOfString, new ItemOperatorHelper.OnItemOperatorCallback<DataTypes.SimpleResponse>()
        {
                public void onError(Exception paramAnonymousException)
        {
                if (ItemCopyMoveEventProcessor.this.listener != null)
                        ItemCopyMoveEventProcessor.this.listener.onOperationFailed(paramAnonymousException);
            }

                public void onSuccess(DataTypes.SimpleResponse paramAnonymousSimpleResponse)
        {
                if (ItemCopyMoveEventProcessor.this.listener != null)
        {
                // A response that arrives with success false still goes to onOperationDone, not to
                // the failure callback.
                ItemCopyMoveEventProcessor.this.listener.onOperationDone(paramAnonymousSimpleResponse.success);
            }
            }
        });
    }

    /**
     * Sends the ids and location to ItemOperatorHelper.submitForApproval; results use the
     * folder-operation listener callbacks, kept separate from those of performAltOperation.
     */
    public void performExtraOperation(SpaceLocation paramSpaceLocation, String[] paramArrayOfString) {
    ItemOperatorHelper.getInstance(this.context).submitForApproval(paramSpaceLocation.getFolderId(), paramSpaceLocation.getDepartmentId(), paramArrayOfString, new ItemOperatorHelper.OnItemOperatorCallback<DataTypes.SimpleResponse>()
        {
                public void onError(Exception paramAnonymousException)
        {
                if (ItemCopyMoveEventProcessor.this.listener != null)
                        ItemCopyMoveEventProcessor.this.listener.onFolderOperationFailed(paramAnonymousException);
            }

                public void onSuccess(DataTypes.SimpleResponse paramAnonymousSimpleResponse)
        {
                if (ItemCopyMoveEventProcessor.this.listener != null)
        {
                // As above, a false success flag is reported through onFolderOperationDone rather
                // than as a failure.
                ItemCopyMoveEventProcessor.this.listener.onFolderOperationDone(paramAnonymousSimpleResponse.success);
            }
            }
        });
    }
}
