package com.cybezo.file.folderselect.file;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.anim.CybezoAnimationUtils;
import com.cybezo.base.framework.BaseActionBarActivity;
import com.cybezo.base.framework.select.SelectChangedListener;
import com.cybezo.base.framework.select.SelectManager;
import com.cybezo.difflist.adapter.ListDelegationAdapter;
import com.cybezo.file.R;
import com.cybezo.file.folderselect.OnItemDeleteButtonClickListener;
import com.cybezo.file.folderselect.folder.DeletableFolderItemDelegate;
import com.cybezo.model.item.BaseItem;
import com.cybezo.widget.view.CustomRefreshLayout;
import com.cybezo.widget.view.PageContainer;

import java.util.ArrayList;
import java.util.List;

public class SelectedFileListActivity extends BaseActionBarActivity {
    ArrayList<BaseItem> selectedItems;
    SelectManager<BaseItem> selectManager;
    ListDelegationAdapter adapter;
    private RecyclerView recyclerView;
    private CustomRefreshLayout refreshLayout;
    private PageContainer pageContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selectedItems = (ArrayList<BaseItem>) getIntent().getSerializableExtra("selected_files");
        setContentView(R.layout.selected_list);
        recyclerView = findViewById(R.id.selectedList);
        refreshLayout = findViewById(R.id.refresh_layout);
        pageContainer = findViewById(R.id.pageContent);
        pageContainer.setEmptyPage(createEmptyView());
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                showItems(selectedItems);
            }
        });
        refreshLayout.setLoadEnable(false);
        adapter = new ListDelegationAdapter();
        initDelegates();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        selectManager = createSelectManager();
        selectManager.setSelectedItems(selectedItems);
        showItems(selectedItems);
    }

    private void initDelegates() {
        DeletableFolderItemDelegate delegate = new DeletableFolderItemDelegate(this);
        delegate.setDeleteButtonClickListener(new OnItemDeleteButtonClickListener() {
            @Override
            public void onItemDeleteClick(int position, BaseItem item) {
                adapter.removeItem(position);
                selectManager.setSelected(item, false);
            }
        });
        adapter.addDelegate(delegate);
    }

    private SelectManager createSelectManager() {
        SelectManager selectManager = new SelectManager();
        selectManager.setChangedListener(new SelectChangedListener() {
            @Override
            public void onSelectChanged() {
                adapter.notifyDataChanged();
            }
        });
        return selectManager;
    }

    private void showItems(List<BaseItem> items) {
        adapter.setItems(items);
        pageContainer.setIsEmpty(items.isEmpty());
        refreshLayout.stopRefreshing();
    }

    protected ArrayList<BaseItem> getSelectedItems() {
        return selectManager.getSelectedItems(true);
    }

    protected void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("selected_files", getSelectedItems());
        setResult(RESULT_OK, intent);
        supportFinishAfterTransition();
        CybezoAnimationUtils.transitionSlideBottomOut(this);
    }

    protected View createEmptyView() {
        return LayoutInflater.from(this).inflate(R.layout.default_blank_page, null);
    }

    @Override
    public boolean initActionBar() {
        this.getActionLayoutManager().applyParams(ActionLayoutManager.Params.builder()
                .title(getString(R.string.selected_files))
                .backText(getString(R.string.close)).backClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        supportFinishAfterTransition();
                        CybezoAnimationUtils.transitionSlideBottomOut(SelectedFileListActivity.this);
                    }
                })
                .rightConfirmText(getString(R.string.save)).rightConfirmClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finishWithResult();
                    }
                }).build());
        return true;
    }

    @Override
    public String getPageName() {
        return SelectedFileListActivity.class.toString();
    }

    @Override
    public void finish() {
        super.finish();
        CybezoAnimationUtils.transitionSlideBottomOut(this);
    }
}
