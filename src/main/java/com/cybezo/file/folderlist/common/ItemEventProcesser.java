/*
 * Handles the actions a user can take on one file or folder, or on a multi-selection: preview,
 * share, rename, delete, tag, property, comments, review, download, lock and unlock, plus creating
 * new items inside a folder. handleItemMenuAction first offers the action label to optional
 * delegate presenters in a fixed order. If none claims it, the label is matched against localized
 * string resources, which starts an activity, shows a confirmation dialog or navigates through an
 * ARouter service. Dialog clicks and network results come back through separate listener and
 * observer classes that hold this processor and call its package-level methods, such as
 * requestLock, requestUnlock and the delete accessor. onActivityResult offers results to the
 * delegates in the same style, then reports renamed or returned items to the optional
 * IItemEventUpdate listener.
 */
package com.cybezo.file.folderlist.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.api.FileFolderApi;
import com.cybezo.base.analysis.AnalysisManager;
import com.cybezo.base.analysis.EventType;
import com.cybezo.base.anim.CybezoAnimationUtils;
import com.cybezo.base.common.MenuItemBean;
import com.cybezo.base.dialog.SimpleDialogBuilder;
import com.cybezo.base.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.base.dialog.bottomsliding.SlidingMenuFactory;
import com.cybezo.base.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.base.dialog.toast.MessageToast;
import com.cybezo.base.dialog.toast.ToastType;
import com.cybezo.base.fragmentstack.FragmentStackContext;
import com.cybezo.base.framework.BaseActivity;
import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.base.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.ext.AppDebug;
import com.cybezo.ext.utils.CollectionUtils;
import com.cybezo.file.R;
import com.cybezo.file.bookmark.BookMarkPresenter;
import com.cybezo.file.copymove.ItemCopyMoveEventProcessor;
import com.cybezo.file.creatfolder.presenter.CreateFolderPresenter;
import com.cybezo.file.creatfolder.presenter.CreateType;
import com.cybezo.file.folderlist.ItemMenuCreator;
import com.cybezo.file.folderlist.RenameFileActivity;
import com.cybezo.file.folderlist.callback.IItemEventUpdate;
import com.cybezo.file.folderlist.offline.OfflineEventPresenter;
import com.cybezo.file.folderlist.property.ItemPropertyActivity;
import com.cybezo.file.folderlist.subscribe.SubscribePresenter;
import com.cybezo.file.folderlist.tag.TagListActivity;
import com.cybezo.file.preview.ReturnPreviewProcessor;
import com.cybezo.file.preview.exportfile.FileDownloadActivity;
import com.cybezo.file.preview.processor.PrinterEventProcessor;
import com.cybezo.file.upload.FileUploadPresenter;
import com.cybezo.file.upload.UploadType;
import com.cybezo.model.AppDataCache;
import com.cybezo.model.UploadFileBeen;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.coredata.FileFolderService;
import com.cybezo.model.coredata.NewOfflineItemService;
import com.cybezo.model.filecache.CybezoFileCache;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.permission.Permissions;
import com.cybezo.model.sort.BaseItemSort;
import com.cybezo.model.sort.Sort;
import com.cybezo.model.space.SpaceLocation;
import com.cybezo.model.user.UserInfo;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.service.comment.ICommentService;
import com.cybezo.service.feed.IFeedService;
import com.cybezo.service.file.FolderTag;
import com.cybezo.service.file.IFileRouterService;
import com.cybezo.service.miniapp.ICollectionRouteService;
import com.cybezo.service.miniapp.IReviewRouteService;
import com.cybezo.service.miniapp.IShareRouteService;
import com.cybezo.service.permission.PermissionsManager;
import com.cybezo.service.preview.IPreviewService;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/***
 * 单个文件/文件夹的相关操作处理类
 */
public class ItemEventProcesser extends BaseEventPresenter {

    /**
     * May be null, because the one-argument constructor passes null; each use in this class checks
     * it first, so without it rename and code-32 results are consumed but reported to nobody.
     */
    IItemEventUpdate updateListener;
    /**
     * Obtained per activity through ItemOperatorHelper.getInstance; in this class only
     * loadItemById uses it.
     */
    ItemOperatorHelper operatorHelper;
    BaseActivity activity;
    /**
     * Optional delegate, null until its setter runs; handleItemMenuAction and onActivityResult
     * skip any delegate that is still null.
     */
    private BookMarkPresenter bookMarkPresenter;
    /**
     * Built in the constructor, so it is present from the start, but setSubscribePresenter can
     * replace it, including with null.
     */
    private SubscribePresenter subscribePresenter;
    /**
     * Unlike in the menu and result chains, cancelOfflineTask, startOfflineTask and
     * handleOfflineError call this without a null check, so setOfflinePresenter must run before
     * any of them.
     */
    private OfflineEventPresenter offlinePresenter;
    private FileUploadPresenter fileUploadPresenter;
    /**
     * Final and built in the constructor, so handleItemMenuAction consults it without a null
     * check.
     */
    private final PrinterEventProcessor printerProcessor;
    private ItemCopyMoveEventProcessor copyMoveProcessor;
    /**
     * Built in the constructor with a listener bound to this processor; createNewFolder,
     * handleCreateMenuAction and handleCreatedFile all depend on it being non-null if it is
     * replaced through the setter.
     */
    private CreateFolderPresenter createFolderPresenter;
    private ReturnPreviewProcessor returnPreviewProcessor;

    // Lets the separate listener classes run the private delete request.
    static void access$4000(ItemEventProcesser processer, List list) {
        // Adds no checks of its own; the emptiness, delete-permission and lock checks are in
        // deleteItems, and executeDelete only runs the server-side item_delete permission request
        // before handing off to its observer.
        processer.executeDelete(list);
    }

    /**
     * Convenience form with no update listener, for pages that do not need to be told about
     * renamed items.
     */
    public ItemEventProcesser(BasePageInterface page) {
        this(page, null);
    }

    /**
     * The activity is taken from the page once and reused for strings, intents and dialogs; the
     * subscribe, create-folder and printer helpers exist before any setter is called, while the
     * remaining delegates stay null until set.
     */
    public ItemEventProcesser(BasePageInterface page, IItemEventUpdate updateListener) {
        super(page);
        activity = page.getBaseActivity();
        operatorHelper = ItemOperatorHelper.getInstance(activity);
        this.updateListener = updateListener;

        subscribePresenter = new SubscribePresenter(page);
        // Subscribe results are delivered to a closure object holding this processor, so that
        // presenter's callbacks can reach back into it.
        subscribePresenter.setSubscribeView(new ItemEventProcesserClosure(this));
        // Newly created items are reported to a listener class holding this processor;
        // handleCreatedFile later reads the created item from a bundle through the same presenter.
        createFolderPresenter = new CreateFolderPresenter(page, new ItemEventProcesserCreateItemListener(this));
        printerProcessor = new PrinterEventProcessor(page);
    }

    /**
     * 查看文件
     */
    public void previewFileOptions(FileItem fileItem, boolean fromOutside) {
        // Continuous (swipe-through) preview is requested only when the item is a picture and
        // FileFolderService already holds a cached item with the same id; an uncached picture or
        // any non-picture file opens as a single preview with no list.
        showPreview(fileItem, CybezoFileCache.isPictureItem(fileItem) && FileFolderService.getInstance().getCacheItem(fileItem.id) != null, null, fromOutside);
    }

    /**
     * Same as previewFileOptions with fromOutside false.
     */
    public void previewFile(FileItem fileItem) {
        previewFileOptions(fileItem, false);
    }

    public void showPreview(FileItem fileItem, boolean isContinuous, ArrayList<FileItem> list, boolean fromOutside) {
        // checkItemPermission shows its own "no permission or deleted" dialog before returning
        // true, so returning here needs no further message.
        if (checkItemPermission(getContext2(), page.getSupportFragmentManager(), fileItem)) return;
        if (PermissionsManager.canPreview(fileItem.parsePermissions())) {
            // The preview service is looked up by route path on every call; if the item lacks
            // preview permission only a toast is shown and no service is resolved.
            IPreviewService preview = (IPreviewService) ARouter.getInstance().build("/preview/service/PreviewService").navigation();
            preview.previewFileListWithOptions(activity, fileItem, isContinuous, list, fromOutside);
        } else {
            MessageToast.showText(activity, getString(R.string.no_permission_preview));
        }
    }

    /**
     * Preview inside a list, passing the caller's list so the viewer can page through its items.
     */
    public void previewFileInList(FileItem fileItem, boolean isContinuous, ArrayList<FileItem> list) {
        showPreview(fileItem, isContinuous, list, false);
    }

    /**
     * 处理通用的 menu选项的事件
     */
    public boolean handleItemMenuAction(BaseItem item, String action) {
        // Returns false on a missing activity, item or action, so a caller can treat the action as
        // unhandled.
        if (activity == null || item == null || TextUtils.isEmpty(action)) return false;

        // Delegates are tried in a fixed order and the first one that claims the action wins; if
        // two delegates both recognize a label, only the earlier one in this chain runs.
        if (bookMarkPresenter != null && bookMarkPresenter.handleMenuAction(item, action)) {
            return true;
        } else if (subscribePresenter != null && subscribePresenter.handleMenuAction(item, action)) {
            return true;
        } else if (offlinePresenter != null && offlinePresenter.handleItemMenuAction(item, action)) {
            return true;
        } else if (copyMoveProcessor != null && copyMoveProcessor.handleItemOperation(item, action)) {
            return true;
        } else if (printerProcessor.operateItem(item, action)) {
            return true;
        } else if (returnPreviewProcessor != null && returnPreviewProcessor.onPreviewAction(item, action)) {
            return true;
        }
        // Collaboration and creation actions apply only to folders; for a file they are never
        // offered these labels here.
        boolean isFolder = item instanceof FolderItem;
        if (isFolder) {
            FolderItem folderItem = (FolderItem) item;
            if (handleCollabMenuAction(folderItem, action)) return true;
            // The folder itself becomes the target location, so for example an upload label on a
            // folder's menu uploads into that folder.
            if (handleCreateMenuAction(new SpaceLocation(folderItem), action))
                return true;
        }
        // Actions are matched by equality against localized string resources, so the action must
        // be exactly the text the menu was built from.
        if (activity.getString(R.string.share).equals(action)) {
            // Items that need behavior review are not shared directly; the confirmation listener
            // receives the item and decides what happens after the user continues.
            if (item.is_need_behavior_review) {
                SimpleDialogBuilder.builder().setCancelText(getString(R.string.ask_next)).setOkText(getString(R.string.continue_operate))
                        .setActionButtonClick(new ItemEventProcesserReviewShareConfirmListener(this, item)).setContent(getString(R.string.tip_for_need_approve)).build()
                        .show(getPage().getSupportFragmentManager(), "item_encrypted_dialog");
            } else {
                shareItem(activity, item);
            }
        } else if (activity.getString(R.string.label).equals(action)) {
            // The tag list and property screens cast the held BaseActivity to the narrower
            // Activity types their methods take.
            openTagList((Activity) activity, item);
        } else if (activity.getString(R.string.rename).equals(action)) {
            renameItem(item);
        } else if (activity.getString(R.string.delete).equals(action)) {
            deleteItem(item);
        } else if (activity.getString(R.string.property).equals(action) || activity.getString(R.string.property).equals(action)) {
            openProperty((FragmentActivity) activity, item);
        } else if (activity.getString(R.string.save_to_photo).equals(action)) {
            // Encrypted items are refused with a toast and no screen is opened.
            if (item.is_encrypted)
                MessageToast.showText(getContext2(), getString(R.string.encrypted_not_support_save));
            else {
                // The item travels to the save screen as a serializable extra under "ItemInfo",
                // with a fade transition instead of the default one.
                Intent intent = new Intent(activity, ImageSaveToPhoto.class);
                intent.putExtra("ItemInfo", item);
                activity.startActivity(intent);
                activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        } else if (action.startsWith(activity.getString(R.string.comment))) {
            // Matched by prefix rather than equality, so any label that begins with the comment
            // text lands here.
            showComments((Activity) activity, item);
        } else if (activity.getString(R.string.send_review).equals(action)) {
            // A review-bound item gets an info toast; otherwise the review flow starts only with
            // download permission, and without it nothing happens and no message is shown.
            if (item.is_need_behavior_review) {
                MessageToast.showByType(getContext2(), getString(R.string.behavior_review_tips), ToastType.info);
            } else if (PermissionsManager.canDownload(item.parsePermissions())) {
                // Wraps the single item in a list because sendReview works on selections.
                List<BaseItem> items = new ArrayList<>();
                items.add(item);
                sendReview(activity, items);
            }
        } else if (activity.getString(R.string.manage_my_review).equals(action))//管理我的审批
            ((IReviewRouteService) ARouter.getInstance().build("/miniapp/service/ReviewRouteService").navigation()).gotoReview(activity, item);
        else if (activity.getString(R.string.manage_my_share).equals(action)) {
            // The click is logged for analytics before the share route is opened.
            AnalysisManager.logEvent(page.getContext(), EventType.Click_FileMore_Share);
            shareItemViaRoute(activity, item);
        } else if (activity.getString(R.string.initiate_collection).equals(action)) {
            ((ICollectionRouteService) ARouter.getInstance().build("/miniapp/service/CollectionRouteService").navigation()).gotoCollection(activity, item);
        } else if (activity.getString(R.string.manage_collections).equals(action)) {
            ((ICollectionRouteService) ARouter.getInstance().build("/miniapp/service/CollectionRouteService").navigation()).gotoCollectionDetail(activity, item);
        } else if (getString(R.string.downloaded_origin_file).equals(action)) {
            // Only files can be downloaded; for a folder asFileItem returns null and the action is
            // ignored without a message.
            FileItem fileItem = asFileItem(item);
            if (fileItem != null)
                downloadFile((Activity) activity, fileItem);
        } else if (getString(R.string.see_feeds).equals(action)) {
            // A folder shown inside a fragment-stack page opens its detail page on the feed tab in
            // the same stack; any other item, or a page that is not a stack, opens the standalone
            // feed page.
            if (item.isFolder() && isFolder && getPage() instanceof FragmentStackContext) {
                ((IFileRouterService) ARouter.getInstance().build("/file/service/FileRouterService").navigation())
                        .gotoFolderDetail(((FragmentStackContext) getPage()), (FolderItem) item, FolderTag.feed.name(), new Bundle(), true);
            } else {
                ((IFeedService) ARouter.getInstance().build("/feed/service/FeedService").navigation())
                        .gotoFeedPage(page.getBaseActivity(), item, false, false);
            }
        } else if (getString(R.string.lock_file).equals(action)) {
            // Lock and unlock both ask for confirmation first; the confirm listeners then call
            // requestLock or requestUnlock.
            confirmLockFile(item);
        } else if (getString(R.string.unlock_file).equals(action)) {
            confirmUnlockFile(item);
        }
        // Also reached after every label matched above, so true means only that a delegate, the
        // collaboration handler or the creation handler took the action.
        return false;
    }

    /**
     * The share dialog comes from the share route service, flagged by whether the current user is
     * not a personal user; menu clicks go to a listener that holds both this processor and the
     * item.
     */
    final void showShareLinkMenu(final BaseItem item) {
        BottomSlidingNewDialog dialog = ((IShareRouteService) ARouter.getInstance().build("/miniapp/service/ShareRouteService").navigation()).createShareDialog(getContext2(), !AppDataCache.getUserInfo().isPersonal_user());
        dialog.setOnMenuItemClickListener(new ItemEventProcesserShareLinkMenuListener(this, item));
        dialog.show(getPage().getBaseActivity(), "ShareLinkMenuDialog");
    }

    /**
     * Returns null for folders or any other non-file item, which callers must check before use.
     */
    private FileItem asFileItem(BaseItem item) {
        return item instanceof FileItem ? (FileItem) item : null;
    }

    /**
     * Returns true for any recognized creation label and false otherwise, so handleItemMenuAction
     * can keep matching; photo and file uploads differ only in the UploadType passed, while
     * take_photo hands off to a third-party picker without a location.
     */
    public boolean handleCreateMenuAction(SpaceLocation spaceLocation, String action) {
        if (getString(R.string.create_folder).equals(action)) {
            createNewFolder(spaceLocation, false);
        } else if (getString(R.string.photo).equals(action))
            FileUploadPresenter.startUploadSingle(getPage(), spaceLocation, (UploadFileBeen) null, UploadType.image);
        else if (getString(R.string.take_photo).equals(action))
            FileUploadPresenter.pickFromThirdParty(getPage());
        else if (getString(R.string.uploadfile).equals(action))
            FileUploadPresenter.startUploadSingle(getPage(), spaceLocation, (UploadFileBeen) null, UploadType.allfiles);
        else if (getString(R.string.yiqixie_doc).equals(action))
            createFolderPresenter.startCreate(spaceLocation, CreateType.ydoc);
        else if (getString(R.string.yiqixie_excel).equals(action))
            createFolderPresenter.startCreate(spaceLocation, CreateType.yxls);
        else if (getString(R.string.scan).equals(action))
            FileUploadPresenter.startDocumentScan(getPage(), spaceLocation);
        else if (getString(R.string.coedit_doc).equals(action))
            createFolderPresenter.startCreate(spaceLocation, CreateType.CoEditDoc);
        else if (getString(R.string.codeit_xls).equals(action))
            createFolderPresenter.startCreate(spaceLocation, CreateType.CoEditXls);
        else if (getString(R.string.coedit_ppt).equals(action))
            createFolderPresenter.startCreate(spaceLocation, CreateType.CoEditPPT);
        else return false;
        // Reached by every matched branch above; only the final else returns false.
        return true;
    }

    /**
     * Always starts the new-folder flow through createFolderPresenter; its result comes back
     * through onActivityResult, which offers results to that presenter first.
     */
    public void createNewFolder(SpaceLocation spaceLocation, boolean useDialog) {
        createFolderPresenter.startCreate(spaceLocation, CreateType.newFolder);
    }

    /**
     * Three different labels open the same collaboration tab of the folder detail; the page is
     * cast to FragmentStackContext, so these labels must only be offered on such pages.
     */
    private boolean handleCollabMenuAction(FolderItem folderItem, String action) {
        if (activity.getString(R.string.check_collaboration_members).equals(action)
                || getString(R.string.check_collaboration_members_set_permission).equals(action)
                || getString(R.string.check_collaboration_members_check).equals(action))
        {
            ((IFileRouterService) ARouter.getInstance().build("/file/service/FileRouterService").navigation())
                    .gotoFolderDetail((FragmentStackContext) page, folderItem, FolderTag.collab.name(), new Bundle(), true);
            return true;
        }
        return false;
    }

    /**
     * 文件重命名
     */
    public void renameItem(BaseItem item) {
        // An item locked by another user cannot be renamed; passing a count of 1 makes the dialog
        // name the locker by name and login.
        if (PermissionsManager.isLockedByOther(item)) {
            showLockedDialog(getContext2(), page.getSupportFragmentManager(), 1, item);
            return;
        }
        Intent intent = new Intent(page.getContext(), RenameFileActivity.class);
        intent.putExtra("ItemInfo", item);
        // Request code 38 is the one onActivityResult reads back to pick up the renamed item.
        page.getBaseActivity().startActivityForResult(intent, 38);
        CybezoAnimationUtils.transitionSlideBottomIn(page.getBaseActivity());
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are offered first to the create, upload and copy/move delegates; only when none
        // claims the result are the rename and code-32 results checked here.
        if (createFolderPresenter != null && createFolderPresenter.onActivityResult(requestCode, resultCode, data)) {
            return true;
        } else if (fileUploadPresenter != null && fileUploadPresenter.onActivityResult(requestCode, resultCode, data)) {
            return true;
        } else if (copyMoveProcessor != null && copyMoveProcessor.onActivityResult(requestCode, resultCode, data)) {
            return true;
        } else if (requestCode == 38) {
            if (resultCode == Activity.RESULT_OK) {
                BaseItem new_item = (BaseItem) data.getSerializableExtra("ItemInfo");
                if (updateListener != null)
                    updateListener.addItems(new_item);
                return true;
            }
        } else if (requestCode == 32) {
            if (resultCode == Activity.RESULT_OK) {
                if (updateListener != null) {
                    FileItem item = (FileItem) data.getSerializableExtra("ItemInfo");
                    if (item != null && updateListener != null) {
                        updateListener.addItems(item);
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * 文件分享
     */
    public void shareItem(final BaseActivity activity, BaseItem fileItem) {
        //判断文件的外链分享权限
        if (!fileItem.belongToMyEnterprise(AppDataCache.getUserInfo().getEnterprise_id()) && fileItem.is_share_link_public_access_disabled) {//当前文件不属于当前用户的企业 并且设置不允许分享给公众;
            // The dialog offers only an acknowledge button wired to a dismiss listener, and
            // nothing is shared; when the enterprise check passes but canShare is false the method
            // does nothing and shows no message.
            SimpleDialogBuilder.builder().setContent(getString(fileItem.isFolder() ? R.string.only_employee_could_share_this_folder : R.string.only_employee_could_share_this_file))
                    .setOkText(getString(R.string.know)).setActionButtonClick(new ItemEventProcesserShareFailedDismissListener(this))
                    .build().show(activity.getSupportFragmentManager(), "share_failed_dialog");
        } else if (PermissionsManager.canShare(fileItem.parsePermissions())) {
            if (fileItem.is_share_disabled) {//文件分享功能是否受限
                MessageToast.showText(getContext2(), getString(R.string.file_folder_forbidden_share));
                return;
            }
            // Sensitive-content state applies to files only: a scan still in progress and a failed
            // scan both block sharing, each with its own toast.
            if (fileItem instanceof FileItem) {
                FileItem fileItem1 = (FileItem) fileItem;
                if (fileItem1.isSensitiveDetecting()) {
                    MessageToast.showText(getContext2(), getString(R.string.sensitive_word_detecting));
                    return;
                } else if (fileItem1.isSensitiveInvalid()) {
                    MessageToast.showText(getContext2(), getString(R.string.sensitive_word_detected_in_file));
                    return;
                }
            }
            // The final gate is a server-side item_share permission check: it runs on an IO thread
            // and its result is delivered on the main thread to an observer that holds the item
            // and performs the share.
            List<BaseItem> fileItems = new ArrayList<>();
            fileItems.add(fileItem);
            requestItemPermissions(fileItems, Permissions.item_share).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                    new ItemEventProcesserSharePermissionObserver(this, fileItem)
            );
        }
    }

    /**
     * Applies the same enterprise, permission, share-disabled and sensitive-content gates as
     * shareItem, but skips the server-side permission request and opens the share route directly.
     */
    public void shareItemViaRoute(BaseActivity activity, BaseItem item) {
        if (!item.belongToMyEnterprise(AppDataCache.getUserInfo().getEnterprise_id()) && item.is_share_link_public_access_disabled) {//当前文件不属于当前用户的企业 并且设置不允许分享给公众;
            SimpleDialogBuilder.builder().setContent(getString(item.isFolder() ? R.string.only_employee_could_share_this_folder : R.string.only_employee_could_share_this_file))
                    .setOkText(getString(R.string.know)).setActionButtonClick(new ItemEventProcesserRouteShareFailedDismissListener(this))
                    .build().show(activity.getSupportFragmentManager(), "share_failed_dialog");
        } else if (PermissionsManager.canShare(item.parsePermissions())) {
            if (item.is_share_disabled) {//文件分享功能是否受限
                MessageToast.showText(getContext2(), getString(R.string.file_folder_forbidden_share));
                return;
            }
            if (item instanceof FileItem) {
                FileItem fileItem1 = (FileItem) item;
                if (fileItem1.isSensitiveDetecting()) {
                    MessageToast.showText(getContext2(), getString(R.string.sensitive_word_detecting));
                    return;
                } else if (fileItem1.isSensitiveInvalid()) {
                    MessageToast.showText(getContext2(), getString(R.string.sensitive_word_detected_in_file));
                    return;
                }
            }
            ((IShareRouteService) ARouter.getInstance().build("/miniapp/service/ShareRouteService").navigation()).gotoShare(activity, item);
        }
    }

    /**
     * The item goes in a Bundle under "ItemInfo", and the tag screen slides up from the bottom.
     */
    public void openTagList(Activity activity, BaseItem item) {
        Intent intent = new Intent(activity, TagListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("ItemInfo", item);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        CybezoAnimationUtils.transitionSlideBottomIn(activity);
    }

    /**
     * The property screen reads the item under the key "item", not "ItemInfo" as the other screens
     * do.
     */
    public void openProperty(FragmentActivity activity, BaseItem item) {
        Intent intent = new Intent(activity, ItemPropertyActivity.class);
        intent.putExtra("item", item);
        activity.startActivity(intent);
        CybezoAnimationUtils.transitionSlideBottomIn(activity);
    }

    /**
     * The last argument to gotoCommentPage is false for files and true for folders; without
     * preview permission, or for any other item type, nothing opens and no message is shown.
     */
    public void showComments(Activity activity, BaseItem item) {
        if (item instanceof FileItem) {
            FileItem fileItem = (FileItem) item;
            if (PermissionsManager.canPreview(fileItem.parsePermissions())) {
                ((ICommentService) ARouter.getInstance().build("/comment/service/CommentService").navigation()).gotoCommentPage(activity, fileItem.id, false, false);
            }
        } else if (item instanceof FolderItem) {
            FolderItem folderItem = (FolderItem) item;
            if (PermissionsManager.canPreview(folderItem.parsePermissions())) {
                ((ICommentService) ARouter.getInstance().build("/comment/service/CommentService").navigation()).gotoCommentPage(activity, folderItem.id, false, true);
            }
        }
    }

    /**
     * Only the first item's behavior-review flag is checked; for example, with two files where
     * only the second needs review, no review toast is shown and the remaining checks run.
     */
    public void sendReview(Activity activity, List<BaseItem> items) {
        if (items != null && items.size() > 0) {
            BaseItem item = items.get(0);
            if (item.is_need_behavior_review) {
                MessageToast.showByType(activity, getString(R.string.behavior_review_tips), ToastType.info);
                return;
            }
        }
        // Checks run in order and stop at the first failure, each with its own toast: personal
        // user, any folder in the selection, then any item that is not a downloadable file.
        if (SettingProvider.getContact(activity).isPersonal_user())
            MessageToast.showText(activity, activity.getString(R.string.personal_user_cant_review));
        else if (PermissionsManager.containsFolder(items))
            MessageToast.showText(activity, activity.getString(R.string.folder_cant_review));
        else if (!PermissionsManager.allDownloadableFiles(items))
            MessageToast.showText(activity, activity.getString(R.string.permission_not_allow_operate_tip));
        else {
            // Keeps only FileItem entries, so the list handed to the review route is typed as
            // files even though the folder check has already passed.
            ArrayList<FileItem> filteredItems = new ArrayList<>();
            FileItem fileItem;
            for (BaseItem item : items) {
                if (item instanceof FileItem) {
                    fileItem = (FileItem) item;
                    filteredItems.add(fileItem);
                }
            }
            ((IReviewRouteService) ARouter.getInstance().build("/miniapp/service/ReviewRouteService").navigation()).gotoReviewFiles(activity, filteredItems);
        }
    }

    /**
     * 文件删除
     */
    public void deleteItem(BaseItem item) {
        // Wraps the single item in a list so single and batch deletes share one path.
        List<BaseItem> items = CollectionUtils.addAll(new ArrayList<BaseItem>(), new BaseItem[]{item});
        deleteItems(items);
    }

    /**
     * 文件批量删除
     */
    public void deleteItems(final List<BaseItem> baseItemList) {
        // Checks run in order: an empty or null list does nothing, missing delete permission shows
        // a toast, and any locked item shows the locked dialog, which names the locker only for a
        // one-item selection.
        if (CollectionUtils.isEmpty(baseItemList)) {
            return;
        } else if (!PermissionsManager.canDeleteList(getContext2(), baseItemList)) {//权限校验
            MessageToast.showText(getContext2(), getString(R.string.permission_not_allow_operate_tip));
            return;
        } else if (PermissionsManager.anyLocked(baseItemList)) {
            showLockedDialog(page.getContext(), page.getSupportFragmentManager(), baseItemList.size(), baseItemList.get(0));
            return;
        }
        // Dialog text depends on count and type: one folder uses the folder text, one file the
        // file text, and two or more items the mixed text; each subtitle includes the trash
        // retention period from the user info.
        String title = "";
        String subTitle = "";
        String buttonTip = getString(R.string.delete);
        UserInfo userInfo = AppDataCache.getUserInfo();
        if (baseItemList.size() == 1) {//单个文件删除
            if (baseItemList.get(0).isFolder()) {
                title = getString(R.string.sure_delete_select_folder);
                subTitle = getString(R.string.folder_move_trash_save_days, userInfo.getTrash_period());
            } else {
                title = getString(R.string.sure_delete_select_file);
                subTitle = getString(R.string.file_move_trash_save_days, userInfo.getTrash_period());
            }
        } else {
            title = getString(R.string.sure_delete_select_file_folder);
            subTitle = getString(R.string.file_or_folder_move_trash_save_days, userInfo.getTrash_period());
        }
        // The confirm listener receives the same list, so the items deleted are exactly those
        // checked above.
        SimpleDialogBuilder.builder().setContent(title).setSubContent(subTitle).setOkText(buttonTip).setCancelText(getString(R.string.ask_next))
                .setActionButtonClick(new ItemEventProcesserDeleteConfirmListener(this, baseItemList))//删除操作
                .build().show(getPage().getBaseActivity().getSupportFragmentManager(), "delete_files");
    }

    /**
     * Asks the server for item_delete permission on every item on an IO thread; the observer,
     * which holds the list, receives the answer on the main thread.
     */
    private void executeDelete(final List<BaseItem> baseItemList) {
        requestItemPermissions(baseItemList, Permissions.item_delete).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new ItemEventProcesserDeletePermissionObserver(this, baseItemList)
        );
    }

    /**
     * Reads the created item from the result bundle; a new file opens in preview at once, while a
     * folder or a null result does nothing.
     */
    public void handleCreatedFile(Bundle bundle) {
        AppDebug.debug("ItemEventProcesser", " ===========================>>>>>>>>>>> handleCreatedFile ");
        BaseItem resultItem = createFolderPresenter.getCreatedItem(bundle);
        if (resultItem != null && resultItem instanceof FileItem)
            previewFile((FileItem) resultItem);
    }

    /**
     * Passes the id to operatorHelper.withdrawApproval; the outcome goes to a review-commit
     * callback that holds this processor.
     */
    public void loadItemById(long id) {
        operatorHelper.withdrawApproval(id, new ItemEventProcesserReviewCommitCallback(this));
    }

    public void downloadFile(Activity activity, FileItem fileItem) {
        // Review-bound files need confirmation, whose listener holds the file; all other files
        // open the download screen with no transition animation (0, 0).
        if (fileItem.is_need_behavior_review) {
            SimpleDialogBuilder.builder().setCancelText(getString(R.string.ask_next)).setOkText(getString(R.string.commit))
                    .setActionButtonClick(new ItemEventProcesserDownloadReviewConfirmListener(this, fileItem)).setContent(getString(R.string.info_of_operate_encrypted_item_1)).build()
                    .show(getPage().getSupportFragmentManager(), "item_encrypted_dialog");
        } else {
            Intent intent = new Intent();
            intent.setClass(activity, FileDownloadActivity.class);
            intent.putExtra("ItemInfo", fileItem);
            activity.startActivity(intent);
            activity.overridePendingTransition(0, 0);
        }

    }

    /**
     * open item menu dialog
     */
    public void openItemMenu(BaseItem baseItem) {
        // Each of the three menu openers first shows the missing-permission dialog and stops if
        // needed; this one uses the standard item dialog.
        if (checkItemPermission(getContext2(), page.getSupportFragmentManager(), baseItem)) return;
        showOperateMenu(baseItem, new ItemEventProcesserItemMenuListener(this, baseItem));
    }

    public void openItemMenuSecond(final BaseItem baseItem) {
        if (checkItemPermission(getContext2(), page.getSupportFragmentManager(), baseItem)) return;
        // openItemMenuSecond builds the option-style dialog through showTertiaryOperateMenu, and
        // each opener uses its own listener class bound to the item.
        showTertiaryOperateMenu(baseItem, new ItemEventProcesserSecondItemMenuListener(this, baseItem));
    }

    /**
     * open item menu dialog
     */
    public void openItemMenuThird(final BaseItem baseItem) {
        if (checkItemPermission(getContext2(), page.getSupportFragmentManager(), baseItem)) return;
        // openItemMenuThird builds the "more" dialog through showSecondaryOperateMenu.
        showSecondaryOperateMenu(baseItem, new ItemEventProcesserThirdItemMenuListener(this, baseItem));
    }

    public void showOperateMenu(BaseItem baseItem, MenuItemClickListener listener) {
        // Menu entries come from ItemMenuCreator; the cast depends on isFolder agreeing with the
        // item's subtype, since a folder is cast to FolderItem and anything else to FileItem.
        ArrayList<MenuItemBean> menuItems = baseItem.isFolder() ? ItemMenuCreator.createFolderMenu(getContext2(), (FolderItem) baseItem) : ItemMenuCreator.createFileMenu(getContext2(), (FileItem) baseItem);
        // The three show methods differ only in which SlidingMenuFactory dialog they build; each
        // passes the missing-permission flag so the dialog can reflect it, and all share one
        // fragment tag.
        BottomSlidingNewDialog dialog = new SlidingMenuFactory(getContext2()).createItemDialog(baseItem, menuItems, PermissionsManager.isMissingPermissions(baseItem));
        dialog.setOnMenuItemClickListener(listener);
        dialog.show(getPage().getBaseActivity(), "folder_file_operate_dialog");
    }

    public void showSecondaryOperateMenu(BaseItem baseItem, MenuItemClickListener listener) {
        ArrayList<MenuItemBean> menuItems = baseItem.isFolder() ? ItemMenuCreator.createFolderMenu(getContext2(), (FolderItem) baseItem) : ItemMenuCreator.createFileMenu(getContext2(), (FileItem) baseItem);
        BottomSlidingNewDialog dialog = new SlidingMenuFactory(getContext2()).createItemMoreDialog(baseItem, menuItems, PermissionsManager.isMissingPermissions(baseItem));
        dialog.setOnMenuItemClickListener(listener);
        dialog.show(getPage().getBaseActivity(), "folder_file_operate_dialog");
    }

    public void showTertiaryOperateMenu(BaseItem baseItem, MenuItemClickListener listener) {
        ArrayList<MenuItemBean> menuItems = baseItem.isFolder() ? ItemMenuCreator.createFolderMenu(getContext2(), (FolderItem) baseItem) : ItemMenuCreator.createFileMenu(getContext2(), (FileItem) baseItem);
        BottomSlidingNewDialog dialog = new SlidingMenuFactory(getContext2()).createItemOptionDialog(baseItem, menuItems, PermissionsManager.isMissingPermissions(baseItem));
        dialog.setOnMenuItemClickListener(listener);
        dialog.show(getPage().getBaseActivity(), "folder_file_operate_dialog");
    }

    /**
     * Maps a sort menu entry to a sort rule by comparing its text with the localized labels; any
     * text that matches none, including the size-descending label, falls to size descending.
     */
    public BaseItemSort resolveSortRule(MenuItemBean item) {
        BaseItemSort itemSort;
        String label;
        if (item.text.equals(getString(R.string.file_sort_by_open_latest))) {
            itemSort = BaseItemSort.create(Sort.Type.open, Sort.Order.desc);
            label = getString(R.string.file_sort_by_open_latest);
        } else if (item.text.equals(getString(R.string.file_sort_by_time_desc))) {
            itemSort = BaseItemSort.create(Sort.Type.time, Sort.Order.desc);
            label = getString(R.string.file_sort_by_time_desc);
        } else if (item.text.equals(getString(R.string.file_sort_by_time_asc))) {
            itemSort = BaseItemSort.create(Sort.Type.time, Sort.Order.asc);
            label = getString(R.string.file_sort_by_time_asc);
        } else if (item.text.equals(getString(R.string.file_sort_by_name_asc))) {
            itemSort = BaseItemSort.create(Sort.Type.name, Sort.Order.asc);
            label = getString(R.string.file_sort_by_name_asc);
        } else if (item.text.equals(getString(R.string.file_sort_by_name_desc))) {
            itemSort = BaseItemSort.create(Sort.Type.name, Sort.Order.desc);
            label = getString(R.string.file_sort_by_name_desc);
        } else if (item.text.equals(getString(R.string.file_sort_by_size_asc))) {
            itemSort = BaseItemSort.create(Sort.Type.size, Sort.Order.asc);
            label = getString(R.string.file_sort_by_size_asc);
        } else {
            itemSort = BaseItemSort.create(Sort.Type.size, Sort.Order.desc);
            label = getString(R.string.file_sort_by_size_desc);
        }
        // Confirms the choice with a toast using the lowercased label; for example, picking name
        // ascending reports that label and returns Sort.Type.name with Sort.Order.asc.
        activity.showToast(getString(R.string.reset_sort_rule, label.toLowerCase()), ToastType.info);
        return itemSort;
    }

    /**
     * 检测被操作的文件夹是否有权限
     * check the act if has permission or deleted
     *
     * @return true if has not permission
     */
    public static boolean checkItemPermission(Context context, FragmentManager fm, BaseItem baseItem) {
        // Returns true, meaning "blocked", after showing an acknowledge-only dialog when the item
        // is missing permissions or has been deleted; callers return at once on true.
        if (PermissionsManager.isMissingPermissions(baseItem)) {
            SimpleDialogBuilder.builder().setContent(context.getString(R.string.has_no_permission_or_has_been_deleted))
                    .setCancelText(context.getString(R.string.know))
                    .build().show(fm, "tops_no_permission");
            return true;
        }
        return false;
    }

    /**
     * Static so that code without a processor instance can show the same locked message.
     */
    public static void showLockedDialog(Context context, FragmentManager fm, int selectedSize, BaseItem baseItem) {
        SimpleDialogBuilder.Builder dialogBuilder = SimpleDialogBuilder.builder();
        String content;
        // More than one selected item, or no item, gives the generic locked text; for example,
        // deleting three items with one locked shows the generic text, while a one-item selection
        // reads the locker's name and login from lock_user.
        if (selectedSize > 1 || baseItem == null) {
            content = context.getString(R.string.cannot_operate_files_locked);
        } else {
            content = context.getString(R.string.cannot_operate_file_locked_with_locker,
                    baseItem.lock_user.getName(), baseItem.lock_user.getLogin());
        }
        dialogBuilder.setContent(content)
                .setCancelText(context.getString(R.string.know))
                .build().show(fm, "file_locked_info");
    }

    /**
     * Lazy: nothing is checked until subscribe, and the same list and permission set go to the
     * checker on each subscription; callers here choose the IO and main-thread schedulers
     * themselves.
     */
    public static Observable<Boolean> requestItemPermissions(final List<BaseItem> baseItemList, final Permissions... permissions) {
        return Observable.create(new ItemEventProcesserChildPermissionChecker(baseItemList, permissions));
    }

    /**
     * The setters below only swap references; the new delegate is used from the next menu action
     * or activity result on.
     */
    public void setBookMarkPresenter(BookMarkPresenter bookMarkPresenter) {
        this.bookMarkPresenter = bookMarkPresenter;
    }

    public void setSubscribePresenter(SubscribePresenter presenter) {
        this.subscribePresenter = presenter;
    }

    public void setOfflinePresenter(OfflineEventPresenter offlinePresenter) {
        this.offlinePresenter = offlinePresenter;
    }

    /**
     * Forwards the local path to the offline presenter; both this and startOfflineTask need
     * setOfflinePresenter to have run first.
     */
    public void cancelOfflineTask(String localPath) {
        offlinePresenter.cancelOfflineTask(localPath);
    }

    public void startOfflineTask(String localPath) {
        offlinePresenter.addOfflineListener(localPath);
    }

    public void setFileUploadPresenter(FileUploadPresenter uploadPresenter) {
        this.fileUploadPresenter = uploadPresenter;
    }

    public void setCreateFolderPresenter(CreateFolderPresenter createFolderPresenter) {
        this.createFolderPresenter = createFolderPresenter;
    }

    public void setCopyMoveProcessor(ItemCopyMoveEventProcessor copyMoveProcessor) {
        this.copyMoveProcessor = copyMoveProcessor;
    }

    public void setReturnPreviewProcessor(ReturnPreviewProcessor returnPreviewProcessor) {
        this.returnPreviewProcessor = returnPreviewProcessor;
    }


    /**
     * Builds the bottom action bar for a multi-selection according to where the selection lives;
     * the bar's order is move, copy, delete, then extra entries only in folders and personal
     * space.
     */
    public MenuItemBean[] buildMenuItems(SpaceLocation spaceLocation, List<BaseItem> selectItems) {
        Context context = getContext2();
        int normalTextColor = ContextCompat.getColor(context, R.color.multi_menu_text_normal);
        int disableTextColor = ContextCompat.getColor(context, R.color.multi_menu_text_disable);
        int deleteTextColor = ContextCompat.getColor(context, R.color.multi_menu_text_normal_delete);
        // A null selection counts as not locked; any locked item disables move and delete but
        // leaves copy enabled.
        boolean hasLocked = selectItems != null && PermissionsManager.anyLocked(selectItems);
        List<MenuItemBean> resultList = new ArrayList<>();
        // Inside a folder or personal space the full bar is built: up to six entries, with review
        // added only for eligible users.
        if (spaceLocation.isInFolder() || spaceLocation.isPersionalSpace()) {

            resultList.add(new MenuItemBean(getString(R.string.move)).setTextColor(normalTextColor, disableTextColor).setEnable(!hasLocked && PermissionsManager.canCopyList(getContext2(), selectItems)));
            resultList.add(new MenuItemBean(getString(R.string.copy)).setTextColor(normalTextColor, disableTextColor).setEnable(PermissionsManager.canFetchAll(selectItems)));
            resultList.add(new MenuItemBean(getString(R.string.delete)).setTextColor(deleteTextColor, disableTextColor).setEnable(!hasLocked && PermissionsManager.canDeleteList(getContext2(), selectItems)));
            // "More" is enabled whenever at least one item is selected, whatever its permissions.
            resultList.add(new MenuItemBean(getString(R.string.more)).setTextColor(normalTextColor, disableTextColor).setEnable(selectItems != null && !selectItems.isEmpty()));

            UserInfo userInfo = AppDataCache.getUserInfo();
            // The review entry appears only for enterprise users whose account has review enabled,
            // and it is enabled only when every selected item is a downloadable file.
            if (!userInfo.isPersonal_user() && userInfo.isReviewEnable()) {
                resultList.add(new MenuItemBean(getString(R.string.send_review)).setTextColor(normalTextColor, disableTextColor).setEnable(PermissionsManager.allDownloadableFiles(selectItems)));
            }
            // Download-to-local needs all three: download permission on every item, not already
            // stored offline, and every type previewable.
            resultList.add(new MenuItemBean(getString(R.string.downloaded_files_tolocal)).setTextColor(normalTextColor, disableTextColor).setEnable(PermissionsManager.canDownloadAll(selectItems) && !NewOfflineItemService.instance().isItemOffline(selectItems) && PermissionsManager.allPreviewableByType(selectItems)));
            return resultList.toArray(new MenuItemBean[resultList.size()]);
        } else if (spaceLocation.isDepartmentSpace()) {
            // Department space offers only move, copy and delete, with the same enable rules as
            // above.
            return new MenuItemBean[]{
                    new MenuItemBean(getString(R.string.move)).setTextColor(normalTextColor, disableTextColor).setEnable(!hasLocked && PermissionsManager.canCopyList(getContext2(), selectItems)),
                    new MenuItemBean(getString(R.string.copy)).setTextColor(normalTextColor, disableTextColor).setEnable(PermissionsManager.canFetchAll(selectItems)),
                    new MenuItemBean(getString(R.string.delete)).setTextColor(deleteTextColor, disableTextColor).setEnable(!hasLocked && PermissionsManager.canDeleteList(getContext2(), selectItems))
            };

        } else if (spaceLocation.isExternalSpace() || spaceLocation.isCollabSpace()) {
            // External and collaboration spaces get the same three entries; any other location
            // returns null, so callers must handle a missing bar.
            return new MenuItemBean[]{
                    new MenuItemBean(getString(R.string.move)).setTextColor(normalTextColor, disableTextColor).setEnable(!hasLocked && PermissionsManager.canCopyList(getContext2(), selectItems)),
                    new MenuItemBean(getString(R.string.copy)).setTextColor(normalTextColor, disableTextColor).setEnable(PermissionsManager.canFetchAll(selectItems)),
                    new MenuItemBean(getString(R.string.delete)).setTextColor(deleteTextColor, disableTextColor).setEnable(!hasLocked && PermissionsManager.canDeleteList(getContext2(), selectItems))
            };
        } else
            return null;

    }

    /**
     * Returns whatever the offline presenter reports; it is called without a null check, like the
     * other offline forwards.
     */
    public boolean handleOfflineError(Exception domainError) {
        return offlinePresenter.handleOfflineError(domainError);
    }

    private void confirmLockFile(final BaseItem item) {
        // The lock dialog has a subtitle tip, an OK button labeled with the lock action, and a
        // listener holding this processor and the item.
        SimpleDialogBuilder.builder()
                .setContent(getString(R.string.sure_to_lock_file))
                .setSubContent(getString(R.string.lock_file_sub_tip))
                .setOkText(getString(R.string.lock_file))
                .setCancelText(getString(R.string.ask_next))
                .setActionButtonClick(new ItemEventProcesserLockConfirmListener(this, item)).build()
                .show(getPage().getBaseActivity().getSupportFragmentManager(), "lock_file");
    }

    private void confirmUnlockFile(final BaseItem item) {
        // Unlock confirmation has no subtitle and reuses the "lock_file" fragment tag from the
        // lock dialog.
        SimpleDialogBuilder.builder()
                .setContent(getString(R.string.sure_to_unlock_file))
                .setOkText(getString(R.string.unlock_file))
                .setCancelText(getString(R.string.ask_next))
                .setActionButtonClick(new ItemEventProcesserUnlockConfirmListener(this, item)).build().show(getPage().getBaseActivity().getSupportFragmentManager(), "lock_file");
    }

    final void requestLock(final BaseItem item) {
        // Sends the lock request for the item's id and hands the result, delivered on the main
        // thread, to an observer that holds the item.
        NetEngine.request(FileFolderApi.lockFile(item.getId())).observe().observeOn(AndroidSchedulers.mainThread()).subscribe(new ItemEventProcesserLockObserver(this, item));
    }

    /*package*/
    final void requestUnlock(final BaseItem item) {
        // Mirror of requestLock for the unlock request, with its own observer; its result is also
        // delivered on the main thread.
        NetEngine
                .request(FileFolderApi.unlockFile(item.getId())).observe().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ItemEventProcesserUnlockObserver(this, item));
    }

}
