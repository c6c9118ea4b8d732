package com.cybezo.contacts.addcontact.group;

import android.os.Bundle;
import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.api.GroupApi;
import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.baseutils.CybezoTextUtils;
import com.cybezo.base.framework.BaseActivity;
import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.base.list.SearchElement;
import com.cybezo.base.list.SearchElementDelegate;
import com.cybezo.contacts.addcontact.common.MemberSelectListFragmentV2;
import com.cybezo.contacts.addcontact.presenter.AddMemberPresenter;
import com.cybezo.contacts.addcontact.presenter.IMemberSelectView;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.difflist.adapter.ListDelegationAdapter;
import com.cybezo.model.DataTypes;
import com.cybezo.model.user.Group;
import com.cybezo.msg.R;
import com.cybezo.net.scene.NetCallBack;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.search.contact.ContactType;

import java.util.List;

public class GroupSelectListFragmentV2 extends MemberSelectListFragmentV2<Group> {
    private boolean allowMultiple = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle bundle = getArguments();
        if (bundle != null) {
            allowMultiple = bundle.getBoolean("allowMultiple", true);
        }
    }

    @Override
    public AddMemberPresenter<Group> createPresenter() {
        return new MyEnterpriseGroupSelectPresenter((BaseActivity) getActivity(), this);
    }

    @Override
    public void onActionBarReady(ActionLayoutManager layoutManager) {
        super.onActionBarReady(layoutManager);
        if (layoutManager != null) {
            layoutManager.setBackClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().onBackPressed();
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getSelectManageView().onSelectPageDestroyed();
    }

    @Override
    public boolean isActionBarMode() {
        return false;
    }

    public class MyEnterpriseGroupSelectPresenter extends AddMemberPresenter<Group> {
        private GroupItemDelegate itemDelegate;
        // Enclosing fragment, reachable from the top-level delegate and listener classes
        final GroupSelectListFragmentV2 fragment = GroupSelectListFragmentV2.this;

        public MyEnterpriseGroupSelectPresenter(BasePageInterface pageInterface, IMemberSelectView<Group> view) {
            super(pageInterface, view);
        }

        @Override
        public void setupAdapter(ListDelegationAdapter adapter) {
            itemDelegate = new GroupItemDelegate(getContext2(), true, allowMultiple) {
                @Override
                public void onItemClick(View view, Group item, int position) {
                    CybezoRedirector.openGroupMembers(getBaseActivity(), item);
                }

                @Override
                public void onItemCheckedChanged(View view, Group member, int position, boolean isChecked) {
                    setSelected(member, isChecked);
                }


                @Override
                protected boolean isItemChecked(Group item) {
                    return isSelected(item);
                }

                @Override
                protected boolean isItemCheckable(Group member) {
                    return isSelectable(member);
                }
            };
            adapter.addDelegate(itemDelegate);
            SearchElementDelegate searchElementDelegate = new SearchElementDelegate(getContext2());
            searchElementDelegate.setOnItemClickListener(new ItemClickListener<SearchElement>() {
                @Override
                public void onItemClick(View itemView, SearchElement item, int position) {
                    getSearchManageView().openSearch(ContactType.group);
                }
            });
            adapter.addDelegate(searchElementDelegate);
        }

        @Override
        protected void loadMembers(final MemberNetworkCallBack<List<Group>> mback) {
            NetEngine.request(GroupApi.getGroupList()).enqueue(new NetCallBack<DataTypes.GroupListResponse>() {
                @Override
                public void onSuccess(DataTypes.GroupListResponse response) {
                    mback.onSuccess(response != null ? response.groups : null, response != null && response.has_more);
                }

                @Override
                public void onFailure(Exception e) {
                    mback.onError(e);
                }
            });
        }

        @Override
        protected String getItemTitle(Group item) {
            return CybezoTextUtils.getNameFirstLetter(item);
        }

        @Override
        protected String getSearchHint() {
            return getString(R.string.search_groups);
        }

    }

}
