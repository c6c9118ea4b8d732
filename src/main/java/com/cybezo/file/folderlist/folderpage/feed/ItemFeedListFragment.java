package com.cybezo.file.folderlist.folderpage.feed;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.base.common.Blankpage;
import com.cybezo.base.framework.BaseFragment;
import com.cybezo.base.framework.EmptyableListDelegationAdapter;
import com.cybezo.base.tab.TabLayoutManager;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.difflist.ListDividerItemDecoration;
import com.cybezo.file.R;
import com.cybezo.model.Feed;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.service.file.FolderTag;
import com.cybezo.service.preview.IPreviewService;
import com.cybezo.widget.view.CustomRefreshLayout;
import com.cybezo.widget.view.PageContainer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ItemFeedListFragment extends BaseFragment implements IFeedView {
    CustomRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    PageContainer pageContainer;
    BaseItem item;
    private boolean fromPreview;
    FeedPresenter presenter;
    EmptyableListDelegationAdapter<Serializable> adapter;
    final List<Feed> feeds = new ArrayList<>();
    long pageOffset = 0L;

    public static Bundle createArguments(BaseItem item, boolean fromPreview) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("ItemInfo", item);
        bundle.putBoolean("fromPreview", fromPreview);
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        item = (BaseItem) bundle.getSerializable("ItemInfo");
        fromPreview = bundle.getBoolean("fromPreview");
        presenter = new FeedPresenter(this, this);
    }

    @Override
    protected View createView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.common_recyclerview_loading_layout_v2, null);
        refreshLayout = (CustomRefreshLayout) view.findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        pageContainer = (PageContainer) view.findViewById(R.id.page_content);
        setupViews();
        return view;
    }

    private void setupViews() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageOffset = 0;
                presenter.fetchFeeds(item, pageOffset);
            }
        });
        refreshLayout.setOnLoadListener(new CustomRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Request the next page after 500 ms
                runOnUiThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        presenter.fetchFeeds(item, pageOffset);
                    }
                }, 500);
            }
        });

        FragmentActivity activity = getActivity();
        recyclerView.addItemDecoration(new ListDividerItemDecoration(activity));
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new EmptyableListDelegationAdapter<>();

        FeedItemDelegate delegate = new FeedItemDelegate(activity, item);
        delegate.setInfoClickListener(new ItemClickListener<Feed>() {
            @Override
            public void onItemClick(View view, Feed feed, int position) {
                presenter.handleFeedAction(ItemFeedListFragment.this, item, feed);
            }
        });

        delegate.setAvatarClickListener(new ItemClickListener<Feed>() {
            @Override
            public void onItemClick(View view, Feed feed, int position) {
                presenter.openActorDetail(ItemFeedListFragment.this, feed, item);
            }
        });

        delegate.setTargetClickListener(new ItemClickListener<Feed.FeedItem>() {
            @Override
            public void onItemClick(View view, Feed.FeedItem feedItem, int position) {
                presenter.openFeedItem(ItemFeedListFragment.this, feedItem);
            }
        });

        adapter.addDelegate(delegate);
        recyclerView.setAdapter(adapter);
        pageContainer.bindAdapter(adapter);
        pageContainer.setEmptyPage(Blankpage.createTextBlankPage(getActivity(), getString(R.string.blank_feed)));
    }

    @Override
    public void onLoadData(boolean dataEnable, Bundle arguments) {
        super.onLoadData(dataEnable, arguments);
        if (dataEnable) {
            presenter.fetchFeeds(item, 0);
        }
    }

    @Override
    protected String getPageTag() {
        return ItemFeedListFragment.class.toString();
    }

    @Override
    public void hideLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
                recyclerView.setVisibility(View.VISIBLE);
                pageContainer.setIsLoading(false);
            }
        });
    }

    @Override
    public void showFeeds(final List<Feed> items, final long offset) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pageOffset = offset;
                refreshLayout.stopLoading();
                // An empty page ends paging
                if (items == null || items.isEmpty()) {
                    refreshLayout.setLoadEnable(false);
                    adapter.notifyDataChanged();
                } else {
                    feeds.addAll(items);
                    adapter.setItems(feeds);
                }
            }
        });
    }

    @Override
    public void appendFeeds(final List<Feed> items, final long offset) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pageOffset = offset;
                feeds.clear();
                if (items != null) {
                    feeds.addAll(items);
                }
                adapter.setItems(feeds);
                refreshLayout.setLoadEnable(true);
            }
        });
    }

    public void showFileTab() {
        TabLayoutManager.selectTabFor(this, FolderTag.file.getTag());
    }

    @Override
    public void onNoPermissionDismissed() {
        if (item.isFolder()) {
            TabLayoutManager.removeTab(this, FolderTag.feed.getTag());
            showFileTab();
        } else {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void showFileItem(FileItem item) {
        if (fromPreview) {
            getActivity().finish();
        } else {
            IPreviewService previewService = (IPreviewService) ARouter.getInstance()
                    .build("/preview/service/PreviewService").navigation();
            previewService.previewFileListWithOptions(getActivity(), item, false, null, false);
        }
    }
}
