/*
 * Shows the root folder of the personal space as one list that mixes file items, pending upload
 * records and a search/sort header. Item, multi-select, bookmark, offline and upload actions are
 * all wired to that list. onCreate builds the presenters and hands them to an ItemEventProcesser,
 * which most item actions go through. loadItems fetches cached or network items on an io thread,
 * drops items that still have an upload record, sorts the rest by the saved sort setting, then
 * appends the upload records. The action bar is rebuilt through onActionBarReady whenever
 * selection or select mode changes, using the manager stored in actionLayoutManager5. Upload
 * listening is registered in onResume and removed in onStop, keyed by the page tag.
 */
package com.cybezo.file.folderlist.folderpage;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.api.FileFolderApi;
import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.actionbar.actions.Action;
import com.cybezo.base.actionbar.actions.ActionIconBeen;
import com.cybezo.base.analysis.AnalysisManager;
import com.cybezo.base.analysis.EventType;
import com.cybezo.base.common.Blankpage;
import com.cybezo.base.common.MenuItemBean;
import com.cybezo.base.common.UserGuide;
import com.cybezo.base.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.base.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.base.dialog.bottomsliding.SlidingMenuFactory;
import com.cybezo.base.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.base.framework.BaseActivity;
import com.cybezo.base.framework.CustomScheduler;
import com.cybezo.base.item.ItemHolderTools;
import com.cybezo.base.list.SearchElement;
import com.cybezo.base.list.SearchElementDelegate;
import com.cybezo.difflist.AdapterDelegate;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.ext.AppDebug;
import com.cybezo.ext.SimpleObserver;
import com.cybezo.ext.utils.CollectionUtils;
import com.cybezo.file.R;
import com.cybezo.file.bookmark.BookMarkPresenter;
import com.cybezo.file.bookmark.view.IBookMarkView;
import com.cybezo.file.copymove.ItemCopyMoveEventProcessor;
import com.cybezo.file.folderlist.adapters.delegates.FileItemDelegate;
import com.cybezo.file.folderlist.adapters.delegates.FileListUploadDelegate;
import com.cybezo.file.folderlist.common.FileListNewFragment;
import com.cybezo.file.folderlist.common.FolderDataObservable;
import com.cybezo.file.folderlist.common.ItemEventProcesser;
import com.cybezo.file.folderlist.folderpage.select.IMultiSelectMenuView;
import com.cybezo.file.folderlist.folderpage.select.IMultiSelectView;
import com.cybezo.file.folderlist.folderpage.select.MultiSelectPresenter;
import com.cybezo.file.folderlist.offline.IOfflineEventView;
import com.cybezo.file.folderlist.offline.OfflineEventPresenter;
import com.cybezo.file.upload.FileUploadPresenter;
import com.cybezo.file.upload.listener.SimpleFileUploadHandleInterface;
import com.cybezo.io.upload.SimpleUploadListener;
import com.cybezo.io.upload.UploadHelper;
import com.cybezo.model.DataTypes;
import com.cybezo.model.SpaceType;
import com.cybezo.model.UploadFileBeen;
import com.cybezo.model.bookmark.BookMarkItem;
import com.cybezo.model.bookmark.BookMarkType;
import com.cybezo.model.bookmark.IBookMarkBean;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.coredata.BookMarkService;
import com.cybezo.model.coredata.FileFolderService;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.sort.BaseItemSort;
import com.cybezo.model.sort.UploadFileSort;
import com.cybezo.model.space.SpaceLocation;
import com.cybezo.model.transfer.NewOfflineItem;
import com.cybezo.model.transfer.NewUploadRecord;
import com.cybezo.model.transfer.UploadState;
import com.cybezo.net.scene.NetEngine;

import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PersonalFolderFragment extends FileListNewFragment implements IBookMarkView, IMultiSelectMenuView<BaseItem>, IMultiSelectView<BaseItem>, IOfflineEventView {
    /**
     * Folder id used for the cache lookup, the network fetch and the upload-record lookup in
     * loadItems; onResume and the camera upload pass the literal 0, which matches it.
     */
    static final Long rootFolderId = 0L;
    /**
     * Shared, mutable description of the space: its marked flag is refreshed in onCreate and
     * onLoadData, and its item count is overwritten by every network fetch.
     */
    public SpaceType spaceType = new SpaceType(SpaceType.Type.personal_space);
    /**
     * Built once from the same spaceType instance, so later changes to that object are seen here;
     * used to build the multi-select menu.
     */
    protected SpaceLocation spaceLocation = new SpaceLocation(spaceType);
    protected ItemEventProcesser itemEventProcesser;
    BookMarkPresenter bookMarkPresenter;
    MultiSelectPresenter<BaseItem> multiSelectPresenter;
    /**
     * Stays null until onActionBarReady receives a non-null manager, so every direct use below
     * checks for null first.
     */
    ActionLayoutManager actionLayoutManager5;
    private FileUploadPresenter fileUploadPresenter;
    private OfflineEventPresenter offlineEventPresenter;
    /**
     * Comparator that loadUploadRecords applies in place to the upload-record list before handing
     * it to the adapter.
     */
    private UploadFileSort uploadFileSort = new UploadFileSort();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the bookmark state before the action bar is built, so the first mark icon shows
        // the stored state.
        spaceType.setMarked(BookMarkService.getInstance().containsType(BookMarkType.own));
        itemEventProcesser = new ItemEventProcesser(this, this);
        // Assigning inside the argument keeps the field and the processor pointing at the same
        // presenter instance; the offline presenter on the next line is shared the same way.
        itemEventProcesser.setBookMarkPresenter(bookMarkPresenter = new BookMarkPresenter(this, this));
        itemEventProcesser.setOfflinePresenter(offlineEventPresenter = new OfflineEventPresenter(this, this));
        ItemCopyMoveEventProcessor copyMove = new ItemCopyMoveEventProcessor(this);
        itemEventProcesser.setCopyMoveProcessor(copyMove);
        multiSelectPresenter = new MultiSelectPresenter<>(this, BaseItem.class);
        multiSelectPresenter.registerView(this);
        multiSelectPresenter.setMenuView(this);
        // Photos taken with the camera are uploaded straight into folder 0, the root shown here,
        // and an analytics event is logged for each one.
        fileUploadPresenter = new FileUploadPresenter(this, new SimpleFileUploadHandleInterface(this) {
            @Override
            public void onCameraCaptured(String imagePath) {
                UploadHelper.instance.uploadFile(0L, new UploadFileBeen(imagePath));
                AnalysisManager.logEvent(getBaseActivity(), EventType.SendRequest_upload_photo);
            }
        });
        itemEventProcesser.setFileUploadPresenter(fileUploadPresenter);
        // Runs after every presenter has been set on the processor, so whatever it does with the
        // arguments can already reach them.
        itemEventProcesser.handleCreatedFile(getArguments());
        // Registered under the page tag; onDestroy cancels with the same tag, so both must keep
        // using getPageTag().
        offlineEventPresenter.addOfflineListener(getPageTag());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Must use the same tag passed to addOfflineListener in onCreate, or the registration is
        // not matched.
        offlineEventPresenter.cancelOfflineTask(getPageTag());
    }

    @Override
    protected View createView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = super.createView(inflater, savedInstanceState);
        view.setBackgroundResource(R.color.page_background_default);
        pageContainer.setEmptyPage(Blankpage.createIconBlankPage(getActivity(),
                R.drawable.vector_blank_no_file_folder, getString(R.string.blank_folder)));
        // Needs the adapter created by super.createView, so this has to stay after that call.
        multiSelectPresenter.attachAdapter(getAdapter());
        return view;
    }

    @Override
    public void onLoadData(boolean pullInCreateView, Bundle bundle) {
        super.onLoadData(pullInCreateView, bundle);
        // A load from createView is the first init. Other loads re-read the bookmark state and
        // refresh the mark icon, because it may have changed while the page was away.
        if (pullInCreateView) {
            loadItems(true, true);
            // The guide check runs 300 ms later and is skipped when the action bar or its mark
            // view is not there yet.
            runOnUiThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    if (actionLayoutManager5 != null
                            && actionLayoutManager5.getActionView(Action.mark) != null) {
                        UserGuide.showCommonUseGuide(getContext(), actionLayoutManager5.getActionView(Action.mark));
                    }
                }
            }, 300);
        } else {
            spaceType.setMarked(BookMarkService.getInstance().containsType(BookMarkType.own));
            if (actionLayoutManager5 != null) {
                // Picks the drawable from isMarked and re-adds the mark action under the same
                // Action.mark key.
                actionLayoutManager5.addAction(new ActionIconBeen(spaceType.isMarked() ? R.drawable.vector_action_generaled : R.drawable.vector_action_general, Action.mark, "marked"));
            }
            loadItems(true, false);
        }
    }

    /**
     * Sorts the returned list in place with uploadFileSort and hands it to the adapter. It then
     * asks for the blank page only when the adapter reports isEmpty2, so a folder holding only
     * uploads is not shown as empty.
     */
    protected void loadUploadRecords(long folderId) {
        List<NewUploadRecord> uploadRecords = UploadHelper.instance.getRecordsInFolder(folderId);
        Collections.sort(uploadRecords, uploadFileSort);
        AppDebug.debug(getPageTag(), "=============================>>>>>>>>>>>>> uploadRecords size " + uploadRecords.size());
        adapter.addUploadRecords(uploadRecords);
        updateLoadingState(false, adapter.isEmpty2());
    }

    @Override
    protected String getPageTag() {
        // Uses the fixed class object, so subclasses that do not override this share the tag
        // "class com.cybezo.file.folderlist.folderpage.PersonalFolderFragment" for upload and
        // offline listeners.
        return PersonalFolderFragment.class.toString();
    }

    @Override
    public void onResume() {
        super.onResume();
        // shouldLoadOnResume returns false here, so this block always runs; a subclass returning
        // true skips both the record reload and the listener registration.
        if (!shouldLoadOnResume()) {
            loadUploadRecords(0);
            UploadHelper.instance.addListener(getPageTag(), uploadListener);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the page drops select mode and unregisters the upload listener, so upload
        // callbacks only arrive between onResume and onStop.
        multiSelectPresenter.setSelectMode(false);
        UploadHelper.instance.removeListener(getPageTag());
    }

    @Override
    protected void removeItems(ArrayList<BaseItem> removedItems) {
        super.removeItems(removedItems);
        // The select-mode exit is posted to the UI thread after the base class has removed the
        // items.
        runOnUiThread(new PersonalFolderFragmentSelectModeExiter(this));
    }

    @Override
    protected void updateLoadingState(boolean isInit, boolean buildBlankPage) {
        super.updateLoadingState(isInit, buildBlankPage);
    }

    @Override
    public void onActionBarReady(final ActionLayoutManager actionLayoutManager) {
        // A null manager is ignored; onSelectionChanged and onSelectModeChanged forward the stored
        // one, which may still be null.
        if (actionLayoutManager != null) {
            actionLayoutManager5 = actionLayoutManager;
            // In select mode the presenter fills the bar. Otherwise the bar gets the space name as
            // a clickable title, a down arrow, and plus and mark actions.
            if (multiSelectPresenter.isSelectMode()) {
                multiSelectPresenter.setupActionBar(actionLayoutManager, true);
            } else {
                actionLayoutManager.applyParams(ActionLayoutManager.Params.builder()
                        .title(ItemHolderTools.getSpaceTypeName(getContext(), spaceType))
                        .titleClick(new PersonalFolderFragmentGoToMenuOpener(this, actionLayoutManager))
                        .rightIcon(R.drawable.vector_arrow_down)
                        .dividerVisible(true)
                        .addAction(new ActionIconBeen(R.drawable.vector_action_plus, Action.add, "plus"))
                        .addAction(new ActionIconBeen(spaceType.isMarked() ? R.drawable.vector_action_generaled : R.drawable.vector_action_general, Action.mark, "marked"))
                        .actionIconClick(new PersonalFolderFragmentActionIconListener(this)).build());
                // The plus action is explicitly enabled each time the normal bar is applied.
                actionLayoutManager.setActionEnabled(Action.add, true);
            }
        }
    }

    //显示＋按钮的菜单
    public void showPlusMenu() {
        // The dialog shows the create-new-item menu, and a tapped entry goes to the create-menu
        // listener; "personal_small_plus" is the tag it is shown under.
        BottomSlidingNewDialog newDialog = new SlidingMenuFactory(getActivity()).createNewItemDialog();
        newDialog.setOnMenuItemClickListener(new PersonalFolderFragmentCreateMenuListener(this));
        newDialog.show(activity, "personal_small_plus");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The base class sees the result first; the processor's return value only decides an early
        // return, and nothing follows it.
        if (itemEventProcesser.onActivityResult(requestCode, resultCode, data)) {
            return;
        }
    }

    @Override
    protected void addDelegates(ArrayList<AdapterDelegate> delegates) {
        // File rows: the menu click opens the item menu, a plain click opens the item, and swipe
        // buttons are routed to the processor.
        FileItemDelegate fileItemDelegate = new FileItemDelegate(getContext());
        fileItemDelegate.setMultiSelectPresenter(multiSelectPresenter);
        fileItemDelegate.setItemClickListener(new PersonalFolderFragmentItemMenuOpener(this));
        fileItemDelegate.setOnItemClickListener(new PersonalFolderFragmentItemOpener(this));
        fileItemDelegate.setSwipeMenuClickListener(new OnSwipeMenuClickListener<BaseItem>() {
            @Override
            public void onSwipeMenuClick(View clickItem, String menuText, BaseItem item, int position) {
                // The swipe button's text is the action key, so it must match the strings
                // handleItemMenuAction compares against.
                itemEventProcesser.handleItemMenuAction(item, menuText);
            }
        });
        delegates.add(fileItemDelegate);


        FileListUploadDelegate fileListUploadDelegate = new FileListUploadDelegate(getContext());
        fileListUploadDelegate.setOnItemClickListener(new ItemClickListener<NewUploadRecord>() {
            @Override
            public void onItemClick(View view, NewUploadRecord uploadRecord, int position) {
                // failed uploads are retried, finished ones open the uploaded file
                if (uploadRecord.getState().equals(UploadState.failed)) {
                    // Other states, such as an upload still running, do nothing on click.
                    UploadHelper.instance.uploadRecord(uploadRecord);
                } else if (uploadRecord.getState().equals(UploadState.succeed)) {
                    itemEventProcesser.previewFile(uploadRecord.fileItem);
                }
            }
        });

        // The menu click on an upload row opens the normal item menu for the file it carries.
        fileListUploadDelegate.setItemClickListener(new ItemClickListener<BaseItem>() {
            @Override
            public void onItemClick(View view, BaseItem baseItem, int position) {
                itemEventProcesser.openItemMenu(baseItem);
            }
        });
        delegates.add(fileListUploadDelegate);


        SearchElementDelegate searchElementDelegate = new SearchElementDelegate(getContext());
        searchElementDelegate.setOnItemClickListener(new ItemClickListener<SearchElement>() {
            @Override
            public void onItemClick(View view, SearchElement searchElement, int position) {
                // Select mode is left before opening search, so the page is not still selecting
                // when the user returns.
                multiSelectPresenter.setSelectMode(false);
                // Opens the search screen scoped to the personal space through the router path,
                // with a slide-up transition.
                ARouter.getInstance().build("/search/activity/SearchActivity")
                        .withSerializable("spaceLocation", new SpaceLocation(new SpaceType(SpaceType.Type.personal_space)))
                        .withAction("fangcloud.action.search.folder.space")
                        .withTransition(R.anim.slide_bottom_in, R.anim.anim_activity_no_change)
                        .navigation(getContext());
            }
        });
        searchElementDelegate.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //search_and_sort 排序
                multiSelectPresenter.setSelectMode(false);
                // The current sort is passed to the dialog so it can mark the active option.
                final BaseItemSort sort = SettingProvider.getFileSort();
                final BottomSlidingNewDialog newDialog = new SlidingMenuFactory(getContext())
                        .createSortOnlyDialog(sort);
                newDialog.show((BaseActivity) getActivity(), "sortDialog");
                newDialog.setOnMenuItemClickListener(new MenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(MenuItemBean itemBean, View v, int position) {
                        // Entries are matched by their localized text; the multiple-select entry
                        // toggles select mode instead of changing the sort.
                        if (getString(R.string.multiple_select).equals(itemBean.text)) {
                            multiSelectPresenter.toggleSelectMode();
                        } else {
                            // Only check-type entries change the sort; the new rule is saved
                            // first, then the list reloads, and the reload reads the saved rule in
                            // its sort step.
                            if (itemBean.type.equals(MenuItemBean.MenuType.check)) {
                                SettingProvider.saveFileSort(itemEventProcesser.resolveSortRule(itemBean));
                                loadItems(true, false);
                            }
                        }
                    }
                });
            }
        });
        delegates.add(searchElementDelegate);
    }

    @Override
    protected void loadItems(boolean turnPage, boolean isFirstInit) {
        // Supplies both sources for observeItems: the local cache for this folder and space, and a
        // paged network fetch.
        FolderDataObservable observable = new FolderDataObservable() {
            @Override
            public List<? extends BaseItem> getCachedItems() {
                return FileFolderService.getInstance().getCacheItems(rootFolderId, spaceType.getDbType());
            }

            @Override
            public DataTypes.BaseItems fetchItems(int offset, int limit) throws Exception {
                // The response is cast to FolderItemBundle, so the request must return that type;
                // the fetched page is written to the personal cache before anything else.
                DataTypes.FolderItemBundle itemBundle = (DataTypes.FolderItemBundle) NetEngine.request(FileFolderApi.getFolderFiles(rootFolderId, spaceType.getNetType(), offset, limit)).fetch();
                FileFolderService.getInstance().updatePersonalCache(itemBundle.getItems());
                // update personal bookmark
                BookMarkService service = BookMarkService.getInstance();
                List<BookMarkItem> bookMarkItems = service.queryByType(BookMarkType.own);
                // Only the first own-type bookmark gets the new child count, but the whole queried
                // list is written back with replace.
                if (bookMarkItems != null && !bookMarkItems.isEmpty()) {
                    BookMarkItem bookMarkItem = bookMarkItems.get(0);
                    bookMarkItem.setOwn(new BookMarkItem.Data(itemBundle.children_count));
                    service.replace(bookMarkItems);
                }
                // Overwrites the space's item count with the server's child count for each fetched
                // page.
                spaceType.setItemCount(itemBundle.children_count);
                return itemBundle;
            }
        };
        // Work runs on the io scheduler, results are handled on the fragment's own scheduler, then
        // two maps filter and sort before the observer updates the adapter.
        observable.observeItems(turnPage, isFirstInit)
                .subscribeOn(Schedulers.io())
                .observeOn(CustomScheduler.create(this))
                .map(new Function<List<? extends BaseItem>, List<? extends BaseItem>>() {
                    @Override
                    public List<? extends BaseItem> apply(List<? extends BaseItem> localItems) throws Exception {
                        // Collects the distinct target file ids of this folder's upload records,
                        // skipping -1. Records with targets 5, 5, -1 and 8 give [5, 8], so items 5
                        // and 8 are removed from the list below.
                        List<NewUploadRecord> uploadRecords = UploadHelper.instance.getRecordsInFolder(rootFolderId);
                        final ArrayList<Long> uploadingIds = new ArrayList<>();
                        for (NewUploadRecord uploadRecord : uploadRecords) {
                            if (uploadRecord.target_file_id != -1 && !uploadingIds.contains(uploadRecord.target_file_id)) {
                                uploadingIds.add(uploadRecord.target_file_id);
                            }
                        }
                        // items that still have an upload record are shown by the upload delegate
                        List<? extends BaseItem> diffItems = CollectionUtils.filter(localItems, new CollectionUtils.Filter<BaseItem>() {
                            @Override
                            public boolean accept(BaseItem baseItem) {
                                return !uploadingIds.contains(baseItem.id);
                            }
                        });
                        // Called on every emission, after the filtering, whether or not any item
                        // was removed.
                        FileFolderService.getInstance().resetAllNewInsert();
                        return diffItems;
                    }
                })
                .map(new Function<List<? extends BaseItem>, List<? extends BaseItem>>() {
                    @Override
                    public List<? extends BaseItem> apply(List<? extends BaseItem> onSortedItems) throws Exception {
                        // With no saved sort the items keep the order they arrived in.
                        BaseItemSort sort = SettingProvider.getFileSort();
                        if (sort != null) {
                            onSortedItems = CollectionUtils.sort(onSortedItems, sort);
                        }
                        return onSortedItems;
                    }
                })
                .subscribe(new SimpleObserver() {
                    @Override
                    public void onNext(Object o) {
                        // The observer is untyped, so each emission is cast back to the item list
                        // produced by the maps.
                        onItemsReceived((List<? extends BaseItem>) o);
                    }

                    public void onItemsReceived(List<? extends BaseItem> baseItems) {
                        super.onNext(baseItems);
                        // The adapter's items are replaced before the upload records are added, so
                        // each load starts again from the fetched items.
                        getAdapter().replaceItems(baseItems, false);
                        loadUploadRecords(rootFolderId);
                        stopLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Errors are passed to canHandle; its result is not used, and the list is
                        // left as it was.
                        canHandle(e);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // stopLoading also runs after each delivered list, so it can be called
                        // more than once per load.
                        stopLoading();
                    }
                });
    }

    @Override
    public void showBookMark(final IBookMarkBean item, boolean done) {
        // Posted to the UI thread before touching the adapter or the action bar. A bookmarked item
        // refreshes its row, and a space change re-adds the mark icon from spaceType's marked
        // state.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (item instanceof BaseItem) {
                    adapter.updateItem((BaseItem) item);
                } else if (item instanceof SpaceType && actionLayoutManager5 != null) {
                    actionLayoutManager5.addAction(new ActionIconBeen(spaceType.isMarked() ? R.drawable.vector_action_generaled : R.drawable.vector_action_general, Action.mark, "marked"));
                }
            }
        });
    }

    @Override
    public boolean consumeBackPress() {
        // Back first leaves select mode when the presenter handles it; only otherwise does the
        // base class see the press.
        if (multiSelectPresenter.handleBackPressed()) return true;
        return super.consumeBackPress();
    }

    @Override
    public void onSelectionChanged() {
        // Selection changes rebuild the whole action bar, so the select-mode bar can reflect the
        // new selection.
        onActionBarReady(actionLayoutManager5);
    }

    @Override
    public void onSelectModeChanged(boolean selectMode) {
        onActionBarReady(actionLayoutManager5);
    }

    @Override
    public MenuItemBean[] buildMenuItems(List<BaseItem> selectItems) {
        // The menu is built for this page's personal-space location.
        return itemEventProcesser.buildMenuItems(spaceLocation, selectItems);
    }

    @Override
    public void handleMenuItemClick(MenuItemBean itemBean, List<BaseItem> selectItems) {
        // Menu entries are dispatched by comparing their localized text; text that matches none of
        // these entries is ignored.
        if (getString(R.string.send_review).equals(itemBean.text)) {
            itemEventProcesser.sendReview(getActivity(), selectItems);
        } else if (getString(R.string.delete).equals(itemBean.text)) {
            itemEventProcesser.deleteItems(selectItems);
        } else if (getString(R.string.copy).equals(itemBean.text)) {
            ItemCopyMoveEventProcessor.copyItemList(this, selectItems);
        } else if (getString(R.string.move).equals(itemBean.text)) {
            ItemCopyMoveEventProcessor.moveItemList(this, selectItems);
        } else if (getString(R.string.downloaded_files_tolocal).equals(itemBean.text)) {
            /*保存到本地*/
            if (offlineEventPresenter.makeItemsOffline(selectItems)) {
                // Select mode is left only when makeItemsOffline reports success, so a refused
                // request keeps the selection.
                multiSelectPresenter.setSelectMode(false);
            }
        }
    }

    public ItemEventProcesser getItemEventProcesser() {
        return itemEventProcesser;
    }

    protected boolean shouldLoadOnResume() {
        // Base behaviour keeps upload records and the upload listener managed in onResume.
        return false;
    }

    @Override
    public void onOfflineStarted(NewOfflineItem item) {
        // Each of the four offline callbacks passes the same item back to addItems, so its row is
        // handed to the list again whenever its offline state changes.
        addItems(new BaseItem[]{item.fileItem});
    }

    @Override
    public void onOfflineCompleted(NewOfflineItem item) {
        addItems(new BaseItem[]{item.fileItem});
    }

    @Override
    public void onOfflineCancelled(NewOfflineItem item) {
        addItems(new BaseItem[]{item.fileItem});
    }

    @Override
    public void onOfflineFailed(NewOfflineItem item, Exception e) {
        addItems(new BaseItem[]{item.fileItem});
    }

    /**
     * Field initializers run at construction, so this listener exists before onResume first
     * registers it, even though it is declared last.
     */
    private SimpleUploadListener uploadListener = new PersonalFolderFragmentUploadListener(this);
}
