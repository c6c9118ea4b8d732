package com.cybezo.process.collection;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.analysis.AnalysisManager;
import com.cybezo.base.analysis.EventType;
import com.cybezo.base.anim.CybezoAnimationUtils;
import com.cybezo.base.common.Blankpage;
import com.cybezo.base.framework.BaseActionBarActivity;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.difflist.ListDividerItemDecoration;
import com.cybezo.difflist.adapter.ListDelegationAdapter;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.process.CollectionProcess;
import com.cybezo.msg.R;
import com.cybezo.process.collection.delegate.CollectionInfoItemDelegate;
import com.cybezo.process.collection.presenter.CollectionInfoPresenter;
import com.cybezo.process.collection.view.ICollectionListView;
import com.cybezo.widget.view.CustomRefreshLayout;
import com.cybezo.widget.view.PageContainer;

import java.io.Serializable;
import java.util.List;

public class CollectionManagerActivity extends BaseActionBarActivity implements ICollectionListView {
    CustomRefreshLayout refreshLayout;
    CollectionInfoPresenter presenter;
    int pageCount = 1;
    int currentPage = 0;

    private RecyclerView recyclerView;
    private PageContainer pageContainer;
    BaseItem item;
    private ListDelegationAdapter<Serializable> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_manager);
        AnalysisManager.logEvent(this, EventType.Manage_My_Collection);
        pageContainer = (PageContainer) findViewById(com.cybezo.base.R.id.page_content);
        refreshLayout = (CustomRefreshLayout) findViewById(com.cybezo.base.R.id.refresh_layout);
        recyclerView = (RecyclerView) findViewById(com.cybezo.base.R.id.recycler_view);
        item = (BaseItem) getIntent().getSerializableExtra("item");
        presenter = new CollectionInfoPresenter(this, this);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                currentPage = 0;
                presenter.loadCollectionPage(1, item.id);
            }
        });
        refreshLayout.setOnLoadListener(new CustomRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                if (currentPage < pageCount) {
                    presenter.loadCollectionPage(currentPage + 1, item.id);
                } else {
                    refreshLayout.setLoadEnable(false);
                }
            }
        });


        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        adapter = new ListDelegationAdapter<>();
        ListDividerItemDecoration decoration = new ListDividerItemDecoration(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(decoration);
        CollectionInfoItemDelegate itemDelegate = new CollectionInfoItemDelegate(this);
        adapter.addDelegate(itemDelegate);
        itemDelegate.setOnItemClickListener(new ItemClickListener<CollectionProcess>() {
            @Override
            public void onItemClick(View view, CollectionProcess item1, int position) {
                CybezoRedirector.openOriginatorCollection(CollectionManagerActivity.this, item1, item);
            }
        });
        pageContainer.setEmptyPage(Blankpage.createNoCollectionBlankPage(this));
        pageContainer.setIsLoading(true);
        presenter.loadCollectionPage(1, item.id);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 46: request code for deleting a collection
        if (resultCode == RESULT_OK && requestCode == 46) {
            CollectionProcess process = (CollectionProcess) data.getSerializableExtra("collection");
            if (process != null) {
                adapter.removeItem(process);
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        CybezoAnimationUtils.transitionSlideBottomOut(this);
    }

    @Override
    public boolean initActionBar() {
        ActionLayoutManager.Params.Builder builder = ActionLayoutManager.Params.builder().title(getString(R.string.manage_collections)).backText(getString(com.cybezo.base.R.string.close)).backVisible(true);
        getActionLayoutManager().applyParams(builder.build());
        return true;
    }

    @Override
    public String getPageName() {
        return CollectionManagerActivity.class.getSimpleName();
    }

    @Override
    public void showCollections(int pageCount, List<CollectionProcess> processes) {
        pageContainer.setIsLoading(false);
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);
        this.pageCount = pageCount;
        currentPage = 1;
        if (currentPage < pageCount) {
            refreshLayout.setLoadEnable(true);
        }
        if (processes == null || processes.size() == 0) {
            adapter.setItems(processes);
            pageContainer.setIsEmpty(true);
        } else {
            adapter.setItems(processes);
            pageContainer.setIsEmpty(false);
        }
        if (currentPage >= pageCount) {
            refreshLayout.setLoadEnable(false);
        }
    }

    @Override
    public void appendCollections(int pageCount, List<CollectionProcess> processes) {
        pageContainer.setIsLoading(false);
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);
        pageContainer.setIsEmpty(false);
        this.pageCount = pageCount;
        currentPage += 1;
        adapter.addItems(processes);
        if (currentPage >= pageCount) {
            refreshLayout.setLoadEnable(false);
        }
    }

}
