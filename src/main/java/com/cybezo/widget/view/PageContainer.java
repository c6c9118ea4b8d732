/*
 * Shows loading, error and empty pages over a screen's content, at most one of each. The
 * constructor inflates pages named in XML attributes and stacks them in a vertical inner layout
 * placed over the other children. Each page setter clears that layout, swaps one field and
 * rebuilds it through addPageViews. The setIsX methods toggle a page between VISIBLE and GONE and
 * do nothing for a null page. bindAdapter can drive the empty page from a RecyclerView adapter.
 */
package com.cybezo.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * 多个叠加显示的View
 * 且只能显示一个叠加的View
 */
public class PageContainer extends FrameLayout {
    private View loadingView;
    private View emptyView;
    private View errorView;

    /**
     * Holds only the page views, never XML-declared children, so removeAllPages can clear it
     * without touching the real content.
     */
    private final LinearLayout contentLayout;

    public PageContainer(Context context) {
        this(context, null);
    }

    public PageContainer(Context context, AttributeSet attrs) {
        // Passes -1 as the default style attribute, not 0.
        this(context, attrs, -1);
    }

    public PageContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (attrs != null) {
            // Attributes are read only when inflated from XML; a view built in code starts with no
            // pages until a setter is called.
            TypedArray ta = this.getContext().obtainStyledAttributes(attrs, R.styleable.widget_PageContent);
            if (ta != null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                if (ta.hasValue(R.styleable.widget_PageContent_widget_content_loading)) {
                    int loadingResId = ta.getResourceId(R.styleable.widget_PageContent_widget_content_loading, -1);
                    if (loadingResId != -1) {
                        // Inflated with no parent, so the root's layout params are dropped;
                        // addPageViews supplies MATCH_PARENT params instead.
                        loadingView = inflater.inflate(loadingResId, null);
                    }
                }

                if (ta.hasValue(R.styleable.widget_PageContent_widget_content_blankpage)) {
                    int emptyResId = ta.getResourceId(R.styleable.widget_PageContent_widget_content_blankpage, -1);
                    if (emptyResId != -1) {
                        emptyView = inflater.inflate(emptyResId, null);
                    }
                }

                if (ta.hasValue(R.styleable.widget_PageContent_widget_content_errorpage)) {
                    int errorResId = ta.getResourceId(R.styleable.widget_PageContent_widget_content_errorpage, -1);
                    if (errorResId != -1) {
                        errorView = inflater.inflate(errorResId, null);
                    }
                }

                ta.recycle();
            }
        }

        //动态加载可以批量操作的View
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        this.addView(contentLayout);

        addPageViews();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children declared in XML are added after the constructor runs; moving the page layout to
        // the end of the child list makes it draw over them.
        contentLayout.bringToFront();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * Adds pages in the fixed order loading, error, empty. GONE pages take no space, so the
     * visible one fills the layout. Ends by hiding error and empty, but leaves loading's
     * visibility as it is, so a fresh loading page shows at once.
     */
    void addPageViews() {
        if (loadingView != null) {
            contentLayout.addView(loadingView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        if (errorView != null) {
            contentLayout.addView(errorView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        if (emptyView != null) {
            contentLayout.addView(emptyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        setIsError(false);
        setIsEmpty(false);
    }

    /**
     * 清除所有的子View
     */
    private void removeAllPages() {
        contentLayout.removeAllViews();
    }

    /**
     * 切换Loading页面
     *
     * @param isLoading
     */
    public void setIsLoading(boolean isLoading) {
        Log.d("PageContentContainer", "=========================>>>>>>>>> setIsLoading " + isLoading);

        if (loadingView != null) {
            loadingView.setVisibility(isLoading ? VISIBLE : GONE);
        }
    }

    public void setLoadingPage(View loadingPage) {
        // Every page is removed and added again so the stacking order stays loading, error, empty.
        // Passing null removes the loading page.
        removeAllPages();
        loadingView = loadingPage;
        addPageViews();
        invalidate();
    }

    public View getLoadingPage() {
        return loadingView;
    }

    /**
     * 切换空白页面
     *
     * @param isEmpty
     */
    public void setIsEmpty(boolean isEmpty) {
        Log.d("PageContentContainer", "=========================>>>>>>>>> setIsEmpty " + isEmpty);
        if (emptyView != null) {
            emptyView.setVisibility(isEmpty ? VISIBLE : GONE);
        }
    }

    public void setEmptyPage(int layoutId) {
        // The container is passed only so the root's layout params resolve; false keeps it from
        // being attached here.
        setEmptyPage(LayoutInflater.from(getContext()).inflate(layoutId, this, false));
    }

    public void setEmptyPage(View emptyPage) {
        removeAllPages();
        emptyView = emptyPage;
        addPageViews();
        // addPageViews already hid this page; the call has no further effect.
        setIsEmpty(false);//重置
        invalidate();
    }

    public View getErrorPage() {
        return errorView;
    }

    public void setErrorPage(View errorPage) {
        removeAllPages();
        errorView = errorPage;
        addPageViews();
        // Like the other setters, replacing a page also hides the error and empty pages, whatever
        // their state was before.
        setIsError(false);//重置
        invalidate();
    }

    /**
     * 切换错误页面
     *
     * @param isError
     */
    public void setIsError(boolean isError) {
        Log.d("PageContentContainer", "=========================>>>>>>>>> setIsError " + isError);
        if (errorView != null) {
            errorView.setVisibility(isError ? VISIBLE : GONE);
        }
    }

    /**
     * 隐藏加载和错误页面，按参数切换空白页面
     */
    public void setEmptyOnly(boolean isEmpty) {
        // With the pages exclusive, this turns off loading and error before setting the empty
        // state.
        setIsLoading(false);
        setIsError(false);
        setIsEmpty(isEmpty);
    }

    //接口免去显式的调用
    public interface PageContainerInterface {
        /**
         * The adapter decides what counts as empty.
         */
        boolean isEmpty2();
    }

    //在Activity或者Fragment里初始化RecyclerView的适配器之后，要显式的绑定到容器上
    public void bindAdapter(final RecyclerView.Adapter adapter) {
        // Adapters without the interface are ignored and nothing is registered. Each call adds a
        // new observer, so binding the same adapter twice updates the page twice per change.
        if (adapter instanceof PageContainerInterface) {//免去显示的调用
            adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    super.onItemRangeInserted(positionStart, itemCount);
                    updateEmptyState((PageContainerInterface) adapter);
                }

                @Override
                public void onChanged() {
                    super.onChanged();
                    updateEmptyState((PageContainerInterface) adapter);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    super.onItemRangeRemoved(positionStart, itemCount);
                    updateEmptyState((PageContainerInterface) adapter);
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    super.onItemRangeChanged(positionStart, itemCount);
                    updateEmptyState((PageContainerInterface) adapter);
                }
            });
        }
    }

    /**
     * 更新页面状态类型
     */
    private void updateEmptyState(PageContainerInterface pagerAdapter) {
        // Only the empty page is touched, so loading and error pages keep their current
        // visibility.
        setIsEmpty(pagerAdapter.isEmpty2());
    }

}
