/*
 * Shows external collaborators in the home list, with a collapse row when there are many. reload
 * fetches external enterprises, saves them through SettingProvider inside the map step, then on
 * the main thread replaces coactors and calls setRefreshing. At most three rows show while
 * collapsed, plus an expand row that toggles expanded and redraws. Tapping a row opens it through
 * the file router service. Swipe-menu actions go to BookMarkPresenter, and its showBookMark
 * callback redraws the list.
 */
package com.cybezo.file.folderlist.home;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.api.EnterpriseApi;
import com.cybezo.base.analysis.AnalysisManager;
import com.cybezo.base.analysis.EventType;
import com.cybezo.base.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.base.framework.BaseMixedListDataFragment;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.ext.SimpleObserver;
import com.cybezo.file.bookmark.BookMarkPresenter;
import com.cybezo.file.bookmark.view.IBookMarkView;
import com.cybezo.file.folderlist.adapters.element.ExpandElement;
import com.cybezo.file.folderlist.adapters.element.ExpandElementDelegate;
import com.cybezo.model.DataTypes;
import com.cybezo.model.bookmark.IBookMarkBean;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.service.file.IFileRouterService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class HomeExternalFragment extends BaseMixedListDataFragment implements IBookMarkView {

    private LayoutInflater inflater;
    /**
     * Its contents are replaced as a whole in onNext on the main thread, which is the thread
     * getItem and getVisibleCount read from.
     */
    final List<DataTypes.ExternalCoactor> coactors = new ArrayList<>();
    /**
     * Toggled only by tapping the expand row. It has no effect while there are three or fewer
     * coactors.
     */
    boolean expanded = false;
    BookMarkPresenter bookMarkPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = LayoutInflater.from(getActivity());
        bookMarkPresenter = new BookMarkPresenter(this, this);
    }

    @Override
    protected void registerDelegates(List<ListAdapterDelegate> commonListAdapter) {
        final Context context = getContext();
        commonListAdapter.add(new ExpandElementDelegate(context) {

            @Override
            public void onItemClick(View view, ExpandElement item, int position) {
                expanded = !expanded;
                notifyDataChanged();
            }
        });
        commonListAdapter.add(createItemDelegate());
    }

    protected ExternalCoactorItemDelegate createItemDelegate() {
        ExternalCoactorItemDelegate coactorItemDelegate = new ExternalCoactorItemDelegate(getContext());
        coactorItemDelegate.setOnItemClickListener(new ItemClickListener<DataTypes.ExternalCoactor>() {

            @Override
            public void onItemClick(View view, DataTypes.ExternalCoactor item, int position) {
                IFileRouterService iFileRouterService = (IFileRouterService) ARouter.getInstance()
                        .build("/file/service/FileRouterService").navigation();
                iFileRouterService.gotoExternalCoactor(HomeExternalFragment.this, item, new Bundle(), true);
                AnalysisManager.logEvent(getContext(), EventType.Click_FolderMain_External_CollabFolder);
            }
        });
        coactorItemDelegate.setMenuClickListener(new OnSwipeMenuClickListener<DataTypes.ExternalCoactor>() {
            @Override
            public void onSwipeMenuClick(View view, String menuItem, DataTypes.ExternalCoactor coactor, int position) {
                // A coactor with a user is handled as that user even if it also has an enterprise.
                // If it has neither, the tap is ignored.
                if (coactor.user != null) {
                    bookMarkPresenter.handleMenuAction(coactor.user, menuItem);
                } else if (coactor.enterprise != null) {
                    bookMarkPresenter.handleMenuAction(coactor.enterprise, menuItem);
                }
            }
        });
        return coactorItemDelegate;
    }

    @Override
    public int getVisibleCount() {
        // Examples: 3 coactors give 3 rows and no expand row; 5 collapsed give 4 (three rows plus
        // the expand row); 5 expanded give 6.
        if (coactors.size() <= 3)
            return coactors.size();
        else if (expanded) {
            return coactors.size() + 1;
        } else return 4;
    }

    @Override
    public Object getItem(int position) {
        // This must agree with getVisibleCount: any position at or past visibleCount is the expand
        // row. With 5 coactors collapsed, position 3 returns ExpandElement(false, 5). When
        // expanded, position 5 returns ExpandElement(true, 5).
        int visibleCount = coactors.size() <= 3 ? coactors.size() : expanded ? coactors.size() : 3;
        if (position < visibleCount) {
            return coactors.get(position);
        } else {
            return new ExpandElement(expanded, coactors.size());
        }
    }

    @Override
    public void reload() {
        NetEngine.request(EnterpriseApi.getExternalEnterprises())
                .observe()
                .map(new Function<DataTypes.CollabEnterpriseBundle, List<DataTypes.ExternalCoactor>>() {
                    @Override
                    public List<DataTypes.ExternalCoactor> apply(DataTypes.CollabEnterpriseBundle listBundle) throws Exception {
                        // The save runs in map, before observeOn, so it executes on the thread the
                        // request emits on rather than on the main thread.
                        List<DataTypes.ExternalCoactor> externalCoactors = listBundle.getList();
                        SettingProvider.saveCollabEnterpriseList(externalCoactors);
                        return externalCoactors;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<List<DataTypes.ExternalCoactor>>() {

                    @Override
                    public void onNext(List<DataTypes.ExternalCoactor> externalCoactors) {
                        setCoactors(externalCoactors);
                    }

                    void setCoactors(List<DataTypes.ExternalCoactor> coactors) {
                        HomeExternalFragment.this.coactors.clear();
                        HomeExternalFragment.this.coactors.addAll(coactors);
                        setRefreshing(true);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // On failure coactors keeps its previous contents. Only the error check
                        // and setRefreshing(false) run.
                        canHandle(throwable);
                        setRefreshing(false);
                    }
                });
    }

    @Override
    public void showBookMark(IBookMarkBean bookMarkBean, boolean isAdd) {

        // Any bookmark change redraws the rows; the bean and the isAdd flag are not used.
        notifyDataChanged();
    }
}
