/*
 * Lists the items in the trash and offers restore and delete actions, per item or for a
 * multi-selection. loadItems reads the local store first and then the server, and each result
 * replaces the list. Row taps open a bottom menu, and swipe-menu taps go straight to
 * TrashPresenter. MultiSelectPresenter owns selection mode and rebuilds the action bar through
 * onActionBarReady; buildMenuItems and handleMenuItemClick supply and run its bulk actions. The
 * ITrashView callbacks refetch from the server (showLoading) and drop given items from both the
 * store and the list (addItems).
 */
package com.cybezo.file.folderlist.trash;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.api.FileFolderApi;
import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.actionbar.actions.Action;
import com.cybezo.base.analysis.AnalysisManager;
import com.cybezo.base.analysis.EventType;
import com.cybezo.base.anim.CybezoAnimationUtils;
import com.cybezo.base.common.Blankpage;
import com.cybezo.base.common.MenuItemBean;
import com.cybezo.base.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.base.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.base.dialog.bottomsliding.SlidingMenuFactory;
import com.cybezo.base.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.base.framework.CustomScheduler;
import com.cybezo.difflist.AdapterDelegate;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.ext.SimpleObserver;
import com.cybezo.file.R;
import com.cybezo.file.folderlist.ItemMenuCreator;
import com.cybezo.file.folderlist.adapters.FileListAdapterNew;
import com.cybezo.file.folderlist.common.FileListNewFragment;
import com.cybezo.file.folderlist.folderpage.select.IMultiSelectMenuView;
import com.cybezo.file.folderlist.folderpage.select.IMultiSelectView;
import com.cybezo.file.folderlist.folderpage.select.MultiSelectPresenter;
import com.cybezo.file.folderlist.property.ItemPropertyActivity;
import com.cybezo.model.DataTypes;
import com.cybezo.model.coredata.FileFolderService;
import com.cybezo.model.item.BaseItem;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.service.permission.PermissionsManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class TrashFragment extends FileListNewFragment implements ITrashView,
        IMultiSelectMenuView<BaseItem>, IMultiSelectView<BaseItem> {
    TrashPresenter trashPresenter;
    MultiSelectPresenter<BaseItem> multiSelectPresenter;
    ActionLayoutManager actionLayoutManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // TrashPresenter gets this fragment both as its page and as its ITrashView.
        trashPresenter = new TrashPresenter(this, this);
        // Created here, in onCreate, so it exists before createView attaches the adapter to it.
        multiSelectPresenter = new MultiSelectPresenter<>(this, BaseItem.class);
        multiSelectPresenter.registerView(this);
        multiSelectPresenter.setMenuView(this);
        AnalysisManager.logEvent(getContext(), EventType.Enter_Into_Trash);
    }

    @Override
    protected View createView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = super.createView(inflater, savedInstanceState);
        view.setBackgroundResource(R.color.page_background_default);
        pageContainer.setEmptyPage(Blankpage.createIconBlankPage(getActivity(),
                R.drawable.vector_blank_no_file_folder, getString(R.string.trash_is_empty)));
        multiSelectPresenter.attachAdapter(getAdapter());
        return view;
    }

    @Override
    protected FileListAdapterNew createAdapter() {
        return new FileListAdapterNew(getActivity(), false);
    }

    @Override
    public void onLoadData(boolean firstLoad, Bundle savedInstanceState) {
        super.onLoadData(firstLoad, savedInstanceState);
        // Only the first load shows the spinner and reads the local cache. Later loads go straight
        // to the server, and the rows already shown stay visible until the result arrives.
        if (firstLoad) {
            pageContainer.setIsLoading(true);
        }
        loadItems(firstLoad, true);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the page always drops selection mode, so coming back starts with a normal list.
        multiSelectPresenter.setSelectMode(false);
    }

    @Override
    public boolean consumeBackPress() {
        // An active selection gets Back first. The base fragment only sees it when
        // handleBackPressed returns false.
        return multiSelectPresenter.handleBackPressed() || super.consumeBackPress();
    }

    @Override
    protected String getPageTag() {
        return TrashFragment.class.getSimpleName();
    }

    @Override
    protected void addDelegates(ArrayList<AdapterDelegate> delegates) {
        TrashItemDelegate delegate = new TrashItemDelegate(getContext());
        delegate.setMultiSelectPresenter(multiSelectPresenter);
        delegate.setItemClickListener(new ItemClickListener<BaseItem>() {
            @Override
            public void onItemClick(View view, BaseItem item, int position) {
                showItemMenu(item);
            }
        });
        delegate.setSwipeMenuClickListener(new OnSwipeMenuClickListener<BaseItem>() {
            @Override
            public void onSwipeMenuClick(View view, String menuText, BaseItem item, int position) {
                // The swipe button's text is the key the presenter matches on.
                trashPresenter.handleItemMenuClick(item, menuText);
            }
        });
        delegates.add(delegate);
    }

    @Override
    protected void loadItems(final boolean readCache, final boolean fetch) {
        // Emits up to two lists. The first is the cached trash items, only when readCache is set
        // and the cache is not empty. The second is the server list, only when fetch is set. Each
        // emission replaces the adapter contents, so the server list overwrites the cached one.
        Observable.create(new ObservableOnSubscribe<List<BaseItem>>() {
            @Override
            public void subscribe(ObservableEmitter<List<BaseItem>> emitter) throws Exception {
                if (readCache) {
                    List<BaseItem> cached = FileFolderService.getInstance().queryInTrash();
                    // An empty cache emits nothing, so the page stays in its loading state until
                    // the server result or an error arrives.
                    if (!cached.isEmpty()) {
                        emitter.onNext(cached);
                    }
                }
                if (fetch) {
                    DataTypes.TrashListResponse response = NetEngine.request(FileFolderApi.getTrashList(null)).fetch();
                    // A null response or a null item list counts as an empty trash. That empty
                    // list is still stored and emitted, which clears the page.
                    List<BaseItem> items = response == null || response.items == null ? new ArrayList<BaseItem>() : response.items;
                    for (BaseItem item : items) {
                        // Flagged before storing, so the stored copies carry the trash marker.
                        item.in_trash = true;
                    }
                    FileFolderService.getInstance().replaceBaseItemList(items);
                    emitter.onNext(items);
                }
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(CustomScheduler.create(this))
                .subscribe(new SimpleObserver<List<BaseItem>>() {
                    @Override
                    public void onNext(List<BaseItem> items) {
                        getAdapter().replaceItems(items, true);
                        // Passes whether the adapter ended up empty. For example, a fetch with
                        // zero items reports an empty list.
                        updateLoadingState(true, getAdapter().isEmpty2());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // An error stops the spinner and goes to canHandle. Rows already shown are
                        // not cleared here.
                        stopLoading();
                        canHandle(e);
                    }
                });
    }

    final void showItemMenu(final BaseItem item) {
        List<MenuItemBean> menuItems = ItemMenuCreator.createBaseItemMenu(getContext(), item);
        BottomSlidingNewDialog dialog = new SlidingMenuFactory(getContext()).createItemDialog(item, menuItems, PermissionsManager.isMissingPermissions(item));
        dialog.setOnMenuItemClickListener(new MenuItemClickListener() {
            @Override
            public void onMenuItemClick(MenuItemBean bean, View view, int position) {
                // Property is handled here by opening the detail page with the item under the
                // "item" extra. Every other label goes to the presenter.
                if (getString(R.string.property).equals(bean.text)) {
                    Intent intent = new Intent(getActivity(), ItemPropertyActivity.class);
                    intent.putExtra("item", item);
                    startActivity(intent);
                    CybezoAnimationUtils.transitionSlideBottomIn(getActivity());
                } else {
                    trashPresenter.handleItemMenuClick(item, bean.text);
                }
            }
        });
        dialog.show(getBaseActivity(), "trash_item_menu");
    }

    @Override
    public void showLoading() {
        // Switches to the UI thread before touching the container. It then refetches from the
        // server only, skipping the cache.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pageContainer.setIsLoading(true);
                loadItems(false, true);
            }
        });
    }

    @Override
    public void addItems(final List<BaseItem> items) {
        // Null or empty input does nothing.
        if (items == null || items.isEmpty()) {
            return;
        }
        for (BaseItem item : items) {
            // Folders and files are removed from the local store through different calls, keyed by
            // id.
            if (item.isFolder()) {
                FileFolderService.getInstance().deleteFolder(item.id);
            } else {
                FileFolderService.getInstance().deleteFile(item.id);
            }
        }
        // removeItems receives a separate copy, not the caller's list.
        removeItems(new ArrayList<>(items));
    }

    @Override
    public void onActionBarReady(ActionLayoutManager actionLayoutManager) {
        // Stored so the selection callbacks below can rebuild the bar. They pass this field back
        // in, so they depend on this method having run first.
        this.actionLayoutManager = actionLayoutManager;
        multiSelectPresenter.setupPageActionBar(actionLayoutManager, getString(R.string.menu_trash));
    }

    @Override
    public void onSelectModeChanged(boolean selectMode) {
        // Rebuilds the action bar for the new mode with the trash title.
        onActionBarReady(actionLayoutManager);
    }

    @Override
    public void onSelectionChanged() {
        onActionBarReady(actionLayoutManager);
    }

    @Override
    public MenuItemBean[] buildMenuItems(List<BaseItem> selectedItems) {
        return new MenuItemBean[]{
                new MenuItemBean(getString(R.string.restore)).setEnable(PermissionsManager.allRestorable(selectedItems)),
                new MenuItemBean(getString(R.string.delete))
        };
    }

    @Override
    public void handleMenuItemClick(MenuItemBean menuItem, List<BaseItem> selectedItems) {
        // Passes a copy of the selection. Selection mode ends only when the presenter reports the
        // action as handled.
        if (trashPresenter.handleMenuClick(new ArrayList<>(selectedItems), menuItem.text)) {
            multiSelectPresenter.setSelectMode(false);
        }
    }
}
