/*
 * Runs keyword searches from a search page and shows the hits in a list built from three item
 * delegates: file/folder rows, department rows and enterprise/user rows. With a positive folder id
 * from the arguments, only files in that folder are searched. Otherwise the file page is merged
 * with a keyword-only department search into one mixed result. Taps open a folder list through an
 * ARouter service or preview a file, menu actions go to the bookmark presenter first and then the
 * item event presenter, and clicks are logged against the server's search uuid. The presenters
 * built in onCreate report back through the view interfaces, whose methods find the matching row
 * and refresh it on the UI thread.
 */
package com.cybezo.file.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.api.LogApi;
import com.cybezo.base.analysis.AnalysisManager;
import com.cybezo.base.analysis.EventType;
import com.cybezo.base.baseutils.SpannableHelper;
import com.cybezo.base.common.MenuItemBean;
import com.cybezo.base.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.base.common.swipedelegate.SwipeViewHolder;
import com.cybezo.base.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.difflist.DelegateViewBindFilter;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.ext.listfilter.FilterList;
import com.cybezo.ext.listfilter.IObjectFilter;
import com.cybezo.ext.utils.CollectionUtils;
import com.cybezo.file.bookmark.BookMarkPresenter;
import com.cybezo.file.bookmark.view.IBookMarkView;
import com.cybezo.file.copymove.ItemCopyMoveEventProcessor;
import com.cybezo.file.folderlist.callback.IItemEventUpdate;
import com.cybezo.file.folderlist.home.ExternalCoactorItemDelegate;
import com.cybezo.file.folderlist.home.ExternalCoactorItemHolderV2;
import com.cybezo.file.folderlist.offline.IOfflineEventView;
import com.cybezo.file.folderlist.offline.OfflineEventPresenter;
import com.cybezo.file.space.delegate.DepartmentSpaceItemDelegate;
import com.cybezo.file.space.holder.DepartmentSpaceHolderV2;
import com.cybezo.model.DataTypes.DepartmentSearchBundle;
import com.cybezo.model.DataTypes.ExternalCoactor;
import com.cybezo.model.DataTypes.SearchResultBundle;
import com.cybezo.model.Enterprise;
import com.cybezo.model.SpaceType;
import com.cybezo.model.bookmark.IBookMarkBean;
import com.cybezo.model.department.Department;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.item.SearchItem;
import com.cybezo.model.searchItem.ISearchResult;
import com.cybezo.model.searchItem.SimpleSearchResult;
import com.cybezo.model.space.SpaceLocation;
import com.cybezo.model.transfer.NewOfflineItem;
import com.cybezo.model.user.User;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.net.scene.target.SimpleNetCallBack;
import com.cybezo.service.file.IFolderListService;
import com.cybezo.service.search.BaseSearchableAdapter;
import com.cybezo.service.search.ISearchPageInterface;
import com.cybezo.service.search.SearchRequestManager;
import com.cybezo.service.search.common.BaseSearchCore;
import com.cybezo.service.search.common.SearchBaseFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileSearchFragment extends SearchBaseFragment implements IBookMarkView, IItemEventUpdate, IOfflineEventView, ISearchPageInterface {

    /**
     * Handles item menu actions, file preview and activity results; built in onCreate with a
     * copy/move processor and the offline presenter attached.
     */
    RedirectorItemEventPresenter itemEventPresenter;
    /**
     * Asked before itemEventPresenter in every menu handler, so a bookmark action never reaches
     * the item presenter.
     */
    BookMarkPresenter bookMarkPresenter;

    /**
     * Read from the "spaceLocation" argument; stays null when there are no arguments, which makes
     * the search cover everything.
     */
    private SpaceLocation spaceLocation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            spaceLocation = (SpaceLocation) bundle.getSerializable("spaceLocation");
        }
        // The offline presenter must exist before it is handed to itemEventPresenter on the next
        // lines, so this order of construction matters.
        itemEventPresenter = new RedirectorItemEventPresenter(this, this);
        itemEventPresenter.setCopyMoveProcessor(new ItemCopyMoveEventProcessor(this));
        offlineEventPresenter = new OfflineEventPresenter(this, this);
        itemEventPresenter.setOfflinePresenter(offlineEventPresenter);
        // The listener is keyed by the page tag, and onDestroy cancels tasks under that same tag.
        offlineEventPresenter.addOfflineListener(getPageTag());
        bookMarkPresenter = new BookMarkPresenter(this, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the same page tag as onCreate's addOfflineListener, so only this page's offline
        // tasks are cancelled.
        offlineEventPresenter.cancelOfflineTask(getPageTag());
    }

    /**
     * Declared here but assigned in onCreate; it is null until then.
     */
    private OfflineEventPresenter offlineEventPresenter;

    /**
     * Returns -1 when there is no location, and that value is still passed to searchFilesInFolder
     * as the folder id.
     */
    protected long getFolderId() {
        return spaceLocation != null ? spaceLocation.getFolderId() : -1;
    }

    /**
     * Only a positive id counts; an id of 0 or the -1 from getFolderId makes fetchResult add the
     * department, enterprise and user search.
     */
    protected boolean hasFolderId() {
        return spaceLocation != null && spaceLocation.getFolderId() > 0;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the item presenter after the base class has handled it.
        itemEventPresenter.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * searchUuid is the id returned by the latest file search: it is sent back when the next page
     * is requested and attached to click logs. lastKeywords detects a change of query between
     * pages.
     */
    String searchUuid, lastKeywords;

    //假如有folderId,则代表搜索文件，否则，代表搜索全部
    @Override
    protected BaseSearchCore createSearchCore() {
        return new BaseSearchCore() {
            @Override
            protected ISearchResult fetchResult(final String keywords, final int page) throws Exception {
                ISearchResult result;
                // A new query starts a fresh uuid. For example, "report" page 2 after "report"
                // page 1 keeps the uuid, but "reports" page 2, or any page 1, clears it first.
                if (page <= 1 || !TextUtils.equals(lastKeywords, keywords)) {
                    searchUuid = null;
                    lastKeywords = keywords;
                }
                AnalysisManager.logEvent(getContext(), EventType.Send_FILE_Search);
                // When there is no spaceLocation, the folder id passed here is -1.
                SearchResultBundle fileResult = SearchRequestManager.searchFilesInFolder(keywords, page, getFolderId(), searchUuid);
                fileResult.keywords = keywords;
                // Overwritten on every page, so the next page and later click logs use the newest
                // uuid.
                searchUuid = fileResult.uuid;
                result = fileResult;
                // Without a folder, the result becomes a flat list: departments first, then
                // enterprises, then users, then the file items. The department search takes only
                // the keywords and runs on every page load.
                if (!hasFolderId()) {
                    List<Serializable> objectList = new ArrayList<>();
                    DepartmentSearchBundle bundle = SearchRequestManager.searchDepartments(keywords);
                    if (bundle != null) {
                        if (bundle.departments != null) {
                            objectList.addAll(bundle.departments);
                        }
                        if (bundle.enterprises != null) {
                            for (Enterprise enterprise : bundle.enterprises) {
                                // Each ExternalCoactor holds either an enterprise or a user, with
                                // the other left null; the bind filter below checks them in that
                                // order.
                                objectList.add(new ExternalCoactor(enterprise, null));
                            }
                        }
                        if (bundle.users != null) {
                            for (User user : bundle.users) {
                                objectList.add(new ExternalCoactor(null, user));
                            }
                        }
                    }
                    if (fileResult.items != null) {
                        objectList.addAll(fileResult.items);
                    }
                    SimpleSearchResult<Serializable> searchResult = new SimpleSearchResult<Serializable>(keywords, objectList);
                    // Page count and number come from the file search only, so paging of the mixed
                    // list follows the file results.
                    searchResult.setPageCount(fileResult.pageCount());
                    searchResult.setPageNumber(fileResult.pageNumber());
                    result = searchResult;
                }

                return result;
            }

            @Override
            protected void showLoading(final boolean loadMore, boolean searchQuietly) {
                // The loading state is shown only for a fresh, visible search; load-more pages and
                // quiet searches keep the current list on screen.
                if (!loadMore && !searchQuietly) {
                    setLoading(true);
                }
            }

            @Override
            protected void onPageLoaded(String keywords, int page, int loadSize) {
                // The empty state is decided from the adapter after each page; a null adapter
                // counts as empty.
                if (getAdapter() == null || getAdapter().getItemCount() == 0) {
                    setEmptyState(true);
                } else {
                    setEmptyState(false);
                }
            }

            @Override
            protected void onSearchError(String keywords, int page, Exception e) {
                // The search error is handed to canHandle, and its return value is not used.
                canHandle(e);
            }
        };
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        // Lets the search core request pages after the first.
        return true;
    }

    @Override
    protected void onAdapterCreated(BaseSearchableAdapter adapter) {
        Context context = getContext();
        FileSearchItemDelegate fileSearchItemDelegate = new FileSearchItemDelegate(context);
        // Swipe actions try the bookmark presenter, then the item presenter; an action that
        // neither handles is dropped without feedback.
        fileSearchItemDelegate.setSwipeMenuClickListener(new OnSwipeMenuClickListener<SearchItem>() {
            @Override
            public void onSwipeMenuClick(final View menu, final String action, SearchItem item, int pos) {
                BaseItem baseItem = item.getItem();
                if (bookMarkPresenter.handleMenuAction(baseItem, action)) return;
                if (itemEventPresenter.handleItemMenuAction(baseItem, action)) return;
            }
        });
        // A tap on a folder opens its folder list through the routed FolderListService, and a tap
        // on a file previews it. Either way the click is logged as "tag" when the hit has
        // highlighted tags, otherwise as "search".
        fileSearchItemDelegate.setOnItemClickListener(new ItemClickListener<SearchItem>() {
            @Override
            public void onItemClick(View view, SearchItem item, int pos) {
                BaseItem baseItem = item.getItem();
                if (baseItem instanceof FolderItem) {
                    IFolderListService service = (IFolderListService) ARouter.getInstance().build("/folderlist/service/FolderListService").navigation();
                    service.gotoFolderList(getBaseActivity(),
                            new SpaceLocation(((FolderItem) baseItem)), "");
                } else if (baseItem instanceof FileItem) {
                    itemEventPresenter.previewFileInList((FileItem) baseItem, false, null);
                }
                logSearchClick(CollectionUtils.isEmpty(item.highlighted_tags) ? "search" : "tag", pos, baseItem.getItemTypedId());
            }
        });
        // This second listener opens the operate menu for the item. The chosen menu entry's text
        // is used as the action string and goes to the same two presenters, in the same order as a
        // swipe action.
        fileSearchItemDelegate.setItemClickListener(new ItemClickListener<SearchItem>() {
            @Override
            public void onItemClick(View v, SearchItem item, int pos) {
                final BaseItem baseItem = item.getItem();
                itemEventPresenter.showOperateMenu(baseItem, new MenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(MenuItemBean bean, View menu, int pos) {
                        final String action = bean.text;
                        if (bookMarkPresenter.handleMenuAction(baseItem, action)) return;
                        if (itemEventPresenter.handleItemMenuAction(baseItem, action)) return;
                    }
                });
            }
        });
        adapter.addDelegate(fileSearchItemDelegate);
        DepartmentSpaceItemDelegate departmentSpaceItemDelegate = new DepartmentSpaceItemDelegate(context);
        // After normal binding, the name is replaced with the highlighted form when the server
        // sent hightlight_name; otherwise the plain name stays.
        departmentSpaceItemDelegate.setViewBindFilter(new DelegateViewBindFilter<Department>() {
            @Override
            public void onViewBind(Department department, int pos, RecyclerView.ViewHolder holder) {
                if (holder instanceof SwipeViewHolder) {
                    SwipeViewHolder swipeViewHolder = (SwipeViewHolder) holder;
                    if (swipeViewHolder.contentHolder instanceof DepartmentSpaceHolderV2) {
                        if (!TextUtils.isEmpty(department.hightlight_name)) {
                            ((DepartmentSpaceHolderV2) swipeViewHolder.contentHolder).setName(SpannableHelper.highlightKeywords(department.hightlight_name));
                        }
                    }
                }
            }
        });
        departmentSpaceItemDelegate.setOnItemClickListener(new ItemClickListener<Department>() {
            @Override
            public void onItemClick(View view, Department item, int pos) {
                // Opens the department's own space; the click is logged with the id prefixed
                // "department_".
                IFolderListService service = (IFolderListService) ARouter.getInstance().build("/folderlist/service/FolderListService").navigation();
                service.gotoFolderList(getBaseActivity(),
                        new SpaceLocation(item), "");
                logSearchClick("department", pos, "department_" + item.getId());
            }
        });
        departmentSpaceItemDelegate.setSwipeMenuClickListener(new OnSwipeMenuClickListener<Department>() {
            @Override
            public void onSwipeMenuClick(View menu, String action, Department item, int pos) {
                // Department swipe actions go only to the bookmark presenter.
                if (bookMarkPresenter.handleMenuAction(item, action)) return;
            }
        });
        adapter.addDelegate(departmentSpaceItemDelegate);
        ExternalCoactorItemDelegate externalSpaceDelegate = new ExternalCoactorItemDelegate(context);
        externalSpaceDelegate.setViewBindFilter(new DelegateViewBindFilter<ExternalCoactor>() {
            @Override
            public void onViewBind(ExternalCoactor externalCoactor, int pos, RecyclerView.ViewHolder holder) {
                if (holder instanceof SwipeViewHolder) {
                    SwipeViewHolder swipeViewHolder = (SwipeViewHolder) holder;
                    if (swipeViewHolder.contentHolder instanceof ExternalCoactorItemHolderV2) {
                        // The enterprise is checked first, so a coactor holding both shows the
                        // enterprise's highlighted name.
                        if (externalCoactor.enterprise != null) {
                            if (!TextUtils.isEmpty(externalCoactor.enterprise.hightlight_name)) {
                                ((ExternalCoactorItemHolderV2) swipeViewHolder.contentHolder).setName(SpannableHelper.highlightKeywords(externalCoactor.enterprise.hightlight_name));
                            }
                        } else if (externalCoactor.user != null) {
                            if (!TextUtils.isEmpty(externalCoactor.user.hightlight_name)) {
                                ((ExternalCoactorItemHolderV2) swipeViewHolder.contentHolder).setName(SpannableHelper.highlightKeywords(externalCoactor.user.hightlight_name));
                            }
                        }
                    }
                }
            }
        });
        externalSpaceDelegate.setOnItemClickListener(new ItemClickListener<ExternalCoactor>() {
            @Override
            public void onItemClick(View view, ExternalCoactor item, int pos) {
                IFolderListService service = (IFolderListService) ARouter.getInstance().build("/folderlist/service/FolderListService").navigation();
                // The coactor is wrapped in a SpaceType to build the location, and the click is
                // logged under "department" just like department rows.
                service.gotoFolderList(getBaseActivity(),
                        new SpaceLocation(new SpaceType(item)), "");
                logSearchClick("department", pos, "department_" + item.getId());
            }
        });
        externalSpaceDelegate.setMenuClickListener(new OnSwipeMenuClickListener<ExternalCoactor>() {
            @Override
            public void onSwipeMenuClick(View menu, String action, ExternalCoactor item, int pos) {
                if (bookMarkPresenter.handleMenuAction(item, action)) return;
            }
        });
        adapter.addDelegate(externalSpaceDelegate);
    }

    @Override
    public void search(final String keywords) {
        // Searches from the page interface run quietly, so showLoading leaves the loading state
        // untouched.
        getSearchCore().searchQuietly(keywords);
    }

    @Override
    public void updateItems(BaseItem... item) {
        //do nothing
    }

    /**
     * Only rows already in the list are refreshed. Each node replaces the item of the first
     * SearchItem whose item equals it, and a node with no matching row is skipped.
     */
    @Override
    public void addItems(BaseItem... item) {
        final BaseSearchableAdapter adapter = getAdapter();
        List<Object> list = adapter.getItems();
        for (final BaseItem node : item) {
            final SearchItem add = FilterList.findFirst(list, new IObjectFilter() {
                @Override
                public boolean filter(Object object) {
                    return object instanceof SearchItem && ((SearchItem) object).getItem().equals(node);
                }
            });
            if (add != null) {
                add.setItem(node);
                // The list lookup runs on the calling thread, but the adapter update is posted to
                // the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.updateItem(add);
                    }
                });
            }
        }
    }

    /**
     * For each item, the first SearchItem whose item equals it is found, and its removal is posted
     * to the UI thread.
     */
    @Override
    public void deleteItems(BaseItem... item) {
        final BaseSearchableAdapter adapter = getAdapter();
        for (final BaseItem baseItem : item) {
            final SearchItem node = FilterList.findFirst(adapter.getItems(), new IObjectFilter() {
                @Override
                public boolean filter(Object object) {
                    return object instanceof SearchItem && ((SearchItem) object).getItem().equals(baseItem);
                }
            });
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.removeItem(node);
                }
            });
        }

    }

    /**
     * Scans the whole adapter list and returns the index of the first SearchItem wrapping an equal
     * item, or -1. Department and coactor rows are never matched.
     */
    public int indexOfItem(BaseItem fileItem) {
        BaseSearchableAdapter baseSearchableAdapter = getAdapter();
        List list = baseSearchableAdapter.getItems();
        for (int i = 0; i < list.size(); i++) {
            Object o = list.get(i);
            if (o instanceof SearchItem && ((SearchItem) o).getItem().equals(fileItem)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void showBookMark(final IBookMarkBean bean, boolean isAdd) {
        if (bean instanceof BaseItem) {
            addItems(((BaseItem) bean));
        } else if (bean instanceof Department || bean instanceof ExternalCoactor) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BaseSearchableAdapter adapter = getAdapter();
                    int position = adapter.getItems().indexOf(bean);
                    if (position >= 0) {
                        adapter.notifyItemChanged(position);
                    }
                }
            });
        }
    }

    private void logSearchClick(String from, int pos, String itemId) {
        // Nothing is sent before a search has returned a uuid.
        if (!TextUtils.isEmpty(searchUuid)) {
            Map<String, Object> map = new HashMap<>();
            map.put("item_from", from);
            // Positions are logged from 1, so the top row (pos 0) is sent as 1.
            map.put("item_position", pos + 1);
            // The request is sent with a SimpleNetCallBack, and nothing here waits for its result.
            NetEngine.request(LogApi.postLogAction(searchUuid, "search_click", itemId, map)).execute(new SimpleNetCallBack());
        }
    }

    @Override
    public void onOfflineStarted(final NewOfflineItem item) {
        // Each of the four offline callbacks only redraws the file's row, which stays unchanged
        // when the file is not in the list (index -1).
        int i = indexOfItem(item.fileItem);
        if (i >= 0) {
            getAdapter().notifyItemChanged(i);
        }
    }

    @Override
    public void onOfflineCompleted(final NewOfflineItem item) {
        // On completion, the matching file row is redrawn.
        int i = indexOfItem(item.fileItem);
        if (i >= 0) {
            getAdapter().notifyItemChanged(i);
        }
    }

    @Override
    public void onOfflineCancelled(final NewOfflineItem item) {
        // On cancellation, the matching file row is redrawn.
        int i = indexOfItem(item.fileItem);
        if (i >= 0) {
            getAdapter().notifyItemChanged(i);
        }
    }

    @Override
    public void onOfflineFailed(final NewOfflineItem item, Exception e) {
        // The exception is not used; only the matching file row is redrawn.
        int i = indexOfItem(item.fileItem);
        if (i >= 0) {
            getAdapter().notifyItemChanged(i);
        }
    }
}
