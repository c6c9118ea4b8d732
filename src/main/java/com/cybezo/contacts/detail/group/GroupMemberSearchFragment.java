package com.cybezo.contacts.detail.group;

import android.os.Bundle;
import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.api.GroupApi;
import com.cybezo.contacts.delegate.GroupContactItemDelegate;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.model.DataTypes;
import com.cybezo.model.searchItem.ISearchResult;
import com.cybezo.model.searchItem.SimpleSearchResult;
import com.cybezo.model.user.Group;
import com.cybezo.model.user.GroupContact;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.service.search.BaseSearchableAdapter;
import com.cybezo.service.search.ISearchPageInterface;
import com.cybezo.service.search.common.BaseSearchCore;
import com.cybezo.service.search.common.SearchBaseFragment;

public class GroupMemberSearchFragment extends SearchBaseFragment implements ISearchPageInterface {

    Group group;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        group = (Group) getArguments().getSerializable("groupinfo");
    }

    @Override
    protected BaseSearchCore createSearchCore() {
        BaseSearchCore baseSearchCore = new BaseSearchCore() {
            @Override
            protected ISearchResult fetchResult(String keyword, int pageNumber) throws Exception {
                DataTypes.GroupMemberListBundle result = NetEngine.request(GroupApi.getGroupMembers(group.getId(), group.isFromCollab(), keyword, true)).fetch();
                return new SimpleSearchResult<>(keyword, result.users);
            }

            @Override
            protected void showLoading(boolean showLoading, boolean clear) {
                if (!showLoading && !clear) {
                    setLoading(true);
                }
            }

            @Override
            protected void onPageLoaded(String keyword, int pageNumber, int totalCount) {
                if (getAdapter() == null || getAdapter().getItemCount() == 0) {
                    setEmptyState(true);
                } else {
                    setEmptyState(false);
                }
                setLoading(false);
            }

        };
        return baseSearchCore;
    }

    @Override
    protected void onAdapterCreated(BaseSearchableAdapter adapter) {
        GroupContactItemDelegate groupContactItemDelegate = new GroupContactItemDelegate(getContext());
        groupContactItemDelegate.setOnItemClickListener(new ItemClickListener<GroupContact>() {
            @Override
            public void onItemClick(final View view, final GroupContact contact, int index) {
                CybezoRedirector.openContactDetail(getBaseActivity(), contact, 0l);
            }
        });
        adapter.addDelegate(groupContactItemDelegate);
    }

    @Override
    public void search(String query) {
        searchCore.searchQuietly(query);
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }
}
