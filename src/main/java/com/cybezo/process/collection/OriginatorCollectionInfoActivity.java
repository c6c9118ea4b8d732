/*
 * Screen that shows a collection process to its originator: a header, a tab bar, finished and
 * unfinished actors, submitted items and an empty view, all rendered by one adapter. Loading is a
 * chain of presenter callbacks. showCollection resets the adapter and requests actors, showActors
 * requests page 1 of items, and showActorsWithItems stores each page and keeps load-more on while
 * pages remain. The adapter holds the current process, so refresh, saved state, the action bar and
 * the returned result all read it there. Not-found or access-denied errors mark the collection
 * removed and close the screen with that process.
 */
package com.cybezo.process.collection;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.anim.CybezoAnimationUtils;
import com.cybezo.base.common.MenuItemBean;
import com.cybezo.base.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.base.dialog.bottomsliding.SlidingMenuFactory;
import com.cybezo.base.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.base.dialog.toast.ToastType;
import com.cybezo.base.framework.BaseActionBarActivity;
import com.cybezo.base.framework.exception.ExpectedExceptionHandler;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.file.folderlist.adapters.element.VerticalEmptyDelegate;
import com.cybezo.file.folderlist.common.ItemOperatorHelper;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.process.CollectionItem;
import com.cybezo.model.process.CollectionProcess;
import com.cybezo.model.process.ProcessActor;
import com.cybezo.msg.R;
import com.cybezo.net.NetworkException;
import com.cybezo.process.collection.adapter.OriginatorCollectionInfoAdapter;
import com.cybezo.process.collection.delegate.CollectionFinishedUserDelegate;
import com.cybezo.process.collection.delegate.CollectionItemDelegate;
import com.cybezo.process.collection.delegate.CollectionUnfinishedUserDelegate;
import com.cybezo.process.collection.delegate.OriginatorCollectInfoHeaderDelegate;
import com.cybezo.process.collection.delegate.TabLayoutDelegate;
import com.cybezo.process.collection.presenter.CollectionInfoPresenter;
import com.cybezo.process.collection.presenter.CollectionOperatePresenter;
import com.cybezo.process.collection.presenter.CollectionRedirectorPresenter;
import com.cybezo.process.collection.view.ICollectionInfoView;
import com.cybezo.process.collection.view.ICollectionOperateView;
import com.cybezo.widget.tablayout.CustomTabLayout;
import com.cybezo.widget.view.CustomRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class OriginatorCollectionInfoActivity extends BaseActionBarActivity implements ICollectionInfoView, ICollectionOperateView {

    /**
     * Package-private so the separate listener classes in this package can read the process and
     * call the operate presenter.
     */
    OriginatorCollectionInfoAdapter adapter;
    CollectionInfoPresenter infoPresenter;
    CollectionOperatePresenter operatePresenter;
    CollectionRedirectorPresenter redirectorPresenter;

    private CustomRefreshLayout refreshLayout;
    private View loadingView;
    /**
     * Folder the collection belongs to: from saved state or the intent, otherwise filled from the
     * collection's own item.
     */
    private BaseItem folderItem;
    /**
     * Read only from the launch intent and never saved, so a recreated activity does not reopen
     * the share menu.
     */
    private boolean initCollection;
    /**
     * Set when an error shows the collection is gone; it makes leaveActivity return RESULT_OK with
     * the process.
     */
    private boolean removed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_originator_collection_info);
        loadingView = findViewById(com.cybezo.base.R.id.loading);
        refreshLayout = (CustomRefreshLayout) findViewById(com.cybezo.base.R.id.refresh_layout);
        RecyclerView recyclerView = (RecyclerView) findViewById(com.cybezo.base.R.id.recycler_view);

        CollectionProcess collection;
        // Saved state takes priority over the intent; both use the keys that onSaveInstanceState
        // writes.
        if (savedInstanceState != null) {
            collection = (CollectionProcess) savedInstanceState.getSerializable("collection");
            folderItem = (BaseItem) savedInstanceState.getSerializable("item");
        } else {
            collection = (CollectionProcess) getIntent().getSerializableExtra("collection");
            folderItem = (BaseItem) getIntent().getSerializableExtra("item");
            initCollection = getIntent().getBooleanExtra("init_collection", false);
        }

        // Both presenters report back to this activity through the two view interfaces it
        // implements.
        infoPresenter = new CollectionInfoPresenter(this, this);
        operatePresenter = new CollectionOperatePresenter(this, this);
        redirectorPresenter = new CollectionRedirectorPresenter();

        adapter = new OriginatorCollectionInfoAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // The adapter must exist before this call, since the delegates are registered on it.
        setupDelegates();

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh needs a known process id; if there is none yet, the spinner is simply
                // stopped so it does not spin forever.
                CollectionProcess process = adapter.getProcess();
                if (process != null) {
                    infoPresenter.loadInfo(process.id);
                } else {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
        refreshLayout.setOnLoadListener(new CustomRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                loadNextPage();
            }
        });
        // Load-more stays off until a loaded page shows that more pages remain.
        refreshLayout.setLoadEnable(false);

        // Without a collection nothing is requested. The loading view shown here is hidden again
        // at the end of the load chain or by an error.
        if (collection != null) {
            showLoading();
            showCollection(collection);
            if (initCollection && collection.is_anonymous) {
                // a new collection open to anyone is handed out by its link
                operatePresenter.showShareMenu(collection);
            }
        }
    }

    private void setupDelegates() {
        OriginatorCollectInfoHeaderDelegate headerDelegate = new OriginatorCollectInfoHeaderDelegate(this);
        TabLayoutDelegate tabLayoutDelegate = new TabLayoutDelegate(this);
        CollectionFinishedUserDelegate finishedUserDelegate = new CollectionFinishedUserDelegate(this);
        CollectionUnfinishedUserDelegate unfinishedUserDelegate = new CollectionUnfinishedUserDelegate(this);
        CollectionItemDelegate itemDelegate = new CollectionItemDelegate(this, true);

        tabLayoutDelegate.setShowDivider(true);
        // Tab 0 expands the actors and turns load-more on only if pages remain (page 2 of 3 turns
        // it on, 3 of 3 off); any other tab collapses the actors and disables paging.
        tabLayoutDelegate.setClickListener(new TabLayoutDelegate.OnTabClickListener() {
            @Override
            public void onTabClick(int index, CustomTabLayout.Tab tab, View divider) {
                if (index == 0) {
                    adapter.expandActors();
                    refreshLayout.setLoadEnable(adapter.getPage() < adapter.getPageCount());
                } else {
                    adapter.collapseActors();
                    refreshLayout.setLoadEnable(false);
                }
            }
        });
        finishedUserDelegate.setItemClickListener(new OriginatorCollectionInfoActivityContactOpener(this));
        finishedUserDelegate.setMoreClickListener(new OriginatorCollectionInfoActivityFinishedUserMoreListener(this));
        unfinishedUserDelegate.setItemClickListener(new OriginatorCollectionInfoActivityUnfinishedUserClickListener(this));
        // Tapping a submitted item offers a delete menu. The choice is matched by its displayed
        // text, so the menu must use the same delete string.
        itemDelegate.setItemClickListener(new ItemClickListener<CollectionItem>() {
            @Override
            public void onItemClick(View view, final CollectionItem item, int position) {
                BottomSlidingNewDialog dialog = new SlidingMenuFactory(OriginatorCollectionInfoActivity.this).createDeleteDialog();
                dialog.setOnMenuItemClickListener(new MenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(MenuItemBean bean, View v, int index) {
                        if (bean.text.equals(getString(R.string.delete))) {
                            deleteCollectionItem(item);
                        }
                    }
                });
                dialog.show(OriginatorCollectionInfoActivity.this, "CollectionItemMoreMenuDialog");
            }
        });

        adapter.addDelegate(headerDelegate);
        adapter.addDelegate(tabLayoutDelegate);
        adapter.addDelegate(finishedUserDelegate);
        adapter.addDelegate(unfinishedUserDelegate);
        adapter.addDelegate(itemDelegate);
        adapter.addDelegate(new VerticalEmptyDelegate(this));
    }

    /**
     * Only the wrapped item.item is sent for deletion; on success the row is marked deleted rather
     * than removed.
     */
    private void deleteCollectionItem(final CollectionItem item) {
        ArrayList<BaseItem> items = new ArrayList<>();
        items.add(item.item);
        ItemOperatorHelper.getInstance(this).deleteItems(items, new ItemOperatorHelper.OnItemOperatorCallback<DataTypes.SimpleResponse>() {
            @Override
            public void onSuccess(DataTypes.SimpleResponse data) {
                // Results are moved to the UI thread before touching the adapter or showing
                // errors.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.markItemDeleted(item);
                    }
                });
            }

            @Override
            public void onError(final Exception exception) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Errors go through canHandle, so a missing or denied resource closes the
                        // screen.
                        canHandle(exception);
                    }
                });
            }
        });
    }

    /**
     * Requests the next page of items with that page's ids: on page 2 of 3 it asks for page 3. On
     * page 3 of 3, or with no process, it stops the indicator and disables load-more.
     */
    private void loadNextPage() {
        CollectionProcess process = adapter.getProcess();
        int next = adapter.getPage() + 1;
        if (process != null && next <= adapter.getPageCount()) {
            infoPresenter.updateItems(next, process.id, adapter.getPageIds(next));
        } else {
            refreshLayout.setLoading(false);
            refreshLayout.setLoadEnable(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only these two request codes with RESULT_OK and data are handled. A returned collection
        // reloads the whole screen, and the action bar is rebuilt either way.
        if ((requestCode == 44 || requestCode == 45) && resultCode == Activity.RESULT_OK && data != null) {
            CollectionProcess process = (CollectionProcess) data.getSerializableExtra("collection");
            if (process != null) {
                showLoading();
                showCollection(process);
            }
            initActionBar();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the adapter's current process, not the launch one, so edits and refreshes survive
        // recreation.
        outState.putSerializable("collection", adapter.getProcess());
        outState.putSerializable("item", folderItem);
    }

    @Override
    public boolean canHandle(Throwable throwable) {
        NetworkException.NetExcep exceptionType = ExpectedExceptionHandler.getNetExceptionType(throwable);
        if (NetworkException.NetExcep.resource_not_found.equals(exceptionType)
                || NetworkException.NetExcep.resource_access_denied.equals(exceptionType)) {
            removed = true;
            hideLoading();
            showToast(getString(R.string.collection_is_invailed), ToastType.error);
            leaveActivity();
            return true;
        }
        hideLoading();
        return super.canHandle(throwable);
    }

    @Override
    public void onBackPressed() {
        // Back is routed through leaveActivity so the removal result and exit animation apply.
        leaveActivity();
    }

    private void leaveActivity() {
        // Only a removed collection sets RESULT_OK with the current process; otherwise no result
        // is set before finishing.
        if (removed) {
            Intent intent = new Intent();
            intent.putExtra("collection", adapter.getProcess());
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
        CybezoAnimationUtils.transitionSlideLeftIn(this);
    }

    @Override
    public boolean initActionBar() {
        ActionLayoutManager.Params.Builder builder = ActionLayoutManager.Params.builder()
                .title(getString(R.string.collection_details))
                .backVisible(true)
                .backClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
        // A null adapter, as before onCreate builds it, gives a bar with only the title and back
        // button.
        final CollectionProcess process = adapter == null ? null : adapter.getProcess();
        // A valid open collection gets a More menu, and a valid closed or expired one gets a
        // relaunch button that opens settings with the current actors. An invalid collection gets
        // no right button.
        if (process != null && process.is_valid) {
            if (!process.is_closed && !process.is_expired) {
                builder.rightConfirmText(getString(R.string.more)).rightConfirmClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showMoreMenu();
                    }
                });
            } else {
                builder.rightConfirmText(getString(R.string.lauch_collection)).rightConfirmClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        redirectorPresenter.openCollectionSettingEditWithActors(OriginatorCollectionInfoActivity.this,
                                adapter.getProcess(), folderItem, adapter.getAllActors());
                    }
                });
            }
        }
        getActionLayoutManager().applyParams(builder.build());
        return true;
    }

    /**
     * Menu choices are matched by their displayed text against string resources, so they rely on
     * the factory using the same strings.
     */
    private void showMoreMenu() {
        final CollectionProcess process = adapter.getProcess();
        BottomSlidingNewDialog dialog = new SlidingMenuFactory(this).createCollectionDialog(process);
        dialog.setOnMenuItemClickListener(new MenuItemClickListener() {
            @Override
            public void onMenuItemClick(MenuItemBean bean, View view, int position) {
                if (bean.text.equals(getString(R.string.send_colleciton_link))) {
                    operatePresenter.showShareMenu(adapter.getProcess());
                } else if (bean.text.equals(getString(R.string.edit_collection))) {
                    redirectorPresenter.openCollectionSettingCreateWithActors(OriginatorCollectionInfoActivity.this,
                            adapter.getProcess(), folderItem, adapter.getAllActors());
                } else if (bean.text.equals(getString(R.string.stop_collection))) {
                    operatePresenter.confirmCloseCollection(adapter.getProcess());
                }
            }
        });
        dialog.show(this, "CollectionMoreMenuDialog");
    }

    @Override
    public String getPageName() {
        return OriginatorCollectionInfoActivity.class.getSimpleName();
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        // Clears all three loading indicators together; used at the ends of the load chain and on
        // errors.
        loadingView.setVisibility(View.GONE);
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);
    }

    @Override
    public void showCollection(CollectionProcess collection) {
        // A folder from the intent or saved state is kept; the collection's own item is only a
        // fallback.
        if (folderItem == null) {
            folderItem = collection.item;
        }
        adapter.resetList();
        adapter.updateProcess(collection);
        if (adapter.isValidNamed()) {
            adapter.showProgressTab();
        } else {
            adapter.removeProgressTab();
        }
        initActionBar();
        if (collection.is_valid) {
            infoPresenter.loadProcessActors(collection.id);
        } else {
            adapter.refreshEmptyView();
            hideLoading();
        }
    }

    @Override
    public void showActors(List<ProcessActor> finished, List<ProcessActor> unfinished) {
        // Null lists become empty ones before reaching the adapter.
        adapter.setMainActors(finished != null ? finished : new ArrayList<ProcessActor>());
        adapter.setOtherActors(unfinished != null ? unfinished : new ArrayList<ProcessActor>());
        CollectionProcess process = adapter.getProcess();
        // The page count is read after the actors are set. If there are pages, page 1 is
        // requested; otherwise loading ends with paging off.
        if (adapter.getPageCount() > 0) {
            infoPresenter.updateItems(1, process.id, adapter.getPageIds(1));
        } else {
            hideLoading();
            refreshLayout.setLoadEnable(false);
        }
    }

    @Override
    public void showActorsWithItems(int page, List<DataTypes.ActorWithItems> results) {
        adapter.setPage(page);
        if (page == 1) {
            adapter.replaceActorItems(results);
        } else {
            adapter.addActorItems(results);
        }
        hideLoading();
        refreshLayout.setLoadEnable(page < adapter.getPageCount());
    }

    @Override
    public void showActorWithItems(DataTypes.ActorWithItems result) {
        // A single result is treated as a fresh page 1, so it replaces all listed items.
        List<DataTypes.ActorWithItems> results = new ArrayList<>();
        results.add(result);
        showActorsWithItems(1, results);
    }

    @Override
    public void onActorOperated(ProcessActor actor) {
        // Only the actor row is removed; the process and action bar are left as they are.
        adapter.removeActor(actor);
    }

    @Override
    public void onOperationFailed(Exception e) {
        canHandle(e);
    }

    @Override
    public void onActorsUpdated(List<ProcessActor> added, List<ProcessActor> deleted, CollectionProcess collection) {
        if (collection != null) {
            adapter.updateProcess(collection);
        }
        adapter.updateActors(added, deleted);
        initActionBar();
    }

    @Override
    public void onCollectionCreated(CollectionProcess collection) {
        // A newly created collection reloads the whole screen, just like the first load.
        showCollection(collection);
    }

    @Override
    public void onCollectionModified(CollectionProcess collection) {
        // Updates in place without reloading actors or items; if the collection is still valid, a
        // closed one now gets the relaunch button from initActionBar.
        adapter.updateProcess(collection);
        adapter.refreshEmptyView();
        initActionBar();
        if (collection.is_closed) {
            showToast(getString(R.string.collection_has_been_closed), ToastType.info);
        }
    }
}
