/*
 * Shows the collaboration space's top-level folder list: items come from a local cache and the
 * network, are sorted by a saved or reset rule, and are pushed into the list adapter. onCreate
 * wires one ItemEventProcesser to a BookMarkPresenter and a copy/move processor, and the item,
 * swipe, sort and selection-menu callbacks route into it, while taps open folders or the search
 * screen. The action bar manager captured in onActionBarReady is shared by onLoadData,
 * showBookMark and the selection callbacks, which redraw the mark icon from spaceType's marked
 * flag. Whether the enterprise has is_new_collab_view_enabled decides which stored sort rule is
 * read and written.
 */
package com.cybezo.file.folderlist.folderpage;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.api.CollabApi;
import com.cybezo.api.FileFolderApi;
import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.actionbar.actions.Action;
import com.cybezo.base.actionbar.actions.ActionIconBeen;
import com.cybezo.base.actionbar.listener.OnActionIconClickListener;
import com.cybezo.base.common.Blankpage;
import com.cybezo.base.common.MenuItemBean;
import com.cybezo.base.common.UserGuide;
import com.cybezo.base.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.base.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.base.dialog.bottomsliding.SlidingMenuFactory;
import com.cybezo.base.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.base.framework.BaseActivity;
import com.cybezo.base.framework.CustomScheduler;
import com.cybezo.base.list.SearchElement;
import com.cybezo.base.list.SearchElementDelegate;
import com.cybezo.difflist.AdapterDelegate;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.ext.SimpleObserver;
import com.cybezo.ext.utils.CollectionUtils;
import com.cybezo.file.R;
import com.cybezo.file.bookmark.BookMarkPresenter;
import com.cybezo.file.bookmark.view.IBookMarkView;
import com.cybezo.file.copymove.ItemCopyMoveEventProcessor;
import com.cybezo.file.folderlist.adapters.delegates.CollabFolderItemDelegate;
import com.cybezo.file.folderlist.common.FileListNewFragment;
import com.cybezo.file.folderlist.common.FolderDataObservable;
import com.cybezo.file.folderlist.common.ItemEventProcesser;
import com.cybezo.file.folderlist.folderpage.select.IMultiSelectMenuView;
import com.cybezo.file.folderlist.folderpage.select.IMultiSelectView;
import com.cybezo.file.space.anim.DropdownMenuMaker;
import com.cybezo.model.AppDataCache;
import com.cybezo.model.DataTypes;
import com.cybezo.model.SpaceType;
import com.cybezo.model.bookmark.BookMarkItem;
import com.cybezo.model.bookmark.BookMarkType;
import com.cybezo.model.bookmark.IBookMarkBean;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.coredata.BookMarkService;
import com.cybezo.model.coredata.FileFolderService;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.sort.BaseItemSort;
import com.cybezo.model.sort.Sort;
import com.cybezo.model.space.SpaceLocation;
import com.cybezo.model.user.UserInfo;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.service.file.IFileRouterService;
import com.cybezo.widget.optiondialog.OptionDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CollabFolderFragment extends FileListNewFragment implements IBookMarkView,
        IMultiSelectMenuView<BaseItem>, IMultiSelectView<BaseItem> {
    /**
     * Carries the bookmark flag that picks the mark icon drawable and the item count written by
     * each network fetch; spaceLocation is built from this same object.
     */
    protected SpaceType spaceType = new SpaceType(SpaceType.Type.collab_space);
    protected SpaceLocation spaceLocation = new SpaceLocation(spaceType);
    /**
     * Assigned in onCreate; every list, swipe, sort and menu callback below calls through it, so
     * they rely on onCreate having run first.
     */
    ItemEventProcesser eventProcessor;
    private ItemCopyMoveEventProcessor copyMoveProcessor;
    BookMarkPresenter bookMarkPresenter;
    ActionLayoutManager actionLayoutManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The marked flag is read from the bookmark store before the action bar is built, so
        // onActionBarReady draws the matching icon.
        spaceType.setMarked(BookMarkService.getInstance().containsType(BookMarkType.collab));
        eventProcessor = new ItemEventProcesser(this, this);
        bookMarkPresenter = new BookMarkPresenter(this, this);
        // The presenter and copy/move processor are attached before handleCreatedFile runs, so
        // that call already has both available.
        eventProcessor.setBookMarkPresenter(bookMarkPresenter);
        copyMoveProcessor = new ItemCopyMoveEventProcessor(this);
        eventProcessor.setCopyMoveProcessor(copyMoveProcessor);
        // getArguments() returns null when the fragment was created without arguments, and that
        // null is passed on as is.
        eventProcessor.handleCreatedFile(this.getArguments());
    }

    @Override
    protected View createView(LayoutInflater layoutInflater, Bundle savedInstanceState) {
        View result = super.createView(layoutInflater, savedInstanceState);
        result.setBackgroundResource(R.color.page_background_default);
        // The icon blank page is handed to pageContainer as the page for an empty folder list.
        pageContainer.setEmptyPage(Blankpage.createIconBlankPage(getActivity(),
                R.drawable.vector_blank_no_folder, getString(R.string.blank_folder)));
        return result;
    }

    @Override
    public void onLoadData(boolean isVisibleToUser, Bundle bundle) {
        // The visible branch shows the loading state and loads with resetSort true, so under the
        // new collab view the sort rule is reset to open time, descending; the hidden branch
        // refreshes the mark icon and reloads without resetting the sort.
        super.onLoadData(isVisibleToUser, bundle);
        if (isVisibleToUser) {
            pageContainer.setIsLoading(true);
            loadItems(true, true);
            //延迟显示常用引导
            runOnUiThreadDelayed(new Runnable() {
                public void run() {
                    // The action bar may not be ready, or may have no mark view, when the delayed
                    // task runs 300 ms later, so the guide is only shown when both exist.
                    if (actionLayoutManager != null && actionLayoutManager.getActionView(Action.mark) != null) {
                        UserGuide.showCommonUseGuide(getContext(), actionLayoutManager.getActionView(Action.mark));
                    }
                }
            }, 300);
        } else {
            // The bookmark may have been added or removed elsewhere, so the flag is re-read and
            // the mark icon re-added with the matching drawable.
            spaceType.setMarked(BookMarkService.getInstance().containsType(BookMarkType.collab));
            if (actionLayoutManager != null) {
                actionLayoutManager.addAction(new ActionIconBeen(spaceType.isMarked() ? R.drawable.vector_action_generaled : R.drawable.vector_action_general, Action.mark, "marked"));
            }
            loadItems(true, false);
        }
    }

    @Override
    protected void addDelegates(ArrayList<AdapterDelegate> delegates) {
        Context context = getContext();
        assert context != null;
        // One delegate renders the collaboration items; a second one, added after it, renders the
        // search and sort header element.
        CollabFolderItemDelegate itemDelegate = new CollabFolderItemDelegate(context);
        itemDelegate.setOnMenuClickListener(new ItemClickListener<BaseItem>() {
            @Override
            public void onItemClick(View view, BaseItem baseItem, int position) {
                // The item's overflow button opens its menu through the shared event processor.
                eventProcessor.openItemMenuThird(baseItem);
            }
        });
        itemDelegate.setOnItemClickListener(new ItemClickListener<BaseItem>() {
            @Override
            public void onItemClick(View view, BaseItem item, int position) {
                // Only folders react to a tap; other item types are ignored.
                if (item instanceof FolderItem) {
                    UserInfo userInfo = AppDataCache.getUserInfo();
                    if (userInfo.getEnterprise() != null && userInfo.getEnterprise().is_new_collab_view_enabled) {
                        // With the new collab view, the folder is reported as recently opened on
                        // an io thread as fire-and-forget: the success flag goes to a
                        // SimpleObserver and any exception is passed to onError, while the
                        // navigation below runs right away without waiting for it.
                        Observable.create(new ObservableOnSubscribe<Boolean>() {
                            @Override
                            public void subscribe(ObservableEmitter<Boolean> e) {
                                try {
                                    e.onNext(NetEngine.request(CollabApi.markRecentCollabFolder(item.id)).fetch().success);
                                } catch (Exception e1) {
                                    e.onError(e1);
                                }
                            }
                        }).subscribeOn(Schedulers.io()).subscribe(new SimpleObserver());
                    }
                    ((IFileRouterService) ARouter.getInstance().build("/file/service/FileRouterService").navigation())
                            .gotoFolderDetail(CollabFolderFragment.this, (FolderItem) item, "", new Bundle(), true);
                }
            }
        });
        itemDelegate.setSwipeMenuClickListener(new OnSwipeMenuClickListener<BaseItem>() {
            @Override
            public void onSwipeMenuClick(View menuView, String menuTag, BaseItem baseItem, int position) {
                // The tag of the tapped swipe button is passed unchanged to the processor, which
                // picks the action from it.
                eventProcessor.handleItemMenuAction(baseItem, menuTag);
            }
        });
        delegates.add(itemDelegate);

        SearchElementDelegate searchElementDelegate = new SearchElementDelegate(getContext());
        searchElementDelegate.setOnItemClickListener(new ItemClickListener<SearchElement>() {
            @Override
            public void onItemClick(View view, SearchElement searchElement, int position) {
                // Opens search scoped to a new collab-space location, using the folder-space
                // search action and a slide-up transition.
                ARouter.getInstance()
                        .build("/search/activity/SearchActivity")
                        .withSerializable("spaceLocation", new SpaceLocation(new SpaceType(SpaceType.Type.collab_space)))
                        .withAction("fangcloud.action.search.folder.space")
                        .withTransition(R.anim.slide_bottom_in, R.anim.anim_activity_no_change)
                        .navigation(getContext());
            }
        });

        searchElementDelegate.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is seeded with the rule stored under the collab_space key, whether or
                // not the new collab view is on.
                BaseItemSort sort = SettingProvider.getFileSort(SpaceType.Type.collab_space);
                BottomSlidingNewDialog dialog = new SlidingMenuFactory(getContext()).createSortOptionsDialog(false, sort, true);
                dialog.show((BaseActivity) getActivity(), "sortDialog");
                dialog.setOnMenuItemClickListener(new MenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(MenuItemBean bean, View v, int position) {
                        // Only check-type entries change the sort; any other entry type is
                        // ignored.
                        if (bean.type.equals(MenuItemBean.MenuType.check)) {
                            BaseItemSort mSort = eventProcessor.resolveSortRule(bean);
                            UserInfo userInfo = AppDataCache.getUserInfo();
                            // With the new view on, the choice is saved under the collab_space
                            // key, which sortItems reads; otherwise it goes to the general key
                            // that sortItems reads in that case.
                            if (userInfo.getEnterprise() != null && userInfo.getEnterprise().is_new_collab_view_enabled) {
                                SettingProvider.saveFileSort(mSort, SpaceType.Type.collab_space);
                            } else {
                                SettingProvider.saveFileSort(mSort);
                            }
                            // Reloads with resetSort false so the rule just saved is not replaced
                            // by the open-time default.
                            loadItems(true, false);
                        }
                    }
                });
            }
        });
        delegates.add(searchElementDelegate);
    }

    @Override
    protected void loadItems(boolean refresh, final boolean resetSort) {
        // The anonymous FolderDataObservable supplies both sources, cached items and a network
        // fetch, and observeItems(refresh, resetSort) turns them into the list stream that is
        // sorted and shown below.
        new FolderDataObservable() {
            @Override
            public List<? extends BaseItem> getCachedItems() {
                // Returns whatever updateCollabInternalCache last stored in fetchItems.
                return FileFolderService.getInstance().getCollaberInternalFolder();
            }

            @Override
            public DataTypes.BaseItems fetchItems(int from, int expect) throws Exception {
                // Requests the collaboration items starting at offset from, asking for expect of
                // them.
                DataTypes.CollaberItemBundle items = NetEngine.request(FileFolderApi.getCollaberFiles(from, expect)).fetch();
                for (BaseItem item : items.getItems()) {
                    // Each fetched item's parent_folder_id is overwritten with 0 before it is
                    // cached and returned.
                    item.parent_folder_id = 0;
                }
                //handle bookmark
                BookMarkService bookMarkService = BookMarkService.getInstance();
                List<BookMarkItem> itemList = bookMarkService.queryByType(BookMarkType.collab);
                // Only the first collab bookmark gets the new child count, and the list is written
                // back with replace; with no such bookmark nothing is stored.
                if (itemList != null && !itemList.isEmpty()) {
                    BookMarkItem bookMarkItem = itemList.get(0);
                    bookMarkItem.setCollab(new BookMarkItem.Data(items.children_count));
                    bookMarkService.replace(itemList);
                }
                // Set on the io thread during the fetch; children_count is the server's total, not
                // the size of this page.
                spaceType.setItemCount(items.children_count);
                // The cache is updated before returning, so the next getCachedItems call sees this
                // page.
                FileFolderService.getInstance().updateCollabInternalCache(items.getItems());
                return items;
            }
        }.observeItems(refresh, resetSort)
                .map(new Function<List<? extends BaseItem>, List<? extends BaseItem>>() {
                    @Override
                    public List<? extends BaseItem> apply(List<? extends BaseItem> baseItems) throws Exception {
                        return sortItems(baseItems);
                    }

                    // Three cases: with resetSort and the new view, open time descending is saved
                    // and applied; with the new view but no reset, the saved collab_space rule is
                    // applied; without the new view, the general rule is applied whatever
                    // resetSort is. For example, a visible load stores open, desc over any earlier
                    // choice.
                    private List<? extends BaseItem> sortItems(List<? extends BaseItem> items) {
                        UserInfo userInfo = AppDataCache.getUserInfo();
                        if (resetSort && userInfo.getEnterprise() != null && userInfo.getEnterprise().is_new_collab_view_enabled) {
                            BaseItemSort sort = BaseItemSort.create(Sort.Type.open, Sort.Order.desc);
                            SettingProvider.saveFileSort(sort, SpaceType.Type.collab_space);
                            CollectionUtils.sort(items, sort);
                        } else if (userInfo.getEnterprise() != null && userInfo.getEnterprise().is_new_collab_view_enabled) {
                            CollectionUtils.sort(items, SettingProvider.getFileSort(SpaceType.Type.collab_space));
                        } else {
                            CollectionUtils.sort(items, SettingProvider.getFileSort());
                        }
                        // The same list reference is returned, so the stream passes on the list
                        // that was sorted.
                        return items;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(CustomScheduler.create(this))
                .subscribe(new SimpleObserver() {
                    @Override
                    public void onNext(Object o) {
                        // The map step emits a list of BaseItem, so this unchecked cast matches
                        // it.
                        updateItems((List<? extends BaseItem>) o);
                    }

                    public void updateItems(List<? extends BaseItem> items) {
                        super.onNext(items);
                        // The adapter contents are replaced with the sorted list, then stopLoading
                        // ends the loading state set in onLoadData.
                        getAdapter().replaceItems(items, false);
                        stopLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // After the base observer's handling, the error is passed to canHandle for
                        // this page's own handling.
                        canHandle(e);
                    }
                });
    }

    @Override
    public void onActionBarReady(final ActionLayoutManager actionLayoutManager) {
        // A null manager is ignored and the stored one is kept; the selection callbacks call back
        // in here to rebuild the bar from the current marked state.
        if (actionLayoutManager != null) {
            this.actionLayoutManager = actionLayoutManager;
            actionLayoutManager.applyParams(ActionLayoutManager.Params.builder()
                    .rightIcon(R.drawable.vector_arrow_down)
                    .backText(getString(R.string.collab_about_me))
                    .backClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The arrow points up while the dropdown is open and onDismiss turns
                            // it back down; onShow and onCancel leave it as is.
                            actionLayoutManager.setRightIcon(R.drawable.vector_arrow_up);
                            ArrayList<Serializable> locations = new ArrayList<>();
                            locations.add(new SpaceType(SpaceType.Type.collab_space));
                            // The dropdown lists only the collab space and is placed below the
                            // action bar using its content height.
                            DropdownMenuMaker.getInstance().showGoToPage(activity, getFragmentManager(), actionLayoutManager.getContentHeight(),
                                    locations, new OptionDialog.OnDialogStateChangeListener() {
                                        @Override
                                        public void onShow() {

                                        }

                                        @Override
                                        public void onCancel() {

                                        }

                                        @Override
                                        public void onDismiss() {
                                            actionLayoutManager.setRightIcon(R.drawable.vector_arrow_down);
                                        }
                                    });
                        }
                    })
                    .addAction(new ActionIconBeen(R.drawable.vector_action_plus, Action.add, "plus"))
                    .addAction(new ActionIconBeen(spaceType.isMarked() ? R.drawable.vector_action_generaled : R.drawable.vector_action_general, Action.mark, "marked"))
                    .actionIconClick(new OnActionIconClickListener() {
                        @Override
                        public void onActionIconClick(View v, ActionIconBeen actionIconBeen) {
                            // Only the mark action is handled here; the plus action is shown but
                            // disabled below.
                            if (Action.mark.equals(actionIconBeen.action)) {
                                // The label passed depends on the current flag,
                                // remove-from-common-use when marked and set-as-common-use
                                // otherwise, and tells the presenter which way to toggle.
                                bookMarkPresenter.handleMenuAction(spaceType, getString(spaceType.isMarked() ? R.string.delete_common_use : R.string.set_as_common_use));
                            }
                        }
                    })
                    .build());
            // The plus icon stays visible but cannot be pressed in this space.
            actionLayoutManager.setActionEnabled(Action.add, false);
        }
    }

    @Override
    public void showBookMark(final IBookMarkBean book, boolean isTop) {
        // The presenter may call this from a worker thread, so the adapter and action bar are only
        // touched on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A bookmark that is a list item refreshes its row; anything else is the space's
                // own bookmark, so the mark icon is redrawn instead.
                if (book instanceof BaseItem) {
                    adapter.updateItem((BaseItem) book);
                } else if (actionLayoutManager != null) {
                    actionLayoutManager.addAction(new ActionIconBeen(spaceType.isMarked() ? R.drawable.vector_action_generaled : R.drawable.vector_action_general, Action.mark, "marked"));
                }
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public boolean consumeBackPress() {
        return super.consumeBackPress();
    }

    @Override
    public void onSelectionChanged() {
        // Both selection callbacks rebuild the action bar with the stored manager; if
        // onActionBarReady never received one, the null guard makes this a no-op.
        onActionBarReady(actionLayoutManager);
    }

    @Override
    public void onSelectModeChanged(boolean isSelectMode) {
        onActionBarReady(actionLayoutManager);
    }

    @Override
    public MenuItemBean[] buildMenuItems(List<BaseItem> selectedItems) {
        // The menu for the selected items is built against this collab location.
        return eventProcessor.buildMenuItems(spaceLocation, selectedItems);
    }

    @Override
    public void handleMenuItemClick(MenuItemBean bean, List<BaseItem> selectedItems) {
        // Actions are matched by the entry's displayed text against localized strings, so the
        // labels built by buildMenuItems must match these exactly; any other label does nothing.
        if (getString(R.string.delete).equals(bean.text)) {
            eventProcessor.deleteItems(selectedItems);
        } else if (getString(R.string.copy).equals(bean.text)) {
            // Copy and move use the static helpers with this fragment rather than the
            // copyMoveProcessor instance created in onCreate.
            ItemCopyMoveEventProcessor.copyItemList(this, selectedItems);
        } else if (getString(R.string.move).equals(bean.text)) {
            ItemCopyMoveEventProcessor.moveItemList(this, selectedItems);
        }
    }

    /**
     * Returns the processor created in onCreate, or null if called before onCreate.
     */
    public ItemEventProcesser getEventProcessor() {
        return eventProcessor;
    }

}
