package com.cybezo.file.space;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.api.DepartmentApi;
import com.cybezo.file.space.delegate.DepartmentMemberItemDelegate;
import com.cybezo.model.DataTypes;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.department.Department;
import com.cybezo.model.searchItem.ISearchResult;
import com.cybezo.model.searchItem.SimpleSearchResult;
import com.cybezo.model.user.Contact;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.service.search.BaseSearchableAdapter;
import com.cybezo.service.search.ISearchPageInterface;
import com.cybezo.service.search.common.BaseSearchCore;
import com.cybezo.service.search.common.SearchBaseFragment;

public class DepartmentMemberSearchFragment extends SearchBaseFragment implements ISearchPageInterface {
    Department department;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        department = (Department) getArguments().getSerializable("department");
    }

    @Override
    protected BaseSearchCore createSearchCore() {
        return new BaseSearchCore() {
            @Override
            protected ISearchResult fetchResult(String searchContent, int pageNumber) throws Exception {
                DataTypes.DepartmentContactsBundle bundle = (DataTypes.DepartmentContactsBundle) NetEngine.request(DepartmentApi.getDepartmentUsers(department.getId(), searchContent, false, pageNumber)).fetch();
                SimpleSearchResult result = new SimpleSearchResult(searchContent, bundle.users);
                result.setPageCount(bundle.page_count);
                result.setPageNumber(bundle.page_number);
                return result;
            }

            @Override
            protected void showLoading(boolean isRefresh, boolean isLoadMore) {
                if (!isRefresh && !isLoadMore) {
                    setLoading(true);
                }
            }

            @Override
            protected void onPageLoaded(String origin, int pageNumber, int totalNumber) {
                if (getAdapter() == null || getAdapter().getItemCount() == 0) {
                    setEmptyState(true);
                } else {
                    setEmptyState(false);
                }
                setLoading(false);
            }
        };
    }

    @Override
    protected void onAdapterCreated(BaseSearchableAdapter adapter) {
        Context context = getContext();
        DepartmentMemberItemDelegate delegate = new DepartmentMemberItemDelegate(context, SettingProvider.getContact(context), false, false) {
            @Override
            public void onItemLocked(View content, Contact contact, int position) {
                ARouter.getInstance().build("/contacts/activity/ContactDetailActivity").withSerializable("contact", contact).navigation(activity);
            }
        };
        delegate.setCurrentUser(department.getDirector());
        adapter.addDelegate(delegate);
    }

    @Override
    public void search(String searchContent) {
        searchCore.searchQuietly(searchContent);
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }

}
