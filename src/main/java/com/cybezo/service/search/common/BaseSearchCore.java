package com.cybezo.service.search.common;

import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.model.searchItem.ISearchResult;
import com.cybezo.service.search.Interface.ISearchableAdapter;
import com.cybezo.widget.view.CustomRefreshLayout;

import lanronia.execute.TaskBuilder;
import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;

/**
 * The search core.
 */
public abstract class BaseSearchCore {
    String keywords;
    CustomRefreshLayout refreshLayout;
    ISearchableAdapter adapter;
    int page = 1;
    private boolean searching;
    private int timeout = 1000;
    private SearchProcessable processable;

    public int getPage() {
        return page;
    }

    public ISearchableAdapter getAdapter() {
        return adapter;
    }

    public boolean isSearching() {
        return searching;
    }

    /**
     * Specify the container, listview, and it's adapter to auto load result.
     *
     * @param loadContainer The root container which should host the listview.
     * @param list          The refresh layout which has a absListView inside.
     * @param adapter       The listview's adapter. If needed. Always give the adapter as BaseSearchableAdapter.
     * @param loadMore      Whether support load more.
     */
    @SuppressWarnings({"unchecked", "deprecation"})
    public void attach(final ViewGroup loadContainer, final CustomRefreshLayout list, ISearchableAdapter adapter, boolean loadMore) {
        refreshLayout = list;
        this.adapter = adapter;
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reload();
            }
        });
        refreshLayout.setOnScrollListener(new CustomRefreshLayout.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    SystemHelper.hideSoftInput(view);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        if (loadMore) {
            refreshLayout.setOnLoadListener(new CustomRefreshLayout.OnLoadListener() {
                @Override
                public void onLoad() {
                    loadNextPage(keywords);
                }
            });
        }
        loadContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return isSearching() ||
                        !TextUtils.isEmpty(keywords);
            }
        });
    }

    /**
     * Release the core
     */
    @SuppressWarnings("deprecation")
    public void release() {
        adapter = null;
        refreshLayout = null;
    }

    /**
     * Reload result from current keywords.
     */
    public void reload() {
        search(keywords);
    }

    /**
     * Search result and show loading.
     *
     * @param keywords The keywords string of the search.
     */
    @SuppressWarnings("deprecation")
    public void search(String keywords) {
        prepareSearch(false, true);
        doSearch(keywords, 1, true);
    }

    /**
     * Load next page of current keywords.
     *
     * @param keywords The keywords string of the search.
     */
    public void loadNextPage(String keywords) {
        prepareSearch(true, false);
        doSearch(keywords, page + 1, false);
    }

    /**
     * Search without loading. Warning: If the list is already opened, make sure monitor the search result.
     *
     * @param keywords The keywords string of the search.
     */
    public void searchQuietly(String keywords) {
        searchPage(keywords, 1);
    }

    /**
     * Search with certain page. Warning: If the list is already opened, make sure monitor the search result.
     *
     * @param keywords The keywords string of the search.
     * @param page     The page specified for the search.
     */
    public void searchPage(String keywords, int page) {
        prepareSearch(false, false);
        doSearch(keywords, page, false);
    }

    /**
     * prepare for search
     *
     * @param isLoadMore true if is loading more
     * @param show       true if show the blankpage
     */
    @SuppressWarnings("deprecation")
    private void prepareSearch(boolean isLoadMore, boolean show) {
        showLoading(isLoadMore, show);
        if (refreshLayout != null && !isLoadMore && !show) {
            refreshLayout.setVisibility(View.GONE);
        }
    }

    @SuppressWarnings("deprecation")
    private void doSearch(String keywords, int page, boolean hide) {
        searching = true;
        if (keywords != null) {
            keywords = keywords.trim();
        }
        if (TextUtils.isEmpty(keywords) ||
                (
                        keywords.trim().equals(this.keywords) &&
                                this.page == page &&
                                !hide)
                ) {
            if (TextUtils.isEmpty(keywords)) {
                adapter.setItems(null);
                this.keywords = null;
            }
            refreshLayout.setVisibility(View.VISIBLE);
            if (!hide) {
                refreshLayout.stopRefreshing();
            }
            refreshLayout.stopLoading();
            onPageLoaded(keywords == null ? "" : keywords, 0, 0);
            searching = false;
            return;
        }
        this.keywords = keywords;
        if (processable != null) {
            TaskBuilder.getExecuter().cancel(processable.getId());
        }
        processable = new SearchProcessable();
        TaskBuilder.getExecuter().submit(processable.setParam(new ProcessParam("searchkeywords", this.keywords)
                .put("searchpage", page)), false, timeout);
    }

    /**
     * To show the loading page
     *
     * @param isLoadMore true if is loading more pages
     * @param hide       true if hide the blankpage
     */
    protected abstract void showLoading(boolean isLoadMore, boolean hide);

    /**
     * Called when page is loaded.
     *
     * @param keywords   The keywords.
     * @param pageCount  The count of the page.
     * @param pageNumber The current page number.
     */
    protected abstract void onPageLoaded(String keywords, int pageCount, int pageNumber);

    /**
     * Fetch the result
     *
     * @param keywords The keywords.
     * @param page     The page.
     * @return The search result.
     * @throws Exception
     */
    protected abstract ISearchResult fetchResult(String keywords, int page) throws Exception;

    /**
     * Called when the search is failed
     *
     * @param keywords  The keywords.
     * @param page      The page.
     * @param exception The exception
     */
    protected void onSearchError(String keywords, int page, Exception exception) {
    }

    @SuppressWarnings("deprecation")
    protected void showResult(final ISearchResult result) {
        if (refreshLayout != null) {
            refreshLayout.setLoadEnable(result.pageCount() > result.pageNumber());
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    if (adapter == null) {
                        return;
                    }
                    if (result.pageNumber() > page) {
                        adapter.addItems(result.getData());
                    } else {
                        adapter.setItems(result.getData());
                    }
                    page = result.pageNumber();
                    refreshLayout.setVisibility(View.VISIBLE);
                    refreshLayout.stopLoading();
                    refreshLayout.stopRefreshing();
                    onPageLoaded(result.keywords() == null ? "" : result.keywords(), result.pageCount(), result.pageNumber());
                }
            });
        }
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    //Custom implements of a asyncTask.
    private class SearchProcessable extends BaseProcessable {
        private String keywords;
        private int page;

        @Override
        protected Object process(ProcessParam param) throws Exception {
            return executeSearch(param);
        }

        @Override
        protected void onResult(ProcessParam param, Object result) {
            ISearchResult searchResult = (ISearchResult) result;
            deliverResult(param, searchResult);
        }

        @SuppressWarnings("unchecked")
        protected ISearchResult executeSearch(ProcessParam param) {
            keywords = (String) param.get("searchkeywords");
            page = param.get("searchpage", 0);
            if (keywords == null) {
                keywords = "";
            }
            try {
                return fetchResult(keywords, page);
            } catch (Exception e) {
                onSearchError(keywords, page, e);
                return null;
            }
        }

        protected void deliverResult(ProcessParam param, ISearchResult result) {
            if (result != null) {
                if (result.keywords().equals(BaseSearchCore.this.keywords)) {
                    showResult(result);
                }
            }
            searching = false;
        }
    }
}
