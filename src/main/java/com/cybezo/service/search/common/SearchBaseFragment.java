/*
 * Builds a searchable list page and hands its views to a search core that drives loading and
 * results. onCreate asks the subclass for the core, and createView later inflates the refresh
 * layout, list and page container. createView lets the subclass configure the adapter and
 * container, then attaches the core to all three. setLoading and setEmptyState switch the
 * container's display state, and onDestroy releases the core.
 */
package com.cybezo.service.search.common;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.base.common.Blankpage;
import com.cybezo.base.framework.BaseFragment;
import com.cybezo.difflist.ListDividerItemDecoration;
import com.cybezo.service.R;
import com.cybezo.service.search.BaseSearchableAdapter;
import com.cybezo.widget.view.CustomRefreshLayout;
import com.cybezo.widget.view.PageContainer;

/**
 * A fragment which supports search by a {@link com.cybezo.service.search.common.BaseSearchCore}
 */
public abstract class SearchBaseFragment extends BaseFragment {

    private PageContainer container;
    private BaseSearchableAdapter adapter;
    public BaseSearchCore searchCore;

    @Override
    protected String getPageTag() {
        return SearchBaseFragment.class.getSimpleName();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The core is created here, before createView, so it exists when createView attaches it; a
        // subclass may return null, and createView and onDestroy both allow for that.
        searchCore = createSearchCore();
    }

    @Override
    public View createView(LayoutInflater inflater, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.common_recyclerview_loading_layout_v2, null);
        final CustomRefreshLayout refreshLayout = (CustomRefreshLayout) view.findViewById(R.id.refresh_layout);
        final RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.list);
        container = (PageContainer) view.findViewById(R.id.page_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new ListDividerItemDecoration(getContext()));
        adapter = new BaseSearchableAdapter(getContext());
        // The subclass hook runs before setAdapter, so the adapter is configured before the
        // RecyclerView first binds items.
        onAdapterCreated(adapter);
        recyclerView.setAdapter(adapter);
        container.setEmptyPage(Blankpage.createIconBlankPage(getContext(), R.drawable.vector_blank_no_search_result,
                getString(R.string.search_no_result)));
        onContainerReady(container);
        if (searchCore != null) {
            // The core is attached only after the empty page and onContainerReady are set up, so
            // it works with a finished container.
            searchCore.attach(container, refreshLayout, adapter, isLoadMoreEnabled());
        }
        // The page always starts neither loading nor empty, whatever state the hooks or the attach
        // left.
        container.setIsLoading(false);
        container.setIsEmpty(false);
        return container;
    }

    protected void onContainerReady(PageContainer container) {
    }

    protected abstract void onAdapterCreated(BaseSearchableAdapter adapter);

    public void setLoading(boolean loading) {
        if (loading) {
            // Turning loading on clears the empty state first, so the blank page and the loading
            // indicator never show together.
            setEmptyState(false);
        }
        container.setIsLoading(loading);
    }

    public void setEmptyState(boolean empty) {
        container.setEmptyOnly(empty);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (searchCore != null) {
            searchCore.release();
            // The field is nulled so getSearchCore returns null after destruction and a second
            // onDestroy does not release the core again.
            searchCore = null;
        }
    }

    public BaseSearchCore getSearchCore() {
        return searchCore;
    }


    public BaseSearchableAdapter getAdapter() {
        return adapter;
    }

    protected abstract boolean isLoadMoreEnabled();

    /**
     * create searchCore for searching/loading.
     *
     * @return searchCore
     */
    protected abstract BaseSearchCore createSearchCore();
}
