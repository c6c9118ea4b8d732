/*
 * Lists offline files and lets the user preview them, open their menu, use swipe actions or cancel
 * offline copies in bulk. onCreate wires the presenters before any view exists. createView builds
 * the list and hands the adapter to the page container and the multi-select presenter. Each load,
 * refresh or offline event goes through the data obtainer, whose results return through
 * beforeListUpdate and showOfflineItems. Every offline event reloads the whole list, posted to the
 * UI thread.
 */
package com.cybezo.file.folderlist.offline;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.actionbar.actions.Action;
import com.cybezo.base.analysis.AnalysisManager;
import com.cybezo.base.analysis.EventType;
import com.cybezo.base.common.Blankpage;
import com.cybezo.base.common.MenuItemBean;
import com.cybezo.base.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.base.framework.BaseFragment;
import com.cybezo.base.framework.EmptyableListDelegationAdapter;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.difflist.ListDividerItemDecoration;
import com.cybezo.file.R;
import com.cybezo.file.folderlist.adapters.delegates.OfflineItemDelegate;
import com.cybezo.file.folderlist.common.ItemEventProcesser;
import com.cybezo.file.folderlist.folderpage.select.IMultiSelectMenuView;
import com.cybezo.file.folderlist.folderpage.select.IMultiSelectView;
import com.cybezo.file.folderlist.folderpage.select.MultiSelectPresenter;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.transfer.NewOfflineItem;
import com.cybezo.widget.view.CustomRefreshLayout;
import com.cybezo.widget.view.PageContainer;

import java.util.ArrayList;
import java.util.List;

public class OfflineFileListFragmentV2 extends BaseFragment implements IOfflineListView,
        IMultiSelectMenuView<NewOfflineItem>, IMultiSelectView<NewOfflineItem> {
    private PageContainer pageContainer;
    private CustomRefreshLayout refreshLayout;
    private EmptyableListDelegationAdapter<NewOfflineItem> adapter;
    /**
     * Mirrors the list last shown so previewItem can pass every offline file, not just the tapped
     * one; showOfflineItems keeps it in step with the adapter.
     */
    private final List<NewOfflineItem> offlineItems = new ArrayList<>();
    /**
     * These package-visible collaborators are created in onCreate and stay null until then;
     * createView relies on multiSelectPresenter already existing.
     */
    OfflineEventPresenter offlinePresenter;
    OfflineDataObtainer dataObtainer;
    ItemEventProcesser itemEventProcesser;
    MultiSelectPresenter<NewOfflineItem> multiSelectPresenter;
    /**
     * Set by onActionBarReady; select-mode and selection changes reuse it to rebuild the bar, so
     * it must be set before they fire.
     */
    ActionLayoutManager actionLayoutManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        offlinePresenter = new OfflineEventPresenter(this, this);
        dataObtainer = new OfflineDataObtainer(this, this);
        itemEventProcesser = new ItemEventProcesser(this);
        itemEventProcesser.setOfflinePresenter(offlinePresenter);
        multiSelectPresenter = new MultiSelectPresenter<>(this, NewOfflineItem.class);
        // This fragment is both the selection view and the menu view, so the presenter calls back
        // into onSelectModeChanged, onSelectionChanged, buildMenuItems and handleMenuItemClick.
        multiSelectPresenter.registerView(this);
        multiSelectPresenter.setMenuView(this);
        // The listener is registered under the page tag, and onDestroy cancels by the same tag, so
        // getPageTag must return the same value both times.
        offlinePresenter.addOfflineListener(getPageTag());
        AnalysisManager.logEvent(getContext(), EventType.Enter_Into_Offline);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        offlinePresenter.cancelOfflineTask(getPageTag());
    }

    @Override
    protected View createView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_filelist, null);
        view.setBackgroundResource(R.color.page_background_default);
        pageContainer = (PageContainer) view.findViewById(R.id.pageContentContainer);
        refreshLayout = (CustomRefreshLayout) view.findViewById(R.id.refresh_layout);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.addItemDecoration(new ListDividerItemDecoration(getContext()));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        OfflineItemDelegate delegate = new OfflineItemDelegate(getContext());
        delegate.setMultiSelectPresenter(multiSelectPresenter);
        // setOnItemClickListener previews the item, setItemClickListener opens its file's menu,
        // and swipe menu taps pass the menu text to the offline presenter.
        delegate.setOnItemClickListener(new ItemClickListener<NewOfflineItem>() {
            @Override
            public void onItemClick(View v, NewOfflineItem item, int position) {
                previewItem(item);
            }
        });
        delegate.setItemClickListener(new ItemClickListener<NewOfflineItem>() {
            @Override
            public void onItemClick(View v, NewOfflineItem item, int position) {
                itemEventProcesser.openItemMenu(item.fileItem);
            }
        });
        delegate.setSwipeMenuClickListener(new OnSwipeMenuClickListener<NewOfflineItem>() {
            @Override
            public void onSwipeMenuClick(View v, String menuText, NewOfflineItem item, int position) {
                offlinePresenter.handleItemMenuAction(item.fileItem, menuText);
            }
        });
        adapter = new EmptyableListDelegationAdapter<>();
        adapter.addDelegate(delegate);
        recyclerView.setAdapter(adapter);
        pageContainer.bindAdapter(adapter);
        pageContainer.setEmptyPage(Blankpage.createIconBlankPage(getActivity(),
                R.drawable.vector_blank_no_file, getString(R.string.there_is_no_offline_file)));
        multiSelectPresenter.attachAdapter(adapter);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh uses the same call as onLoadData; beforeListUpdate later stops
                // the spinner.
                dataObtainer.onObtained(true, false);
            }
        });
        return view;
    }

    @Override
    public void onLoadData(boolean firstLoad, Bundle savedInstanceState) {
        super.onLoadData(firstLoad, savedInstanceState);
        // Only the first load shows the full-page loading state; later loads keep the current list
        // until beforeListUpdate runs.
        if (firstLoad) {
            pageContainer.setIsLoading(true);
        }
        dataObtainer.onObtained(true, false);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen ends select mode, so the page does not come back with an old
        // selection.
        multiSelectPresenter.setSelectMode(false);
    }

    @Override
    public boolean consumeBackPress() {
        // Back first lets the presenter leave select mode; the base class decides only when the
        // presenter does not consume it.
        return multiSelectPresenter.handleBackPressed() || super.consumeBackPress();
    }

    @Override
    protected String getPageTag() {
        return OfflineFileListFragmentV2.class.getSimpleName();
    }

    /**
     * Builds the file list from offlineItems in display order and previews the tapped file with
     * it. With three offline files, the call receives the tapped file and a list of all three.
     */
    final void previewItem(NewOfflineItem item) {
        ArrayList<FileItem> files = new ArrayList<>();
        for (NewOfflineItem offlineItem : offlineItems) {
            files.add(offlineItem.fileItem);
        }
        itemEventProcesser.previewFileInList(item.fileItem, true, files);
    }

    @Override
    public void beforeListUpdate() {
        // Runs before each list update and clears both the first-load indicator and the
        // pull-to-refresh spinner, whichever was active.
        pageContainer.setIsLoading(false);
        refreshLayout.stopRefreshing();
    }

    @Override
    public void showOfflineItems(List<NewOfflineItem> items) {
        // offlineItems is final, so it is cleared and refilled; the adapter gets the incoming list
        // itself.
        offlineItems.clear();
        offlineItems.addAll(items);
        adapter.setItems(items);
    }

    private void reload() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dataObtainer.onObtained(true, false);
            }
        });
    }

    @Override
    public void onOfflineCompleted(NewOfflineItem item) {
        reload();
    }

    @Override
    public void onOfflineFailed(NewOfflineItem item, Exception e) {
        // The fragment's general handler sees the error only when the offline presenter does not
        // handle it; the list reloads in both cases.
        if (!offlinePresenter.handleOfflineError(e)) {
            canHandle(e);
        }
        reload();
    }

    @Override
    public void onOfflineCancelled(NewOfflineItem item) {
        reload();
    }

    @Override
    public void onOfflineStarted(NewOfflineItem item) {
        reload();
    }

    @Override
    public void onActionBarReady(ActionLayoutManager actionLayoutManager) {
        this.actionLayoutManager = actionLayoutManager;
        multiSelectPresenter.setupPageActionBar(actionLayoutManager, getString(R.string.menu_downloaded_files));
    }

    @Override
    public void onSelectModeChanged(boolean selectMode) {
        // Rebuilds the action bar for the new mode by running onActionBarReady again with the
        // stored manager.
        onActionBarReady(actionLayoutManager);
    }

    @Override
    public void onSelectionChanged() {
        onActionBarReady(actionLayoutManager);
    }

    @Override
    public MenuItemBean[] buildMenuItems(List<NewOfflineItem> selectedItems) {
        // The bulk menu has a single cancel-offline entry, whatever is selected.
        return new MenuItemBean[]{new MenuItemBean(getString(R.string.cancel_offline))};
    }

    @Override
    public void handleMenuItemClick(MenuItemBean menuItem, List<NewOfflineItem> selectedItems) {
        if (getString(R.string.cancel_offline).equals(menuItem.text)) {
            // Iterates over a copy so removals cannot change the list being looped over; select
            // mode ends only after every selected item is removed.
            for (NewOfflineItem item : new ArrayList<>(selectedItems)) {
                offlinePresenter.removeOfflineItem(item.fileItem);
            }
            multiSelectPresenter.setSelectMode(false);
        }
    }
}
