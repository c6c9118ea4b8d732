package com.cybezo.file.folderlist.folderpage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.api.FileFolderApi;
import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.actionbar.actions.Action;
import com.cybezo.base.actionbar.actions.ActionIconBeen;
import com.cybezo.base.actionbar.listener.OnActionIconClickListener;
import com.cybezo.base.common.Blankpage;
import com.cybezo.base.common.MenuItemBean;
import com.cybezo.base.common.UserGuide;
import com.cybezo.base.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.base.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.base.dialog.bottomsliding.SlidingMenuFactory;
import com.cybezo.base.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.base.framework.BaseActivity;
import com.cybezo.base.framework.BaseFragment;
import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.base.framework.EmptyableListDelegationAdapter;
import com.cybezo.base.framework.dataObtainer.TaskDataObtainer;
import com.cybezo.base.list.SearchElement;
import com.cybezo.base.list.SearchElementDelegate;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.difflist.ListDividerItemDecoration;
import com.cybezo.difflist.adapter.ListDelegationAdapter;
import com.cybezo.file.R;
import com.cybezo.file.bookmark.BookMarkPresenter;
import com.cybezo.file.bookmark.view.IBookMarkView;
import com.cybezo.file.copymove.ItemCopyMoveEventProcessor;
import com.cybezo.file.folderlist.adapters.delegates.FileItemDelegate;
import com.cybezo.file.folderlist.callback.IItemEventUpdate;
import com.cybezo.file.folderlist.common.ItemEventProcesser;
import com.cybezo.file.folderlist.folderpage.select.IMultiSelectMenuView;
import com.cybezo.file.folderlist.folderpage.select.IMultiSelectView;
import com.cybezo.file.space.anim.DropdownMenuMaker;
import com.cybezo.model.DataTypes;
import com.cybezo.model.Enterprise;
import com.cybezo.model.SpaceType;
import com.cybezo.model.bookmark.IBookMarkBean;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.coredata.BookMarkService;
import com.cybezo.model.coredata.FileFolderService;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.sort.BaseItemSort;
import com.cybezo.model.space.SpaceLocation;
import com.cybezo.model.user.User;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.service.file.IFileRouterService;
import com.cybezo.widget.optiondialog.OptionDialog;
import com.cybezo.widget.view.CustomRefreshLayout;
import com.cybezo.widget.view.PageContainer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CollabExternalFolderFragment extends BaseFragment implements IBookMarkView, IItemEventUpdate, IMultiSelectMenuView<BaseItem>, IMultiSelectView<BaseItem> {

    protected DataTypes.ExternalCoactor coactor;
    ExternalDataObtainer dataObtainer;
    ItemEventProcesser itemEventProcesser;
    BookMarkPresenter bookMarkPresenter;

    @Override
    protected String getPageTag() {
        return CollabExternalFolderFragment.class.getSimpleName();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            coactor = (DataTypes.ExternalCoactor) bundle.getSerializable("external_coactor");
        }
        spaceLocation = new SpaceLocation(coactor.enterprise != null ? new SpaceType(coactor.enterprise) : new SpaceType(coactor.user));
        updateMarkedState();
        dataObtainer = new ExternalDataObtainer(this, coactor) {
            @Override
            public void onResult(boolean fromCache, List<BaseItem> items) {
                refreshLayout.setRefreshing(false);
                recyclerView.setVisibility(View.VISIBLE);
                if (null != items && !items.isEmpty()) {
                    pageContainer.setIsLoading(false);
                }
                refreshList(items);


            }
        };
        itemEventProcesser = new ItemEventProcesser(this, this);
        bookMarkPresenter = new BookMarkPresenter(this, this);
        itemEventProcesser.setBookMarkPresenter(bookMarkPresenter);
        ItemCopyMoveEventProcessor itemCopyMoveEventProcessor = new ItemCopyMoveEventProcessor(this);
        itemEventProcesser.setCopyMoveProcessor(itemCopyMoveEventProcessor);
        itemEventProcesser.handleCreatedFile(getArguments());
    }

    @Override
    protected View createView(LayoutInflater inflater, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.common_recyclerview_loading_layout_v2, null);
        refreshLayout = v.findViewById(R.id.refresh_layout);
        recyclerView = v.findViewById(R.id.list);
        pageContainer = v.findViewById(R.id.page_content);
        v.setBackgroundResource(R.color.page_background_default);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                dataObtainer.onObtained(false, true);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new ListDividerItemDecoration(getActivity()));
        adapter = new EmptyableListDelegationAdapter<Serializable>() {
            @Override
            public boolean isEmpty2() {
                if (isSearchHidden()) {
                    return super.isEmpty2();
                } else {
                    // Only the search row is present
                    return getItems().size() <= 1;
                }

            }
        };
        setupAdapterDelegates(adapter);
        recyclerView.setAdapter(adapter);
        pageContainer.bindAdapter(adapter);
        pageContainer.setEmptyPage(Blankpage.createIconBlankPage(getActivity(), R.drawable.vector_blank_no_folder, getString(R.string.blank_folder)));
        return v;
    }

    EmptyableListDelegationAdapter<Serializable> adapter;
    CustomRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    PageContainer pageContainer;
    ActionLayoutManager actionLayoutManager;

    @Override
    public void onLoadData(boolean first, Bundle savedInstanceState) {
        super.onLoadData(first, savedInstanceState);
        if (first) {
            pageContainer.setIsLoading(true);
            recyclerView.setVisibility(View.GONE);
            dataObtainer.onObtained(true, true);
            runOnUiThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    if (actionLayoutManager != null && actionLayoutManager.getActionView(Action.mark) != null) {
                        UserGuide.showCommonUseGuide(getContext(), actionLayoutManager.getActionView(Action.mark));
                    }
                }
            }, 300L);
        } else {
            updateMarkedState();
            if (actionLayoutManager != null)
                actionLayoutManager.addAction(new ActionIconBeen(coactor.isMarked() ? R.drawable.vector_action_generaled : R.drawable.vector_action_general, Action.mark, "marked"));
            dataObtainer.onObtained(true, false);
        }
    }

    private void updateMarkedState() {
        if (coactor.enterprise != null) {
            coactor.enterprise.setMarked(BookMarkService.getInstance().containsEnterprise(coactor.enterprise));
        } else if (coactor.user != null) {
            coactor.user.setMarked(BookMarkService.getInstance().containsUser(coactor.user));
        }
    }

    @Override
    public void onActionBarReady(final ActionLayoutManager actionLayoutManager) {
        super.onActionBarReady(actionLayoutManager);
        if (actionLayoutManager != null) {
            this.actionLayoutManager = actionLayoutManager;
            actionLayoutManager.applyParams(ActionLayoutManager.Params.builder()
                    .backText(coactor.getName())
                    .backClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            actionLayoutManager.setRightIcon(R.drawable.vector_arrow_up);
                            ArrayList<Serializable> items = new ArrayList<>();
                            items.add(coactor.enterprise != null ? (new SpaceType(coactor.enterprise)) : (new SpaceType(coactor.user)));
                            DropdownMenuMaker.getInstance().showGoToPage(activity, getFragmentManager(), actionLayoutManager.getContentHeight(), items, new OptionDialog.OnDialogStateChangeListener() {
                                @Override
                                public void onDismiss() {
                                    actionLayoutManager.setRightIcon(R.drawable.vector_arrow_down);
                                }

                                @Override
                                public void onShow() {

                                }

                                @Override
                                public void onCancel() {

                                }
                            });

                        }
                    })
                    .rightIcon(R.drawable.vector_arrow_down)
                    .dividerVisible(true)
                    .addAction(new ActionIconBeen(R.drawable.vector_action_plus, Action.add, "plus"))
                    .addAction(new ActionIconBeen(coactor.isMarked() ? R.drawable.vector_action_generaled : R.drawable.vector_action_general, Action.mark, "marked"))
                    .actionIconClick(new OnActionIconClickListener() {
                        @Override
                        public void onActionIconClick(View v, ActionIconBeen actionIconBeen) {
                            if (Action.mark.equals(actionIconBeen.action)) {
                                String command = getString(coactor.isMarked() ? R.string.delete_common_use : R.string.set_as_common_use);
                                IBookMarkBean obj = coactor.enterprise != null ? coactor.enterprise : coactor.user;
                                bookMarkPresenter.handleMenuAction(obj, command);
                            }
                        }
                    }).build());
            actionLayoutManager.setActionEnabled(Action.add, false);
        }
    }

    protected SearchElementDelegate createSearchDelegate() {
        return new SearchElementDelegate(getActivity());
    }

    private SpaceLocation spaceLocation;

    protected void setupAdapterDelegates(ListDelegationAdapter adapter) {
        SearchElementDelegate searchElementDelegate = createSearchDelegate();
        searchElementDelegate.setOnItemClickListener(new ItemClickListener<SearchElement>() {
            @Override
            public void onItemClick(View view, SearchElement item, int position) {
                ARouter.getInstance().build("/search/activity/SearchActivity")
                        .withSerializable("spaceLocation", new SpaceLocation(new SpaceType(SpaceType.Type.external_space)))
                        .withAction("fangcloud.action.search.file_folder")
                        .withTransition(R.anim.slide_bottom_in, R.anim.anim_activity_no_change)
                        .navigation(getContext());
            }
        });
        searchElementDelegate.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseItemSort fileSort = SettingProvider.getFileSort();
                BottomSlidingNewDialog bottomSlidingDialog = new SlidingMenuFactory(getContext()).createSortDialog(false, fileSort);
                bottomSlidingDialog.show((BaseActivity) getActivity(), "sortDialog");
                bottomSlidingDialog.setOnMenuItemClickListener(new MenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(MenuItemBean item, View view, int position) {
                        if (item.type.equals(MenuItemBean.MenuType.check)) {
                            SettingProvider.saveFileSort(itemEventProcesser.resolveSortRule(item));
                            dataObtainer.onObtained(true, false);
                        }
                    }
                });
            }
        });
        adapter.addDelegate(searchElementDelegate);
        FileItemDelegate fileDelegate = new FileItemDelegate(getActivity());
        adapter.addDelegate(fileDelegate);
        fileDelegate.setOnItemClickListener(new ItemClickListener<BaseItem>() {
            @Override
            public void onItemClick(View view, BaseItem item, int position) {
                if (item instanceof FolderItem) {
                    IFileRouterService service = (IFileRouterService) ARouter.getInstance().build("/file/service/FileRouterService").navigation();
                    service.gotoFolderDetail(CollabExternalFolderFragment.this, (FolderItem) item, "", new Bundle(), true);
                }
            }
        });
        fileDelegate.setItemClickListener(new ItemClickListener<BaseItem>() {
            @Override
            public void onItemClick(View view, BaseItem item, int position) {
                itemEventProcesser.openItemMenu(item);
            }
        });
        fileDelegate.setSwipeMenuClickListener(new OnSwipeMenuClickListener<BaseItem>() {
            @Override
            public void onSwipeMenuClick(View v, String menuAction, BaseItem item, int position) {
                itemEventProcesser.handleItemMenuAction(item, menuAction);
            }
        });
    }


    private void refreshList(List<BaseItem> items) {
        List<Serializable> list = new ArrayList<>();
        if (!isSearchHidden())
            list.add(new SearchElement(activity.getString(R.string.search_files), R.drawable.vc_sort));
        if (null != items && !items.isEmpty()) {
            Collections.sort(items, SettingProvider.getFileSort());
            list.addAll(items);
        }
        adapter.setItems(list);
    }

    @Override
    public void showBookMark(final IBookMarkBean iBookMarkBean, boolean isMark) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (iBookMarkBean instanceof BaseItem) {
                    int position = adapter.getItems().indexOf(iBookMarkBean);
                    if (position > 0) {
                        adapter.notifyItemChanged(position);
                    }
                } else if ((iBookMarkBean instanceof User || iBookMarkBean instanceof Enterprise) && actionLayoutManager != null) {
                    actionLayoutManager.addAction(new ActionIconBeen(coactor.isMarked() ? R.drawable.vector_action_generaled : R.drawable.vector_action_general, Action.mark, "marked"));
                }
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public boolean consumeBackPress() {
        return super.consumeBackPress();
    }

    @Override
    public void onSelectionChanged() {
        onActionBarReady(actionLayoutManager);
    }

    @Override
    public void onSelectModeChanged(boolean isPopupMenuEnable) {
        onActionBarReady(actionLayoutManager);
    }

    @Override
    public MenuItemBean[] buildMenuItems(List<BaseItem> items) {
        return itemEventProcesser.buildMenuItems(spaceLocation, items);
    }

    @Override
    public void handleMenuItemClick(MenuItemBean item, List<BaseItem> items) {
        if (getString(R.string.delete).equals(item.text)) {
            itemEventProcesser.deleteItems(items);
        } else if (getString(R.string.copy).equals(item.text)) {
            ItemCopyMoveEventProcessor.copyItemList(this, items);
        } else if (getString(R.string.move).equals(item.text)) {
            ItemCopyMoveEventProcessor.moveItemList(this, new ArrayList<>(items));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        itemEventProcesser.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void addItems(BaseItem... items) {
        for (BaseItem item : items) {
            adapter.addItem(item);
        }
    }

    @Override
    public void deleteItems(final BaseItem... items) {
        if (items == null || items.length <= 0) return;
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
    public void updateItems(BaseItem... items) {
        for (BaseItem item : items) {
            adapter.updateItem(item);
        }
    }

    @Override
    public String getStackKey() {
        if (coactor == null) return super.getStackKey();
        return getPageTag() + "_" + coactor.getId();
    }

    private static abstract class ExternalDataObtainer extends TaskDataObtainer<List<BaseItem>> {

        public ExternalDataObtainer(BasePageInterface basePageInterface, DataTypes.ExternalCoactor coactor) {
            super(basePageInterface);
            this.coactor = coactor;
        }

        DataTypes.ExternalCoactor coactor;

        @Override
        public List<BaseItem> process() {
            return getLocalItems();
        }

        public List<BaseItem> getLocalItems() {
            return FileFolderService.getInstance().getCollabExternalFolder(coactor.enterprise != null ? (new SpaceType(coactor.enterprise)) : (new SpaceType(coactor.user)));
        }

        @Override
        public List<BaseItem> loadData() throws Exception {
            return fetchRemoteItems();
        }

        public List<BaseItem> fetchRemoteItems() throws Exception {
            DataTypes.FolderItemBundle bundle = null;
            try {
                bundle = NetEngine.request(FileFolderApi.getExternalEnterpriseFolderFiles(coactor.enterprise != null ? coactor.enterprise.id : 0L, coactor.user != null ? coactor.user.getId() : 0L)).fetch();
            } catch (Exception e) {
                handleError(e);
            }
            if (bundle != null) {

                List<BaseItem> items = bundle.getItems();
                // External collaboration items are shown at the top level
                for (BaseItem item : items) {
                    item.parent_folder_id = 0;
                }
                FileFolderService.getInstance().updateExternalCollabCache(items, coactor.enterprise != null ? (new SpaceType(coactor.enterprise)) : (new SpaceType(coactor.user)));
                return items;
            }
            return null;
        }
    }

    public ItemEventProcesser getItemEventProcesser() {
        return itemEventProcesser;
    }

    public boolean isSearchHidden() {
        return false;
    }
}
