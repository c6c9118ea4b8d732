package com.cybezo.file.folderlist.common;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.base.baseutils.DataRunnable;
import com.cybezo.base.framework.BaseFragment;
import com.cybezo.difflist.AdapterDelegate;
import com.cybezo.difflist.ListDividerItemDecoration;
import com.cybezo.ext.utils.CollectionUtils;
import com.cybezo.file.R;
import com.cybezo.file.folderlist.adapters.FileListAdapterNew;
import com.cybezo.file.folderlist.callback.IItemEventUpdate;
import com.cybezo.model.item.BaseItem;
import com.cybezo.widget.view.CustomRefreshLayout;
import com.cybezo.widget.view.PageContainer;

import java.util.ArrayList;
import java.util.List;

public abstract class FileListNewFragment extends BaseFragment implements IItemEventUpdate {

    protected PageContainer pageContainer;
    private RecyclerView recyclerView;
    public final String tag = "FileListFragment";
    public FileListAdapterNew adapter;
    CustomRefreshLayout refreshLayout;

    public FileListAdapterNew getAdapter() {
        return adapter;
    }

    public void setEmptyState(boolean isEmpty) {
        if (pageContainer != null) pageContainer.setIsEmpty(isEmpty);
    }

    protected FileListAdapterNew createAdapter() {
        FileListAdapterNew flan = new FileListAdapterNew(getActivity(), true);
        return flan;
    }

    private FileListAdapterNew buildAdapter() {
        FileListAdapterNew adapter = createAdapter();
        ArrayList<AdapterDelegate> delegateArrayList = new ArrayList<>();
        addDelegates(delegateArrayList);
        for (AdapterDelegate delegate : delegateArrayList) {
            adapter.addDelegate(delegate);
        }
        return adapter;
    }


    @Override
    protected View createView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_filelist, null);
        pageContainer = view.findViewById(R.id.pageContentContainer);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.addItemDecoration(new ListDividerItemDecoration(getContext()));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = buildAdapter();
        recyclerView.setAdapter(adapter);
        pageContainer.bindAdapter(adapter);
        refreshLayout = (CustomRefreshLayout) view.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadItems(false, true);
            }
        });
        return view;
    }

    @Override
    protected String getPageTag() {
        return FileListNewFragment.class.toString();
    }


    private void addItem(BaseItem item) {
        adapter.updateItem(item);
    }

    protected void removeItems(final ArrayList<BaseItem> items) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.removeItems(items);
                updateLoadingState(true, adapter.isEmpty2());
            }
        });
    }

    public void stopLoading() {
        pageContainer.setIsLoading(false);
        refreshLayout.setRefreshing(false);
    }

    protected void updateLoadingState(boolean isFinal, boolean isEmpty) {
        if (isFinal || !isEmpty) setEmptyState(isEmpty);
        if (!isEmpty || isFinal) {
            pageContainer.setIsLoading(false);
            refreshLayout.setRefreshing(false);
        }
    }

    protected abstract void addDelegates(ArrayList<com.cybezo.difflist.AdapterDelegate> delegateArrayList);

    protected abstract void loadItems(boolean onlyReadCache, boolean needFetch);


    @Override
    public void addItems(BaseItem... item) {
        runOnUiThread(new DataRunnable<List<BaseItem>>(CollectionUtils.addAll(new ArrayList<BaseItem>(), item)) {
            @Override
            public void onData(List<BaseItem> items) {
                for (BaseItem item : items) {
                    addItem(item);
                }
            }
        });
    }

    @Override
    public void deleteItems(BaseItem... item) {
        runOnUiThread(new DataRunnable<List<BaseItem>>(CollectionUtils.addAll(new ArrayList<BaseItem>(), item)) {
            @Override
            public void onData(List<BaseItem> items) {
                if (items != null && items.size() > 0) {
                    ArrayList<BaseItem> itemList = new ArrayList<>();
                    for (BaseItem item : items) {
                        itemList.add(item);
                    }
                    removeItems(itemList);
                }
            }
        });
    }

    @Override
    public void updateItems(BaseItem... item) {
        runOnUiThread(new DataRunnable<List<BaseItem>>(CollectionUtils.addAll(new ArrayList<BaseItem>(), item)) {
            @Override
            public void onData(List<BaseItem> items) {
                adapter.addItems(items);
                updateLoadingState(true, adapter.isEmpty2());
            }
        });

    }

    @Override
    public void handleException(Throwable throwable, Runnable runnable) {
        super.handleException(throwable, runnable);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (refreshLayout != null) {
                    refreshLayout.stopRefreshing();
                }
            }
        });
    }

    @Override
    public boolean canHandle(Throwable throwable) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (refreshLayout != null) {
                    refreshLayout.stopRefreshing();
                }
            }
        });
        return super.canHandle(throwable);
    }
}
