/*
 * Fragment listing a department's sub-departments and its files and folders, with a search row, a
 * sort dialog, bookmarks and optional multi-select supplied by a parent fragment. onCreate builds
 * the presenters and the data obtainer, and createView builds the list and its adapter delegates.
 * Loading goes through DepartmentDataObtainer: process reads the local department and folder
 * stores, loadData fetches from the network and refreshes the folder cache, and onResult hands the
 * result to showList, which sorts the items and rebuilds the adapter. Item change callbacks from
 * the presenters are posted to the UI thread before they touch the adapter.
 */
package com.cybezo.file.space;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.api.FileFolderApi;
import com.cybezo.base.common.MenuItemBean;
import com.cybezo.base.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.base.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.base.dialog.bottomsliding.SlidingMenuFactory;
import com.cybezo.base.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.base.dialog.bottomsliding.listener.MenuItemOperateInterface;
import com.cybezo.base.framework.BaseFragment;
import com.cybezo.base.framework.dataObtainer.TaskDataObtainer;
import com.cybezo.base.list.DividerElementDelegate;
import com.cybezo.base.list.SearchElement;
import com.cybezo.base.list.SearchElementDelegate;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.difflist.ListDividerItemDecoration;
import com.cybezo.ext.utils.CollectionUtils;
import com.cybezo.file.R;
import com.cybezo.file.bookmark.BookMarkPresenter;
import com.cybezo.file.bookmark.view.IBookMarkView;
import com.cybezo.file.copymove.ItemCopyMoveEventProcessor;
import com.cybezo.file.folderlist.adapters.delegates.FileItemDelegate;
import com.cybezo.file.folderlist.callback.IItemEventUpdate;
import com.cybezo.file.folderlist.common.ItemEventProcesser;
import com.cybezo.file.folderlist.folderpage.select.IMultiSelectMenuView;
import com.cybezo.file.folderlist.folderpage.select.MultiSelectManageInterface;
import com.cybezo.file.folderlist.folderpage.select.MultiSelectPresenter;
import com.cybezo.file.space.adapter.DepartmentChildrenAndFoldersAdapter;
import com.cybezo.file.space.delegate.DepartmentSpaceItemDelegate;
import com.cybezo.file.space.model.DepartInfoAndFolder;
import com.cybezo.model.DataTypes;
import com.cybezo.model.SpaceType;
import com.cybezo.model.bookmark.IBookMarkBean;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.coredata.DepartmentService;
import com.cybezo.model.coredata.FileFolderService;
import com.cybezo.model.department.Department;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.sort.BaseItemSort;
import com.cybezo.model.space.SpaceLocation;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.service.contacts.ContactOperatorHelper;
import com.cybezo.service.file.IFileRouterService;
import com.cybezo.widget.view.CustomRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class DepartmentSpaceFolderListFragment extends BaseFragment implements MenuItemOperateInterface, IItemEventUpdate,
        IBookMarkView, IMultiSelectMenuView<BaseItem> {

    /**
     * Read from the "department" argument in onCreate; it stays null when there are no arguments,
     * and getStackKey then falls back to the default key.
     */
    protected Department department;
    /**
     * Handles create, delete, review, sort and copy/move actions; onCreate attaches the bookmark
     * presenter and copy/move processor to it.
     */
    protected ItemEventProcesser itemPresenter;
    protected BookMarkPresenter bookMarkPresenter;
    /**
     * Created in createView; onResult checks it for null so results that arrive before the view
     * exists are dropped.
     */
    protected DepartmentChildrenAndFoldersAdapter adapter;
    private DepartmentDataObtainer dataObtainer;
    /**
     * The view fields below are assigned in createView and used by showList and onLoadData.
     */
    CustomRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    View loadingView;

    @Override
    protected String getPageTag() {
        return DepartmentSpaceFolderListFragment.class.getSimpleName();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            department = (Department) arguments.getSerializable("department");
        }
        // The presenters and the obtainer are created here, before createView, because the
        // listeners built there call into them.
        itemPresenter = new ItemEventProcesser(this, this);
        bookMarkPresenter = new BookMarkPresenter(this, this);
        itemPresenter.setBookMarkPresenter(bookMarkPresenter);
        itemPresenter.setCopyMoveProcessor(new ItemCopyMoveEventProcessor(this));
        dataObtainer = new DepartmentDataObtainer(this);
    }

    @Override
    protected View createView(LayoutInflater inflater, Bundle savedInstanceState) {
        // Inflated with no parent, so the layout params are set explicitly before the view is
        // returned.
        View view = inflater.inflate(R.layout.department_space_folder_list, null);
        refreshLayout = (CustomRefreshLayout) view.findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        loadingView = view.findViewById(R.id.loading);
        // Pull-to-refresh runs the obtainer again; showList stops the refresh indicator when a
        // result is shown.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                dataObtainer.onObtained(false, true);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new ListDividerItemDecoration(getActivity()));
        adapter = new DepartmentChildrenAndFoldersAdapter(getActivity());
        // Subclasses can hide the search row through isSearchHidden.
        adapter.setHideSearch(isSearchHidden());
        adapter.addDelegate(createSearchDelegate());
        adapter.addDelegate(createSpaceItemDelegate());
        adapter.addDelegate(new DividerElementDelegate(getActivity()));
        adapter.addDelegate(createItemDelegate());
        recyclerView.setAdapter(adapter);
        // Multi-select exists only when the parent fragment supplies a select presenter; otherwise
        // selection is never attached to the adapter.
        MultiSelectPresenter<BaseItem> selectPresenter = getSelectPresenter();
        if (selectPresenter != null) {
            selectPresenter.setMenuView(this);
            selectPresenter.attachAdapter(adapter);
        }
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    public void onLoadData(boolean firstLoad, Bundle savedInstanceState) {
        super.onLoadData(firstLoad, savedInstanceState);
        // On the first load the list is hidden behind the loading view until showList swaps them
        // back.
        if (firstLoad) {
            loadingView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        dataObtainer.onObtained(true, firstLoad);
    }

    @SuppressWarnings("unchecked")
    final MultiSelectPresenter<BaseItem> getSelectPresenter() {
        Fragment parent = getParentFragment();
        return parent instanceof MultiSelectManageInterface ? ((MultiSelectManageInterface<BaseItem>) parent).getSelectPresenter() : null;
    }

    /**
     * Builds the search row: tapping it leaves select mode and opens the search screen scoped to
     * this department, and its button opens the sort dialog.
     */
    protected SearchElementDelegate createSearchDelegate() {
        SearchElementDelegate delegate = new SearchElementDelegate(getActivity());
        delegate.setOnItemClickListener(new ItemClickListener<SearchElement>() {
            @Override
            public void onItemClick(View view, SearchElement item, int position) {
                setSelectMode(false);
                ARouter.getInstance().build("/search/activity/SearchActivity")
                        .withSerializable("spaceLocation", new SpaceLocation(department))
                        .withAction("fangcloud.action.search.folder.space")
                        .withTransition(R.anim.slide_bottom_in, R.anim.anim_activity_no_change)
                        .navigation(getContext());
            }
        });
        delegate.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectMode(false);
                // The dialog is told whether multi-select is available and is given the current
                // file sort.
                BottomSlidingNewDialog dialog = new SlidingMenuFactory(getContext()).createSortDialog(getSelectPresenter() != null, SettingProvider.getFileSort());
                dialog.setOnMenuItemClickListener(new MenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(MenuItemBean item, View view, int position) {
                        // Entries are matched by their label text: the multi-select label turns on
                        // select mode, and a checkable entry saves the resolved sort rule globally
                        // and reloads the list so showList sorts by it.
                        if (getString(R.string.multiple_select).equals(item.text)) {
                            setSelectMode(true);
                        } else if (item.type.equals(MenuItemBean.MenuType.check)) {
                            SettingProvider.saveFileSort(itemPresenter.resolveSortRule(item));
                            dataObtainer.onObtained(true, false);
                        }
                    }
                });
                dialog.show(activity, "sortDialog");
            }
        });
        return delegate;
    }

    /**
     * Builds the sub-department rows: a tap opens that department through the file router service,
     * and a swipe-menu action goes to the bookmark presenter.
     */
    protected DepartmentSpaceItemDelegate createSpaceItemDelegate() {
        DepartmentSpaceItemDelegate delegate = new DepartmentSpaceItemDelegate(getActivity());
        delegate.setOnItemClickListener(new ItemClickListener<Department>() {
            @Override
            public void onItemClick(View view, Department item, int position) {
                ((IFileRouterService) ARouter.getInstance().build("/file/service/FileRouterService").navigation())
                        .gotoDepartment(DepartmentSpaceFolderListFragment.this, item, true);
            }
        });
        delegate.setSwipeMenuClickListener(new OnSwipeMenuClickListener<Department>() {
            @Override
            public void onSwipeMenuClick(View view, String menu, Department item, int position) {
                bookMarkPresenter.handleMenuAction(item, menu);
            }
        });
        return delegate;
    }

    /**
     * Builds the file and folder rows, linked to the same select presenter as the adapter, with
     * separate listeners for the item menu, opening, and swipe actions, each bound to this
     * fragment.
     */
    protected ListAdapterDelegate<BaseItem> createItemDelegate() {
        FileItemDelegate delegate = new FileItemDelegate(getActivity());
        delegate.setMultiSelectPresenter(getSelectPresenter());
        delegate.setItemClickListener(new DepartmentSpaceFolderListFragmentItemMenuOpener(this));
        delegate.setOnItemClickListener(new DepartmentSpaceFolderListFragmentFolderOpener(this));
        delegate.setSwipeMenuClickListener(new DepartmentSpaceFolderListFragmentSwipeMenuListener(this));
        return delegate;
    }

    /**
     * Subclasses override this to hide the search row; here it is always shown.
     */
    public boolean isSearchHidden() {
        return false;
    }

    private void setSelectMode(boolean selectMode) {
        MultiSelectPresenter<BaseItem> selectPresenter = getSelectPresenter();
        if (selectPresenter != null) {
            selectPresenter.setSelectMode(selectMode);
        }
    }

    /**
     * Always stops the refresh indicator and shows the list, even for null data; a null result
     * leaves the adapter's current content in place.
     */
    final void showList(DepartInfoAndFolder data) {
        refreshLayout.setRefreshing(false);
        loadingView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        if (data == null) {
            return;
        }
        List<BaseItem> items = data.getItems();
        if (items != null) {
            // Sorts a copy, so the obtained list is not reordered in place; the departments are
            // passed on in their given order.
            items = CollectionUtils.sort(new ArrayList<>(items), SettingProvider.getFileSort());
        }
        adapter.setDepartments(data.getDepartments());
        adapter.setItems(items);
        adapter.buildList();
    }

    /**
     * Adds to the adapter on the caller's thread; addItems wraps this in a UI-thread post.
     */
    public void addItem(BaseItem item) {
        adapter.addItem(item);
    }

    @Override
    public boolean handleMenuItem(MenuItemBean item, View view, Object data) {
        // Runs a create-menu action, chosen by its label text, inside this department's space
        // location.
        return itemPresenter.handleCreateMenuAction(new SpaceLocation(department), item.text);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        itemPresenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void addItems(final BaseItem... items) {
        // These callbacks can be called off the UI thread, so each one posts its adapter changes
        // to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (BaseItem item : items) {
                    addItem(item);
                }
            }
        });
    }

    @Override
    public void deleteItems(final BaseItem... items) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (BaseItem item : items) {
                    adapter.removeItem(item);
                }
            }
        });
    }

    @Override
    public void updateItems(final BaseItem... items) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (BaseItem item : items) {
                    adapter.updateItem(item);
                }
            }
        });
    }

    @Override
    public void showBookMark(final IBookMarkBean bean, boolean marked) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Looks up the bean among the adapter's items by indexOf, so a bean not in the
                // list gives -1 and no row is refreshed.
                int position = adapter.getItems().indexOf(bean);
                if (position >= 0) {
                    adapter.notifyItemChanged(position);
                }
            }
        });
    }

    @Override
    public MenuItemBean[] buildMenuItems(List<BaseItem> selectedItems) {
        // Builds the multi-select menu for the chosen items within this department's location.
        return itemPresenter.buildMenuItems(new SpaceLocation(department), selectedItems);
    }

    @Override
    public void handleMenuItemClick(MenuItemBean item, List<BaseItem> selectedItems) {
        // Actions are matched by their localized label. A move gets a copy of the selection list,
        // and labels that match none of these are ignored.
        if (getString(R.string.delete).equals(item.text)) {
            itemPresenter.deleteItems(selectedItems);
        } else if (getString(R.string.copy).equals(item.text)) {
            ItemCopyMoveEventProcessor.copyItemList(this, selectedItems);
        } else if (getString(R.string.move).equals(item.text)) {
            ItemCopyMoveEventProcessor.moveItemList(this, new ArrayList<>(selectedItems));
        } else if (getString(R.string.send_review).equals(item.text)) {
            itemPresenter.sendReview(getActivity(), selectedItems);
        }
    }

    @Override
    public String getStackKey() {
        // Gives each department its own stack key; for example, department id 42 gives the class
        // name followed by @42.
        return department != null ? getClass().getName() + "@" + department.getId() : super.getStackKey();
    }

    /**
     * Loader for this fragment's data: a local read through process and a network fetch through
     * loadData, both delivered to onResult.
     */
    private static class DepartmentDataObtainer extends TaskDataObtainer<DepartInfoAndFolder> {
        private final DepartmentSpaceFolderListFragment fragment;

        DepartmentDataObtainer(DepartmentSpaceFolderListFragment fragment) {
            super(fragment);
            this.fragment = fragment;
        }

        @Override
        public DepartInfoAndFolder process() {
            // Reads from the local stores only: child departments by parent id, and the
            // department's cached folders copied into a new list.
            Department department = fragment.department;
            List<Department> children = DepartmentService.getInstance(getContext()).queryByParentId(department.getId());
            List<BaseItem> items = new ArrayList<BaseItem>(FileFolderService.getInstance().queryDepartmentFolder(department));
            return new DepartInfoAndFolder(children, items);
        }

        @Override
        public DepartInfoAndFolder loadData() throws Exception {
            Department department = fragment.department;
            try {
                // Fetches the department so its children come from the server rather than the
                // local store.
                Department fetched = ContactOperatorHelper.fetchDepartment(getContext(), department.getId(), true);
                SpaceType spaceType = new SpaceType(department);
                DataTypes.FolderItemBundle bundle = NetEngine.request(FileFolderApi.getFolderFiles(0L, spaceType.getNetType(), department.getId(), -1, -1)).fetch();
                // A null response becomes an empty list, so the cache update still runs with no
                // items.
                List<BaseItem> items = bundle != null ? bundle.getItems() : new ArrayList<BaseItem>();
                for (BaseItem item : items) {
                    // Tags each fetched item with the department space's stored type before it is
                    // written to the cache.
                    item.setSpaceType(spaceType.getDbType());
                }
                FileFolderService.getInstance().updateDepartmentCache(department, items);
                // Sub-departments are null when the department fetch returns null; the adapter
                // receives that null as is.
                return new DepartInfoAndFolder(fetched != null ? fetched.getChildren() : null, items);
            } catch (Exception e) {
                handleError(e);
                return null;
            }
        }

        @Override
        public void onResult(boolean fromNet, DepartInfoAndFolder data) {
            // Shows nothing once the fragment is detached or has no adapter yet. A null local
            // result is skipped so the loading view stays up, while a null network result still
            // ends the loading and refresh state.
            if (fragment.isAdded() && fragment.adapter != null && (data != null || fromNet)) {
                fragment.showList(data);
            }
        }
    }
}
