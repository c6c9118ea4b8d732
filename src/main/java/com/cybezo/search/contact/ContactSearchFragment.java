package com.cybezo.search.contact;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.api.UserApi;
import com.cybezo.base.widget.addmember.ContactSelectParams;
import com.cybezo.contacts.addcontact.group.GroupItemDelegate;
import com.cybezo.contacts.delegate.ContactItemDelegate;
import com.cybezo.contacts.delegate.DepartmentItemDelegate;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.model.DataTypes;
import com.cybezo.model.department.Department;
import com.cybezo.model.searchItem.ISearchResult;
import com.cybezo.model.searchItem.SimpleSearchResult;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.Group;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.service.search.BaseSearchableAdapter;
import com.cybezo.service.search.ISearchPageInterface;
import com.cybezo.service.search.common.BaseSearchCore;
import com.cybezo.service.search.common.SearchBaseFragment;

import java.util.ArrayList;

public class ContactSearchFragment extends SearchBaseFragment implements ISearchPageInterface {
    ContactSearchParams searchParams;
    protected ContactSelectParams selectParams;

    @Override
    protected boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchParams = (ContactSearchParams) getArguments().getSerializable("ContactType");
        selectParams = (ContactSelectParams) getArguments().getSerializable("contact_select_params");
        if (selectParams == null) selectParams = new ContactSelectParams();
    }

    @Override
    protected BaseSearchCore createSearchCore() {
        return new BaseSearchCore() {
            @Override
            protected ISearchResult fetchResult(String query, int page) throws Exception {
                try {
                    DataTypes.ContactsItemBundle searchResult;
                    long fileId = searchParams.getFileId();
                    long reviewId = searchParams.getReviewId();
                    if (fileId > 0) {
                        searchResult = NetEngine.request(UserApi.getFileContacts(query, fileId, searchParams.containContact(), searchParams.containDepartment(), searchParams.contaGroup(), page)).fetch();
                    } else if (reviewId > 0) {
                        searchResult = NetEngine.request(UserApi.getReviewContactsPaged(query, reviewId, searchParams.containContact(), searchParams.containDepartment(), searchParams.contaGroup(), page)).fetch();
                    } else {
                        searchResult = NetEngine.request(UserApi.queryContacts(null, searchParams.containContact(), searchParams.containDepartment(), searchParams.contaGroup(), selectParams.filterInactive, selectParams.filterMe, query, page, true)).fetch();
                    }
                    ArrayList items = new ArrayList<>();
                    if (searchParams.containContact() && searchResult.contacts != null)
                        items.addAll(searchResult.contacts);
                    if (searchParams.contaGroup() && searchResult.groups != null)
                        items.addAll(searchResult.groups);//add group
                    if (searchParams.containDepartment() && searchResult.departments != null)
                        items.addAll(searchResult.departments);//add department
                    return new SimpleSearchResult<>(query, items);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void showLoading(boolean isReset, boolean loadMore) {
                if (!isReset && !loadMore) {
                    setLoading(true);
                }
            }

            @Override
            protected void onPageLoaded(String query, int page, int curResultCount) {
                if (getAdapter() == null || getAdapter().getItemCount() == 0)
                    setEmptyState(true);
                else setEmptyState(false);
                setLoading(false);
            }
        };
    }

    @Override
    protected void onAdapterCreated(BaseSearchableAdapter adapter) {
        Context context = getContext();
        ContactItemDelegate contactItemDelegate = new ContactItemDelegate(context, false, false);
        contactItemDelegate.setOnItemClickListener(new ItemClickListener<Contact>() {
            @Override
            public void onItemClick(View view, Contact item, int position) {
                CybezoRedirector.openContactDetail(getBaseActivity(), item);
            }
        });
        adapter.addDelegate(contactItemDelegate);
        DepartmentItemDelegate departmentItemDelegate = new DepartmentItemDelegate(context, false, false);
        departmentItemDelegate.setOnItemClickListener(new ItemClickListener<Department>() {
            @Override
            public void onItemClick(View view, Department item, int position) {
                CybezoRedirector.openDepartmentList(getBaseActivity(), item, false);
            }
        });
        adapter.addDelegate(departmentItemDelegate);
        GroupItemDelegate groupItemDelegate = new GroupItemDelegate(context, false, false);
        groupItemDelegate.setOnItemClickListener(new ItemClickListener<Group>() {
            @Override
            public void onItemClick(View view, Group item, int position) {
                CybezoRedirector.openGroupMembers(getBaseActivity(), item);
            }
        });
        adapter.addDelegate(groupItemDelegate);
    }

    @Override
    public void search(String query) {
        searchCore.searchQuietly(query);
    }

    @Override
    protected String getPageTag() {
        return "ContactSearchPage";
    }
}
