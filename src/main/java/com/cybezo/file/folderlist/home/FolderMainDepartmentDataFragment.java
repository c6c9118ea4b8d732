/*
 * Shows the user's departments as a list with a loading row, swipe bookmark actions and
 * per-department item counts. When nothing has loaded yet, reload first emits the locally cached
 * departments in their saved order, then the network list. The network list also replaces the
 * cache and saves the id order. Every emitted list reaches setDepartments on the main thread,
 * which replaces the shared departments list, updates the view and starts loadItemCounts. Those
 * counts land in itemCounts and are copied onto the departments by applyItemCounts. The loaded
 * flag decides whether a loading row is shown and whether updateView sets refreshing or notifies a
 * change.
 */
package com.cybezo.file.folderlist.home;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.api.DepartmentApi;
import com.cybezo.base.analysis.AnalysisManager;
import com.cybezo.base.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.base.framework.BaseMixedListDataFragment;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.ext.SimpleObserver;
import com.cybezo.file.bookmark.BookMarkPresenter;
import com.cybezo.file.bookmark.view.IBookMarkView;
import com.cybezo.file.folderlist.adapters.element.ItemLoadingDelegate;
import com.cybezo.file.space.delegate.DepartmentSpaceItemDelegate;
import com.cybezo.model.AppDataCache;
import com.cybezo.model.DataTypes;
import com.cybezo.model.bookmark.IBookMarkBean;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.coredata.DepartmentService;
import com.cybezo.model.department.Department;
import com.cybezo.model.user.UserInfo;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.service.file.IFileRouterService;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FolderMainDepartmentDataFragment extends BaseMixedListDataFragment implements IBookMarkView {
    /**
     * Created in onCreate; the swipe menu callback uses it, so swipe actions depend on onCreate
     * having run.
     */
    BookMarkPresenter bookMarkPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bookMarkPresenter = new BookMarkPresenter(this, this);
    }

    @Override
    protected void registerDelegates(List<ListAdapterDelegate> delegates) {
        Context context = getContext();
        // Renders the LoadingElement that getItem returns before the first list arrives.
        delegates.add(new ItemLoadingDelegate(context));
        delegates.add(createDepartmentDelegate());
    }

    protected DepartmentSpaceItemDelegate createDepartmentDelegate() {
        DepartmentSpaceItemDelegate delegate = new DepartmentSpaceItemDelegate(getContext());
        delegate.setOnItemClickListener(new ItemClickListener<Department>() {
            @Override
            public void onItemClick(View view, Department data, int position) {
                ((IFileRouterService) ARouter.getInstance().build("/file/service/FileRouterService").navigation()).gotoDepartment(FolderMainDepartmentDataFragment.this, data, true);
                AnalysisManager.logDepartmentClick(getContext(),data);
            }
        });
        delegate.setSwipeMenuClickListener(new OnSwipeMenuClickListener<Department>() {
            @Override
            public void onSwipeMenuClick(View view, String text, Department data, int position) {
                // The menu label text is handed to the presenter, which picks the bookmark action
                // from it.
                bookMarkPresenter.handleMenuAction(data, text);
            }
        });
        delegate.setShowRootInfo(true);
        // The root badge appears only when the user's department space status equals 1.
        delegate.setShowRootBadge(AppDataCache.getUserInfo().getSpaceDepartmentStatus() == 1);
        return delegate;
    }

    /**
     * False until a department list arrives; reload resets it, so the next result takes the
     * first-load path.
     */
    boolean loaded = false;
    final ArrayList<Department> departments = new ArrayList<>();
    /**
     * Keyed by department id; written by loadItemCounts and read by applyItemCounts.
     */
    final HashMap<Long, Integer> itemCounts = new HashMap<>();

    private void setDepartments(List<Department> departments) {
        // Captured before loaded is set, so updateView can tell the first result from later ones.
        boolean wasLoaded = loaded;
        loaded = true;
        this.departments.clear();
        if (departments != null)
            this.departments.addAll(departments);
        updateView(wasLoaded, true);
        // No count request is made for an empty list.
        if (this.departments.size() > 0) {
            loadItemCounts();
        }
    }

    private void updateView(boolean wasLoaded, boolean refreshing) {
        if (!wasLoaded) {
            // Before any list has arrived, the refreshing state is set; afterwards a data change
            // is notified.
            setRefreshing(refreshing);
        } else {
            notifyDataChanged();
        }
    }

    final void applyItemCounts() {
        for (Department department : departments) {
            // Departments with no entry in itemCounts keep their current item count.
            Integer count = itemCounts.get(department.getId());
            if (count != null)
                department.setDirect_item_count(count);
        }
        notifyDataChanged();
    }

    protected void loadItemCounts() {
        List<Long> ids = new ArrayList<>();
        for (Department department : departments) {
            ids.add(department.getId());
        }
        // doFinally runs after both completion and error, so counts are applied and the list
        // notified even when the request fails; on error itemCounts keeps its earlier contents.
        NetEngine.request(DepartmentApi.getDepartmentsItemCount(ids)).observe().observeOn(AndroidSchedulers.mainThread()).doFinally(new Action() {
            @Override
            public void run() throws Exception {
                applyItemCounts();
            }
        }).subscribe(new Observer<DataTypes.SpaceItemCountResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(DataTypes.SpaceItemCountResponse spaceItemCountResponse) {
                updateItemCounts(spaceItemCountResponse);
            }

            public void updateItemCounts(DataTypes.SpaceItemCountResponse spaceItemCountResponse) {
                // Cleared on each response so that ids of departments no longer listed are
                // dropped.
                itemCounts.clear();
                if (spaceItemCountResponse == null) {
                    // -1 marks a count that could not be loaded
                    for (Department department : departments) {
                        itemCounts.put(department.getId(), -1);
                    }
                } else {
                    for (Department department : departments) {
                        long id = department.getId();
                        // Each department's count is looked up by its id in the response.
                        itemCounts.put(id, spaceItemCountResponse.get(id));
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                handleException(e, null);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    public void reload() {
        // Stays null when a list is already loaded, so only the network source is used.
        Observable obs = null;
        if (!loaded) {
            // Cached departments first, in the saved order
            obs = Observable.create(new ObservableOnSubscribe<List<Department>>() {
                @Override
                public void subscribe(ObservableEmitter<List<Department>> e) throws Exception {
                    List<Long> ids = SettingProvider.getFolderMainDepartmentIds();
                    if (ids != null && !ids.isEmpty()) {
                        Long[] tmp = new Long[ids.size()];
                        ids.toArray(tmp);
                        // Loads cached departments for the saved ids off the main thread, since
                        // the source subscribes on the io scheduler.
                        List<Department> departments = DepartmentService.getInstance(getActivity()).queryById(tmp);
                        if (departments != null) {
                            List<Department> orderedDepartments = new ArrayList<>();
                            // Reorders the query result to the saved id order; saved ids [7, 3]
                            // with a result of 3 then 7 gives 7, 3, and ids not found are dropped.
                            for (long id : tmp) {
                                for (Department department : departments) {
                                    if (id == department.getId())
                                        orderedDepartments.add(department);
                                }
                            }
                            e.onNext(orderedDepartments);
                        }
                    }
                    // Completes even when no cached data exists, so concat moves on to the network
                    // request.
                    e.onComplete();
                }
            }).subscribeOn(Schedulers.io());
        }
        loaded = false;
        Observable net = NetEngine.request(DepartmentApi.getUserDepartments()).observe().map(new Function<DataTypes.UserDepartmentsResponse, List<Department>>() {
            @Override
            public List<Department> apply(DataTypes.UserDepartmentsResponse obj) throws Exception {
                // Each network result replaces the department cache and saves its id order, which
                // the cached path reads on the next first load.
                DepartmentService.getInstance(getContext()).replace(obj.departments);
                List<Long> ids = new ArrayList<>();
                for (Department department : obj.departments) {
                    ids.add(department.getId());
                }
                SettingProvider.saveFolderMainDepartmentIds(ids);
                return obj.departments;
            }
        });
        // concat subscribes to the network source only after the cached source completes, so a
        // cached list shows first and the network list then replaces it.
        Observable realObs = obs == null ? net : Observable.concat(obs, net);
        realObs.observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleObserver<List<Department>>() {
            @Override
            public void onNext(List<Department> departmentList) {
                handleDepartments(departmentList);
            }

            public void handleDepartments(List<Department> departmentList) {
                setDepartments(departmentList);
            }

            @Override
            public void onError(Throwable e) {
                handleException(e, null);
                // Ends the refreshing state if no list has arrived yet; otherwise it notifies a
                // data change.
                updateView(loaded, false);
            }
        });
    }

    @Override
    public int getVisibleCount() {
        int count = departments.size();
        UserInfo user = AppDataCache.getUserInfo();
        // A status of -1 caps the list at one row; for example, 4 departments show only the first.
        if (user != null && user.getSpaceDepartmentStatus() == -1 && count > 1)
            count = 1;
        // One loading row until the first result arrives
        if (count <= 0 && !loaded)
            return 1;
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Matches the single loading row that getVisibleCount reports before the first result.
        if (departments.size() <= 0 && !loaded) {
            return new ItemLoadingDelegate.LoadingElement();
        }
        // An out-of-range position yields null instead of throwing.
        try {
            return departments.get(position);
        } catch (Exception ex) {
            return null;
        }
    }

    @Override
    public void showBookMark(IBookMarkBean item, boolean offline) {
        // Only departments are handled, and the row is refreshed only if the item is still in the
        // list.
        if (item instanceof Department) {
            int index = indexOfItem(item);
            if (index >= 0)
                notifyItemChanged(index);
        }
    }
}
