/*
 * Base screen for paging through file previews: a pager of preview fragments, with an action bar
 * on top, a bottom toolbar and an optional thumbnail grid. onCreate reads the starting FileItem
 * and asks PreviewSourceManager to load the item list. When loading finishes, onItemsLoaded runs
 * on the UI thread, attaches the pager adapter and shows that item's page. showPage keeps
 * currentIndex and fileItem in step with the pager. Changes go through refreshToolbar,
 * refreshActions and updateBottomVisibility, which derive what is shown from the fullScreen,
 * operationBarVisible and grid-visibility state. Subclasses fill in hooks such as createAdapter,
 * createItemClickListener and createPreviewRequest.
 */
package com.cybezo.file.preview;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.actionbar.actions.Action;
import com.cybezo.base.actionbar.actions.ActionButtonContainers;
import com.cybezo.base.actionbar.actions.ActionIconBeen;
import com.cybezo.base.actionbar.listener.OnActionIconClickListener;
import com.cybezo.base.framework.BaseActivity;
import com.cybezo.decoder.imageContainer.CustomsTouchViewPager;
import com.cybezo.decoder.listener.OnPreviewStateListener;
import com.cybezo.decoder.listener.OnTouchPageListener;
import com.cybezo.decoder.pdf.PDFDecodeFragment;
import com.cybezo.decoder.thumb.PreviewItemViewHolder;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.file.R;
import com.cybezo.file.preview.holder.BottomHolder;
import com.cybezo.file.preview.holder.NormalBottomHolder;
import com.cybezo.file.preview.holder.ZipBottomHolder;
import com.cybezo.file.preview.page.BasePreviewLoadFragment;
import com.cybezo.file.preview.page.PreviewLoadFragment;
import com.cybezo.file.preview.processor.IPageItemManagerView;
import com.cybezo.image.ImageSize;
import com.cybezo.io.preview.handler.LoadPreviewRequest;
import com.cybezo.model.filecache.CybezoFileCache;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.preview.Representation;

public abstract class PreviewBaseActivity extends BaseActivity implements IPageItemManagerView {
    /**
     * Number of thumbnail-grid columns, also used in the cell-width calculation.
     */
    private static final int GRID_SPAN_COUNT = 3;

    protected PreviewSourceManager pageItemManager;
    protected FileItem fileItem;
    protected int currentIndex;
    /**
     * Handler on the main thread. Its pending messages are cleared in onDestroy.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected CustomsTouchViewPager pageView;
    protected PreviewPagerAdapter pagerAdapter;
    protected BottomHolder previewToolbar;
    /**
     * Preview fragments report state changes here, which only rebuilds the action bar.
     */
    protected final OnPreviewStateListener previewStateListener = new OnPreviewStateListener() {
        @Override
        public void onPreviewStateChanged() {
            refreshActions();
        }
    };

    private ActionLayoutManager actionLayoutManager;
    private View actionbarArea;
    private FrameLayout bottomArea;
    private FrameLayout gridArea;
    private boolean fullScreen;
    private boolean operationBarVisible = true;
    /**
     * The co-edit variant the current toolbar was built for. A change rebuilds the toolbar.
     */
    private boolean toolbarCoEdit;
    /**
     * Id of the item whose enabled state was last applied to the toolbar; -1 forces the next
     * refreshToolbar to recompute it.
     */
    private long toolbarItemId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_browser);
        actionbarArea = findViewById(R.id.actionbar_area);
        actionLayoutManager = new ActionLayoutManager(this, (ViewGroup) actionbarArea, ActionLayoutManager.Config.builder()
                .bgColorRes(R.color.preview_actionbar_bg).iconColorRes(R.color.white)
                .textColorRes(R.color.white).build());
        bottomArea = (FrameLayout) findViewById(R.id.preview_bottom_area);
        gridArea = (FrameLayout) findViewById(R.id.preview_grid_area);
        pageView = (CustomsTouchViewPager) findViewById(R.id.preview_pager);
        pageView.setSwipeEnabled(true);
        pagerAdapter = new PreviewPagerAdapter(getSupportFragmentManager());
        // Registered before any adapter is set. A swipe routes through showPage, which finds the
        // pager already on that index and does not move it again.
        pageView.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                FileItem item = pageItemManager.getItem(position);
                if (item != null) {
                    showPage(item, position);
                }
            }
        });

        final Bundle extras = getIntent().getExtras();
        fileItem = extras != null ? (FileItem) extras.getSerializable("ItemInfo") : null;
        // Without a starting item the screen closes at once and pageItemManager stays null.
        // onDestroy and getCurrentItem both handle that.
        if (fileItem == null) {
            finish();
            return;
        }
        // Runs before the list exists, so getCurrentItem falls back to fileItem for the title.
        refreshActions();
        pageItemManager = new PreviewSourceManager(this);
        pageItemManager.onRestoreState(savedInstanceState);
        pageItemManager.loadItems(extras, fileItem, new ItemCacheLoadCallback() {
            @Override
            public void onLoaded() {
                // The page setup is posted to the UI thread because it touches the views.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onItemsLoaded();
                    }
                });
            }
        });
    }

    private void onItemsLoaded() {
        // Loading can finish after the screen has started closing.
        if (isFinishing()) return;
        int index = pageItemManager.indexOfItem(fileItem);
        // If the starting item is not in the loaded list (index -1), the pager opens at page 0.
        currentIndex = index >= 0 ? index : 0;
        // The adapter is attached only now; until then the pager has no pages.
        pageView.setAdapter(pagerAdapter);
        pageView.setCurrentItem(currentIndex, false);
        showPage(pageItemManager.getItem(currentIndex), currentIndex);
        // Subclass hook; it does nothing here.
        scheduleInitialLoad();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops posted work so none of it runs after destruction.
        handler.removeCallbacksAndMessages(null);
        if (pageItemManager != null) {
            pageItemManager.release();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open thumbnail grid before it leaves the screen.
        if (isThumbGridShown()) {
            hideThumbGrid();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public ActionLayoutManager getActionLayoutManager() {
        return actionLayoutManager;
    }

    @Override
    public String getPageName() {
        return getClassTag();
    }

    public String getClassTag() {
        return getClass().toString();
    }

    public FileItem getCurrentItem() {
        // Falls back to the starting item while the list is not loaded or the index has no item.
        FileItem item = pageItemManager != null ? pageItemManager.getItem(currentIndex) : null;
        return item != null ? item : fileItem;
    }

    public int getCurrentPosition() {
        return currentIndex;
    }

    protected void showPage(FileItem item, int index) {
        if (item == null) return;
        currentIndex = index;
        fileItem = item;
        // Moves the pager only when it is not already on that index and an adapter is attached.
        if (pageView.getAdapter() != null && pageView.getCurrentItem() != index) {
            pageView.setCurrentItem(index, false);
        }
        refreshToolbar(item);
        refreshActions();
    }

    public Fragment getFragmentAt(int position) {
        // Only pages the pager currently has instantiated are in the map; any other position gives
        // null.
        return pagerAdapter != null ? pagerAdapter.fragments.get(position) : null;
    }

    public BasePreviewLoadFragment getPreviewFragment(FileItem item) {
        if (pageItemManager == null || item == null) return null;
        // An item not in the list gives index -1, which the map never holds, so null is returned.
        Fragment fragment = getFragmentAt(pageItemManager.indexOfItem(item));
        return fragment instanceof BasePreviewLoadFragment ? (BasePreviewLoadFragment) fragment : null;
    }

    @Override
    public void onItemChanged(FileItem item) {
        // Updates for items other than the one on screen are ignored. For the current item, the
        // toolbar is re-enabled.
        if (item != null && item.equals(getCurrentItem())) {
            if (previewToolbar != null) {
                previewToolbar.setEnabled(true);
            }
            refreshToolbar(item);
            refreshActions();
        }
    }

    public void onItemLoadFailed(FileItem item) {
    }

    public void onRepresentationChanged(Representation representation) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshActions();
            }
        });
    }

    protected void refreshToolbar(FileItem item) {
        // With no item, or with operations disabled by the subclass, the bottom bar is hidden and
        // no toolbar is built.
        if (item == null || !isOperationEnabled()) {
            bottomArea.setVisibility(View.GONE);
            return;
        }
        boolean zip = CybezoFileCache.isZipItem(item);
        // The co-edit toolbar is chosen when onlineEdit returns more than 10.
        boolean coEdit = item.onlineEdit(this) > 10;
        // Rebuilt only when no toolbar exists, when the item's zip status differs from the
        // holder's type, or, for non-zip items, when the co-edit variant changes. Example: swiping
        // from a zip file to a PDF replaces the ZipBottomHolder with a NormalBottomHolder, while
        // swiping between two plain PDFs with the same co-edit variant reuses it.
        if (previewToolbar == null || (previewToolbar instanceof ZipBottomHolder) != zip || (!zip && toolbarCoEdit != coEdit)) {
            bottomArea.removeAllViews();
            previewToolbar = zip ? new ZipBottomHolder(this) : new NormalBottomHolder(this, coEdit);
            previewToolbar.bindViews(bottomArea);
            toolbarCoEdit = coEdit;
            // A new holder resets the id, so its enabled state is always computed below.
            toolbarItemId = -1;
        }
        // The enabled state is recomputed only for a different item. A later refresh of the same
        // item therefore keeps the true set by onItemChanged.
        if (toolbarItemId != item.id) {
            toolbarItemId = item.id;
            previewToolbar.setEnabled(isPreviewShown(item));
        }
        previewToolbar.setClickListener(createItemClickListener(item));
        previewToolbar.setItem(item);
        updateBottomVisibility();
    }

    private boolean isPreviewShown(FileItem item) {
        BasePreviewLoadFragment fragment = getPreviewFragment(item);
        // True once the item's page fragment exists and has something to preview.
        return fragment != null && fragment.findPreviewable() != null;
    }

    private void updateBottomVisibility() {
        // Visible only when all of these hold: a toolbar exists, operations are enabled, the
        // operation bar is allowed, the screen is not in full screen and no grid is open.
        boolean visible = previewToolbar != null && isOperationEnabled() && operationBarVisible && !fullScreen && !isThumbGridShown();
        bottomArea.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    protected void refreshActions() {
        // Subclasses that are not in view mode keep their own action bar content.
        if (actionLayoutManager == null || !isViewMode()) return;
        FileItem item = getCurrentItem();
        ActionLayoutManager.Params.Builder builder = ActionLayoutManager.Params.builder()
                .title(item != null ? item.name : "");
        // At most one toggle icon: close while the grid is open, otherwise open when the item
        // supports a grid.
        if (isThumbGridShown()) {
            builder.addAction(new ActionIconBeen(R.drawable.vector_preview_thumb_close, ActionButtonContainers.getActionId(Action.preview_close), Action.preview_close, getString(R.string.close)));
        } else if (canShowThumbGrid(item)) {
            builder.addAction(new ActionIconBeen(R.drawable.vector_preview_thumb_open, ActionButtonContainers.getActionId(Action.preview_open), Action.preview_open, getString(R.string.preview)));
        }
        builder.actionIconClick(new OnActionIconClickListener() {
            @Override
            public void onActionIconClick(View view, ActionIconBeen been) {
                if (been.action == Action.preview_open) {
                    showThumbGrid();
                } else if (been.action == Action.preview_close) {
                    hideThumbGrid();
                }
            }
        });
        actionLayoutManager.applyParams(builder.build());
        if (item != null) {
            // Resets to a plain title, dropping any subtitle or title icon set earlier.
            updateTitle(item.name, 0, 0);
        }
    }

    protected void updateTitle(String title, int subTitleRes, int subActionRes) {
        // A subtitle takes precedence over an icon; when both are 0, only the title is set.
        if (subTitleRes != 0) {
            actionLayoutManager.setTitleWithSubTitle(title, getString(subTitleRes));
        } else if (subActionRes != 0) {
            actionLayoutManager.setTitleWithIcons(title, null, subActionRes);
        } else {
            actionLayoutManager.setTitle(title);
        }
    }

    protected void refreshPreview() {
        // Back to normal mode: the operation bar is allowed and swiping is on.
        operationBarVisible = true;
        pageView.setSwipeEnabled(true);
        refreshToolbar(getCurrentItem());
    }

    protected void refreshCoEditPreview() {
        // Set before hideThumbGrid runs, so that method leaves swiping off in co-edit mode.
        operationBarVisible = false;
        pageView.setSwipeEnabled(false);
        hideThumbGrid();
        updateBottomVisibility();
    }

    protected boolean isFullScreen() {
        return fullScreen;
    }

    protected void enterFullScreen() {
        fullScreen = true;
        actionbarArea.setVisibility(View.GONE);
        updateBottomVisibility();
    }

    protected void exitFullScreen() {
        fullScreen = false;
        actionbarArea.setVisibility(View.VISIBLE);
        updateBottomVisibility();
    }

    protected void showToolbar() {
        if (isFullScreen()) {
            exitFullScreen();
        }
    }

    private boolean canShowThumbGrid(FileItem item) {
        if (item == null) return false;
        // Pictures get a grid only when there are at least two of them. PDFs get one only once
        // their page holds a PDFDecodeFragment. Other types never do.
        if (CybezoFileCache.isPictureItem(item)) {
            return pageItemManager != null && pageItemManager.getSize() > 1;
        }
        if (CybezoFileCache.isPdfItem(item)) {
            BasePreviewLoadFragment fragment = getPreviewFragment(item);
            return fragment != null && fragment.findPreviewable() instanceof PDFDecodeFragment;
        }
        return false;
    }

    private boolean isThumbGridShown() {
        // gridArea's visibility is the only record of whether the grid is open.
        return gridArea != null && gridArea.getVisibility() == View.VISIBLE;
    }

    protected void showThumbGrid() {
        final FileItem item = getCurrentItem();
        if (item == null) return;
        int spacing = getResources().getDimensionPixelOffset(R.dimen.page_preview_image_spacing);
        // Fits GRID_SPAN_COUNT equal cells and GRID_SPAN_COUNT + 1 gaps across the screen width.
        // Example: a 1080 px screen with 8 px spacing gives (1080 - 32) / 3 = 349 px. A PDF cell
        // is then 349 × 1.414, truncated to 493 px tall.
        int width = (getResources().getDisplayMetrics().widthPixels - spacing * (GRID_SPAN_COUNT + 1)) / GRID_SPAN_COUNT;
        int height = CybezoFileCache.isPdfItem(item) ? (int) (width * 1.414f) : width;
        ImageSize size = new ImageSize(width, height);
        RecyclerView.Adapter adapter = createAdapter(this, item, size, new PreviewItemViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                hideThumbGrid();
                // Only picture grids map positions to pager pages; tapping a cell in a PDF grid
                // just closes the grid.
                if (CybezoFileCache.isPictureItem(item) && position != currentIndex) {
                    showPage(pageItemManager.getItem(position), position);
                }
            }
        });
        // The base createAdapter returns null, so without a subclass override the grid never
        // opens.
        if (adapter == null) return;
        PreviewSourceManager.GridPreviewCreator creator = new PreviewSourceManager.GridPreviewCreator();
        creator.size = size;
        creator.spanCount = GRID_SPAN_COUNT;
        gridArea.removeAllViews();
        gridArea.addView(creator.createRecyclerView(this, adapter));
        gridArea.setVisibility(View.VISIBLE);
        // While the grid is up, both swiping and interaction with the PDF page are turned off.
        pageView.setSwipeEnabled(false);
        setPdfEnabled(item, false);
        updateBottomVisibility();
        refreshActions();
    }

    protected void hideThumbGrid() {
        if (!isThumbGridShown()) return;
        gridArea.removeAllViews();
        gridArea.setVisibility(View.GONE);
        // Swiping comes back only if the operation bar is allowed, so co-edit mode stays locked.
        pageView.setSwipeEnabled(operationBarVisible);
        setPdfEnabled(getCurrentItem(), true);
        updateBottomVisibility();
        refreshActions();
    }

    private void setPdfEnabled(FileItem item, boolean enabled) {
        BasePreviewLoadFragment fragment = getPreviewFragment(item);
        if (fragment != null) {
            fragment.setPdfEnabled(enabled);
        }
    }

    protected LoadPreviewRequest createPreviewRequest(FileItem item) {
        return new LoadPreviewRequest.Builder(item).build();
    }

    protected ItemClickListener<String> createItemClickListener(BaseItem item) {
        return null;
    }

    protected RecyclerView.Adapter createAdapter(Context context, FileItem item, ImageSize itemSize, PreviewItemViewHolder.OnItemClickListener listener) {
        return null;
    }

    protected OnTouchPageListener getTouchPageListener() {
        return null;
    }

    protected void scheduleInitialLoad() {
    }

    protected boolean isSimplePreview() {
        return false;
    }

    protected boolean isEmbeddedPreview() {
        return isSimplePreview();
    }

    protected boolean isOperationEnabled() {
        return true;
    }

    protected boolean isViewMode() {
        return true;
    }

    protected class PreviewPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Fragments by position, kept current by instantiateItem and destroyItem and read by
         * getFragmentAt.
         */
        final SparseArray<Fragment> fragments = new SparseArray<>();

        PreviewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            PreviewLoadFragment fragment = new PreviewLoadFragment();
            // Each page gets a new fragment, with the request built by createPreviewRequest for
            // that position's item.
            fragment.setPreviewRequest(createPreviewRequest(pageItemManager.getItem(position)));
            // Creating the current page resets operationBarVisible from isViewMode and updates the
            // bottom bar.
            if (position == currentIndex) {
                operationBarVisible = isViewMode();
                updateBottomVisibility();
            }
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // Recorded here rather than in getItem because fragments the adapter already holds,
            // such as ones restored from saved state, skip getItem but still pass through here.
            // The listeners are attached here for the same reason.
            fragments.put(position, fragment);
            if (fragment instanceof BasePreviewLoadFragment) {
                BasePreviewLoadFragment loadFragment = (BasePreviewLoadFragment) fragment;
                loadFragment.setTouchPageListener(getTouchPageListener());
                loadFragment.setPreviewStateListener(previewStateListener);
            }
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            fragments.remove(position);
            super.destroyItem(container, position, object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager recreate every page whenever the adapter's data set
            // changes.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public int getCount() {
            // Zero pages until the item manager exists.
            return pageItemManager != null ? pageItemManager.getSize() : 0;
        }
    }
}
