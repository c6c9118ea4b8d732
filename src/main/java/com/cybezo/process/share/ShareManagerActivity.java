package com.cybezo.process.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cybezo.base.R;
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
import com.cybezo.model.process.ShareProcess;
import com.cybezo.process.share.delegate.ShareInfoItemDelegate;
import com.cybezo.process.share.presenter.ShareInfoPresenter;
import com.cybezo.process.share.presenter.ShareRedirectorPresenter;
import com.cybezo.process.share.view.IShareListView;
import com.cybezo.widget.view.CustomRefreshLayout;
import com.cybezo.widget.view.PageContainer;

import java.io.Serializable;
import java.util.List;

public class ShareManagerActivity extends BaseActionBarActivity implements IShareListView {
    private RecyclerView recyclerView;
    private ListDelegationAdapter<Serializable> adapter;
    ShareInfoPresenter presenter;
    CustomRefreshLayout refreshLayout;
    int pageCount = 1;
    int currentPage = 0;
    ShareRedirectorPresenter redirectorPresenter;
    BaseItem item;

    @Override
    public boolean initActionBar() {
        ActionLayoutManager.Params.Builder builder = ActionLayoutManager.Params.builder()
                .title(getString(com.cybezo.msg.R.string.manage_my_share)).backText(getString(R.string.close))
                .backVisible(true);
        getActionLayoutManager().applyParams(builder.build());
        return true;
    }

    @Override
    public String getPageName() {
        return ShareManagerActivity.class.getSimpleName();
    }

    private PageContainer pageContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.cybezo.msg.R.layout.activity_share_manager);

        AnalysisManager.logEvent(this, EventType.Manage_My_Share);
        pageContainer = (PageContainer) findViewById(R.id.page_content);
        refreshLayout = (CustomRefreshLayout) findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        item = (BaseItem) getIntent().getSerializableExtra("item");

        presenter = new ShareInfoPresenter(this, this);
        redirectorPresenter = new ShareRedirectorPresenter();

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                currentPage = 0;
                presenter.loadSharePage(1, item);
            }
        });

        refreshLayout.setOnLoadListener(new CustomRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                if (currentPage < pageCount) {
                    presenter.loadSharePage(currentPage + 1, item);
                } else {
                    refreshLayout.setLoadEnable(false);
                }
            }
        });

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        adapter = new ListDelegationAdapter<>();
        ListDividerItemDecoration itemDecoration = new ListDividerItemDecoration(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(itemDecoration);

        ShareInfoItemDelegate delegate = new ShareInfoItemDelegate(this);
        adapter.addDelegate(delegate);
        delegate.setOnItemClickListener(new ItemClickListener<ShareProcess>() {
            @Override
            public void onItemClick(View root, ShareProcess item, int position) {
                redirectorPresenter.redirectToOwnerShareInfo(ShareManagerActivity.this, item);
            }
        });

        pageContainer.setEmptyPage(Blankpage.createNoShareLinkBlankPage(this));
        pageContainer.setIsLoading(true);
        presenter.loadSharePage(1, item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 47) {
            ShareProcess process = (ShareProcess) data.getSerializableExtra("process");
            if (process != null) {
                adapter.updateItem(process);
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        CybezoAnimationUtils.transitionSlideBottomOut(ShareManagerActivity.this);
    }

    @Override
    public void showShareList(int totalPage, List<ShareProcess> items) {
        pageContainer.setIsLoading(false);
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);
        pageCount = totalPage;
        currentPage = 1;
        if (currentPage < totalPage) {
            refreshLayout.setLoadEnable(true);
        }
        if (items != null && items.size() != 0) {
            adapter.setItems(items);
            pageContainer.setIsEmpty(false);
        } else {
            adapter.setItems(items);
            pageContainer.setIsEmpty(true);
        }
        if (currentPage >= totalPage) {
            refreshLayout.setLoadEnable(false);
        }
    }

    @Override
    public void appendShareList(int totalPage, List<ShareProcess> items) {
        pageContainer.setIsLoading(false);
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);
        pageContainer.setIsEmpty(false);
        pageCount = totalPage;
        currentPage ++;
        adapter.addItems(items);
        if (currentPage >= totalPage) {
            refreshLayout.setLoadEnable(false);
        }
    }

}
