package com.cybezo.file.folderlist.recentlist;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.actionbar.actions.Action;
import com.cybezo.base.actionbar.actions.ActionIconBeen;
import com.cybezo.base.actionbar.listener.OnActionIconClickListener;
import com.cybezo.base.analysis.AnalysisManager;
import com.cybezo.base.analysis.EventType;
import com.cybezo.base.common.Blankpage;
import com.cybezo.base.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.base.dialog.SimpleDialogBuilder;
import com.cybezo.base.framework.BaseActionBarActivity;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.difflist.ListDividerItemDecoration;
import com.cybezo.difflist.stickyheader.StickyLayoutManager;
import com.cybezo.file.R;
import com.cybezo.file.bookmark.BookMarkPresenter;
import com.cybezo.file.bookmark.view.IBookMarkView;
import com.cybezo.file.copymove.ItemCopyMoveEventProcessor;
import com.cybezo.file.folderlist.adapters.RecentListNewAdapter;
import com.cybezo.file.folderlist.adapters.delegates.RecentUseDelegate;
import com.cybezo.file.folderlist.callback.IItemEventUpdate;
import com.cybezo.file.folderlist.common.ItemEventProcesser;
import com.cybezo.file.folderlist.offline.IOfflineEventView;
import com.cybezo.file.folderlist.offline.OfflineEventPresenter;
import com.cybezo.file.folderlist.recentlist.processor.IRecentListUpdatePage;
import com.cybezo.file.folderlist.recentlist.processor.RecentListEventPresenter;
import com.cybezo.model.bookmark.IBookMarkBean;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.RecentItem;
import com.cybezo.model.transfer.NewOfflineItem;
import com.cybezo.widget.view.CustomRefreshLayout;
import com.cybezo.widget.view.PageContainer;

import java.util.List;

public class RecentUseActivity extends BaseActionBarActivity implements IBookMarkView, IItemEventUpdate, IOfflineEventView, IRecentListUpdatePage {
    CustomRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    PageContainer pageContainer;
    RecentListNewAdapter adapter;
    RecentListEventPresenter recentPresenter;
    ItemEventProcesser itemEventProcesser;
    private ItemCopyMoveEventProcessor copyMoveProcessor;
    private OfflineEventPresenter offlinePresenter;
    GetRecentTaskDataObtainer dataObtainer = new GetRecentTaskDataObtainer(this, 50) {
        @Override
        public void onResult(boolean reload, List<RecentItem> result) {
            showRecentList(result, reload);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sticky_recyclerview_loading_layout);
        refreshLayout = (CustomRefreshLayout) findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.list);
        pageContainer = (PageContainer) findViewById(R.id.page_content);
        AnalysisManager.logEvent(getContext(), EventType.Enter_Into_RecentUsed);
        recentPresenter = new RecentListEventPresenter(this);
        recentPresenter.setUpdatePage(this);
        itemEventProcesser = new ItemEventProcesser(this, this);
        itemEventProcesser.setBookMarkPresenter(new BookMarkPresenter(this, this));
        itemEventProcesser.setOfflinePresenter(offlinePresenter = new OfflineEventPresenter(this, this));
        itemEventProcesser.setCopyMoveProcessor(copyMoveProcessor = new ItemCopyMoveEventProcessor(this));
        offlinePresenter.addOfflineListener(getPageName());
        adapter = new RecentListNewAdapter(this);
        recyclerView.addItemDecoration(new ListDividerItemDecoration(this));
        recyclerView.setLayoutManager(new StickyLayoutManager(this, adapter) {
            @Override
            public void scrollToPosition(int position) {
                super.scrollToPositionWithOffset(position, 0);
            }
        });
        RecentUseDelegate delegate = new RecentUseDelegate(this);
        delegate.setItemClickListener(new ItemClickListener<RecentItem>() {
            @Override
            public void onItemClick(View view, RecentItem recentItem, int position) {
                itemEventProcesser.openItemMenu(recentItem.getFileItem());
            }
        });
        delegate.setSwipeMenuClickListener(new OnSwipeMenuClickListener<RecentItem>() {
            @Override
            public void onSwipeMenuClick(View swipeMenu, String action, RecentItem item, int position) {
                if (ItemEventProcesser.checkItemPermission(getContext(), getSupportFragmentManager(), item.getFileItem())) {
                    return;
                }
                itemEventProcesser.handleItemMenuAction(item.getFileItem(), action);
            }
        });
        delegate.setOnItemClickListener(new ItemClickListener<RecentItem>() {
            @Override
            public void onItemClick(View view, RecentItem recentItem, int position) {
                itemEventProcesser.previewFileInList(recentItem.getFileItem(), false, null);
                AnalysisManager.logEvent(getContext(), EventType.Shortcut_recent_use_list_click);
            }
        });
        adapter.addDelegate(delegate);
        recyclerView.setAdapter(adapter);
        pageContainer.bindAdapter(adapter);
        pageContainer.setEmptyPage(Blankpage.createIconBlankPage(this, R.drawable.vector_blank_no_file, getString(R.string.empty_recent_use)));
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                finishOrRefresh();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                finishOrRefresh();
            }

            @Override
            public void onChanged() {
                super.onChanged();
                initActionBar();
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                dataObtainer.onObtained(false, true);
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        pageContainer.setIsLoading(true);
        pageContainer.setIsEmpty(false);
        recyclerView.setVisibility(View.GONE);
        dataObtainer.onObtained(true, true);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        dataObtainer.onObtained(true, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        offlinePresenter.cancelOfflineTask(getPageName());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        itemEventProcesser.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public boolean initActionBar() {
        ActionLayoutManager.Params params = ActionLayoutManager.Params.builder()
                .title(getString(R.string.recent_use))
                .addAction(new ActionIconBeen(R.drawable.vector_action_clear, Action.clear, "clear"))
                .actionIconClick(new OnActionIconClickListener() {
                    @Override
                    public void onActionIconClick(View v, ActionIconBeen been) {
                        if (Action.clear.equals(been.action)) {
                            SimpleDialogBuilder.builder().setTitle(getString(R.string.sure_clean_recent_list)).
                                    setContent(getString(R.string.sure_clean_recent_list_tip)).setCancelText(getString(R.string.ask_next)).setOkText(getString(R.string.clear_all)).setActionButtonClick(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        recentPresenter.cleanRecent();
                                    }
                                    dialog.dismiss();
                                }
                            }).build().show(getSupportFragmentManager(), "sure_clean");
                        }
                    }
                })
                .build();
        getActionLayoutManager().applyParams(params);
        getActionLayoutManager().setActionEnabled(Action.clear,!adapter.isEmpty2());
        return true;
    }

    // Closes the page once the list is empty, otherwise refreshes the action bar.
    final void finishOrRefresh() {
        if (adapter.isEmpty2()) {
            finish();
        } else {
            initActionBar();
        }
    }

    public void showRecentList(final List<RecentItem> list, final boolean loadFromServer) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ((list == null || list.isEmpty()) && !loadFromServer)
                    return;
                pageContainer.setIsLoading(false);
                recyclerView.setVisibility(View.VISIBLE);
                refreshLayout.stopRefreshing();
                adapter.setItems(list);
            }
        });

    }


    @Override
    public void updateItems(BaseItem... items) {
    }

    @Override
    public void onUpdated() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.setItems((List<RecentItem>) null);
                finishOrRefresh();
            }
        });
    }

    public void addRecentItem(FileItem fileItem) {
        adapter.updateFileItem(fileItem);
    }

    @Override
    public void addItems(final BaseItem... items) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (BaseItem item : items) {
                    if (item instanceof FileItem) {
                        addRecentItem((FileItem) item);
                    }
                }

            }
        });
    }

    @Override
    public void deleteItems(final BaseItem... items) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (BaseItem item : items) {
                    adapter.removeRecentItem(item);
                }

            }
        });
    }

    @Override
    public void showBookMark(final IBookMarkBean bookmarkBean, boolean setOrRemove) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bookmarkBean instanceof FileItem)
                    adapter.updateFileItem((FileItem) bookmarkBean);
            }
        });
    }


    @Override
    public String getPageName() {
        return RecentUseActivity.class.toString();
    }

    @Override
    public void onOfflineStarted(NewOfflineItem newOfflineItem) {
        addItems(newOfflineItem.fileItem);
    }

    @Override
    public void onOfflineCompleted(NewOfflineItem newOfflineItem) {
        addItems(newOfflineItem.fileItem);
    }

    @Override
    public void onOfflineCancelled(NewOfflineItem newOfflineItem) {
        addItems(newOfflineItem.fileItem);
    }

    @Override
    public void onOfflineFailed(NewOfflineItem newOfflineItem, Exception e) {
        addItems(newOfflineItem.fileItem);
    }
}
